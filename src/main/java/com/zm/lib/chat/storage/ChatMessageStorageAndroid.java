/*
 * Keeps chat messages in SQLite for IChatMessageStorage. Each message is stored whole as JSON,
 * with the fields needed for lookup copied into columns, and a conversation is the pair of
 * participant_id and message_type. Outgoing writes replace a row with the same message_id, while
 * incoming writes keep the existing one. Reads rebuild each message from its JSON through readItem
 * and drop rows that no longer parse. Queries order by create_time with _id breaking ties, and the
 * conversation index on participant_id, message_type and create_time serves them.
 */
package com.zm.lib.chat.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fenteria.lib.chat.message.ChatMessage;
import com.fenteria.lib.chat.message.ChatMessageHelper;
import com.fenteria.lib.chat.message.ChatMessageType;
import com.fenteria.lib.chat.message.GroupChatMessage;
import com.fenteria.lib.chat.message.RoomChatMessage;
import com.fenteria.lib.chat.message.SystemMessage;
import com.fenteria.lib.chat.message.UserEventMessage;
import com.fenteria.lib.chat.storage.ChatMessageEntityItem;
import com.fenteria.lib.chat.storage.ChatMessageEntityItem.MESSAGE_DIRECTION;
import com.fenteria.lib.chat.storage.ChatMessageEntityItem.MESSAGE_STATUS;
import com.fenteria.lib.chat.storage.ChatMessageMessageListItem;
import com.fenteria.lib.chat.storage.IChatMessageStorage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 聊天消息存储: one SQLite database per user (the name given), one row per message under its
 * conversation (participant id and message type). closeStorage closes the database; the next call
 * opens it again. Calls are serialized, so a close never cuts into another thread's read.
 */
public class ChatMessageStorageAndroid extends SQLiteOpenHelper implements IChatMessageStorage {

    private static final String TABLE = "messages";

    /**
     * The column order fixes the cursor indexes used by readItem and readMessageListItems: 1
     * participant, 2 type, 3 direction, 4 status, 5 time, 6 user info, 7 JSON, with the unread
     * count appended at 8. Reordering here means changing those numbers.
     */
    private static final String COLUMNS = "message_id, participant_id, message_type, direction, status, create_time, user_info, message";

    private final String dbName;

    public ChatMessageStorageAndroid(Context context, String dbName) {
        // Schema version 1 with an empty onUpgrade, so raising the number would change no table.
        super(context, dbName, null, 1);
        this.dbName = dbName;
    }

    public String getDbName() {
        return dbName;
    }

    /**
     * MessageManager and MessageUtils each open the user's database; when both open it for the
     * first time at once, the second finds the table made.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id grows with each insert and breaks ties between equal create_time values. message_id
        // being UNIQUE is what the conflict modes of write act on.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, message_id TEXT UNIQUE,"
                + " participant_id TEXT, message_type INTEGER, direction INTEGER, status INTEGER,"
                + " create_time INTEGER, user_info TEXT, message TEXT)");
        db.execSQL("CREATE INDEX IF NOT EXISTS messages_conversation ON " + TABLE + " (participant_id, message_type, create_time)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The conversation a message belongs to, as MessageManager.getChatMessageEntityItem names it:
     * the room (an empty room is the hall "public"), the group, "user_" and the category's code,
     * "system", or the other user of a personal message.
     */
    private static String participantOf(ChatMessage message, boolean incoming) {
        if (message instanceof RoomChatMessage) {
            String roomId = ((RoomChatMessage) message).getRoomId();
            // Null and empty room ids both map to public.
            return roomId == null || roomId.length() == 0 ? "public" : roomId;
        } else if (message instanceof GroupChatMessage) {
            return ((GroupChatMessage) message).getGroupId();
        } else if (message instanceof UserEventMessage) {
            // There is one conversation per display category of user event, for example user_3 for
            // category code 3.
            return "user_" + message.getMessageCategory().getType();
        } else if (message instanceof SystemMessage) {
            return "system";
        }
        // For a personal message the other user is the sender when incoming and the receiver when
        // outgoing, so both directions of one chat share a conversation.
        return incoming ? message.getFromUserId() : message.getToUserId();
    }

    private void write(ChatMessage message, String participantId, String userInfo, MESSAGE_DIRECTION direction,
                       MESSAGE_STATUS status, int conflict) {
        ContentValues values = new ContentValues();
        values.put("message_id", message.getId());
        values.put("participant_id", participantId);
        values.put("message_type", message.getMessageType().getType());
        values.put("direction", direction.getType());
        values.put("status", status.getType());
        values.put("create_time", message.getCreateTime());
        values.put("user_info", userInfo);
        values.put("message", message.toJsonString());
        // With REPLACE, SQLite deletes the row holding the same message_id and inserts a new one,
        // which gets a new _id. With IGNORE the old row stays and nothing is written.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, conflict);
    }

    /**
     * Writing a message again (a resend) replaces its row.
     */
    @Override
    public synchronized void writeOutgoingMessageWithStatus(ChatMessage message, String participantId, String userInfo,
                                                            MESSAGE_STATUS status) {
        // A given participantId wins over the one derived from the message.
        write(message, participantId == null ? participantOf(message, false) : participantId, userInfo,
                MESSAGE_DIRECTION.OUTGOING, status, SQLiteDatabase.CONFLICT_REPLACE);
    }

    @Override
    public synchronized void updateOutgoingMessageStatus(String messageId, MESSAGE_STATUS status) {
        ContentValues values = new ContentValues();
        values.put("status", status.getType());
        // Matches by message_id only, so it updates whichever row holds that id, whatever its
        // direction; an unknown id changes nothing.
        getWritableDatabase().update(TABLE, values, "message_id = ?", new String[]{messageId});
    }

    @Override
    public synchronized void writeIncomingMessage(ChatMessage message) {
        // IGNORE keeps the first copy of a repeated delivery, so a message already read is not
        // marked unread again.
        write(message, participantOf(message, true), null, MESSAGE_DIRECTION.INCOMING, MESSAGE_STATUS.UNREAD,
                SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * Reads count messages of a conversation, skipping the start newest ones, and returns them
     * oldest first: with 25 stored, (0, 20) gives the 6th to the 25th and (20, 20) the 1st to the
     * 5th.
     */
    public synchronized List<ChatMessageEntityItem> readMessagesByIndexReversed(int start, int count, String participantId,
                                                                             ChatMessageType type) {
        // Newest first, so OFFSET skips the newest start rows; _id orders messages with the same
        // time.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT " + COLUMNS + " FROM " + TABLE
                        + " WHERE participant_id = ? AND message_type = ? ORDER BY create_time DESC, _id DESC LIMIT ? OFFSET ?",
                new String[]{participantId, String.valueOf(type.getType()), String.valueOf(count), String.valueOf(start)});
        List<ChatMessageEntityItem> list = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                ChatMessageEntityItem item = readItem(cursor);
                if (item != null) {
                    list.add(item);
                }
            }
        } finally {
            cursor.close();
        }
        Collections.reverse(list);
        return list;
    }

    private static ChatMessageEntityItem readItem(Cursor cursor) {
        // Column 7 holds the message JSON. A row that fails to parse yields null and is skipped,
        // so a page may hold fewer than count items.
        ChatMessage message = ChatMessageHelper.createChatMessageFromJsonString(cursor.getString(7));
        if (message == null) {
            return null;
        }
        ChatMessageEntityItem item = new ChatMessageEntityItem();
        item.setMessageEntity(message);
        item.setParticipantId(cursor.getString(1));
        item.setMessageDirection(MESSAGE_DIRECTION.fromInt(cursor.getInt(3)));
        item.setMessageStatus(MESSAGE_STATUS.fromInt(cursor.getInt(4)));
        item.setUserInfo(cursor.getString(6));
        return item;
    }

    /**
     * 会话列表: each conversation with its latest message and its unread count, latest first.
     */
    public synchronized List<ChatMessageMessageListItem> readMessageListItems() {
        // For each row m, the first subquery counts the unread rows of its conversation, appended
        // as column 8, and the WHERE keeps m only if it is that conversation's latest row by
        // create_time then _id. Example: a conversation of three rows, two of them unread, gives
        // one item with the newest row and an unread count of 2.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT " + COLUMNS + ", (SELECT COUNT(*) FROM " + TABLE
                + " u WHERE u.participant_id = m.participant_id AND u.message_type = m.message_type AND u.status = ?)"
                + " FROM " + TABLE + " m WHERE m._id = (SELECT l._id FROM " + TABLE + " l WHERE l.participant_id = m.participant_id"
                + " AND l.message_type = m.message_type ORDER BY l.create_time DESC, l._id DESC LIMIT 1)"
                + " ORDER BY m.create_time DESC", new String[]{String.valueOf(MESSAGE_STATUS.UNREAD.getType())});
        List<ChatMessageMessageListItem> list = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                ChatMessageEntityItem item = readItem(cursor);
                if (item == null) {
                    continue;
                }
                ChatMessageMessageListItem listItem = new ChatMessageMessageListItem();
                listItem.setEntityItem(item);
                listItem.setParticipantId(item.getParticipantId());
                listItem.setMessageType(ChatMessageType.fromInt(cursor.getInt(2)));
                // The last modify time is the latest message's create_time.
                listItem.setLastModifyTime(cursor.getLong(5));
                listItem.setUnreadMessageCount(cursor.getInt(8));
                list.add(listItem);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public synchronized void setAllUnreadMessagesToReadStatus(String participantId, ChatMessageType type) {
        ContentValues values = new ContentValues();
        values.put("status", MESSAGE_STATUS.READ.getType());
        // Only rows whose status is UNREAD change; any other status is left as it is.
        getWritableDatabase().update(TABLE, values, "participant_id = ? AND message_type = ? AND status = ?",
                new String[]{participantId, String.valueOf(type.getType()), String.valueOf(MESSAGE_STATUS.UNREAD.getType())});
    }

    public synchronized void deleteMessagesByIdentity(String participantId, ChatMessageType type) {
        // Removes every row of one conversation, so it also drops out of readMessageListItems.
        getWritableDatabase().delete(TABLE, "participant_id = ? AND message_type = ?",
                new String[]{participantId, String.valueOf(type.getType())});
    }

    public synchronized void deleteMessageByType(ChatMessageType type) {
        // Removes every conversation of this type at once.
        getWritableDatabase().delete(TABLE, "message_type = ?", new String[]{String.valueOf(type.getType())});
    }

    public synchronized void deleteMessageByMessageId(String messageId) {
        // Removes one message; if it was the latest of its conversation, the list then shows the
        // one before it.
        getWritableDatabase().delete(TABLE, "message_id = ?", new String[]{messageId});
    }

    public synchronized void closeStorage() {
        close();
    }
}
