/*
 * Exercises the chat message model and its Android storage. The tests cover JSON round-trips of
 * P2P and room messages and of a stored entity item. A user event is turned into the io.rong.imlib
 * Message used for sending, then rebuilt from its encoded bytes the way a receiver gets it.
 * Storage is checked for reverse paging, status updates and per-conversation unread counts.
 * Robolectric supplies the application context the storage is built on.
 */
package com.zm.lib.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenteria.lib.chat.message.ChatMessage;
import com.fenteria.lib.chat.message.ChatMessageCommandType;
import com.fenteria.lib.chat.message.ChatMessageDisplayCategory;
import com.fenteria.lib.chat.message.ChatMessageHelper;
import com.fenteria.lib.chat.message.ChatMessageType;
import com.fenteria.lib.chat.message.P2PChatMessage;
import com.fenteria.lib.chat.message.RoomChatMessage;
import com.fenteria.lib.chat.message.UserEventMessage;
import com.fenteria.lib.chat.message.media.ChatMediaCompositionInfo;
import com.fenteria.lib.chat.message.media.ChatMediaTextInfo;
import com.fenteria.lib.chat.message.media.ChatMediaType;
import com.fenteria.lib.chat.message.media.ChatMediaVoiceInfo;
import com.fenteria.lib.chat.storage.ChatMessageEntityItem;
import com.fenteria.lib.chat.storage.ChatMessageEntityItem.MESSAGE_DIRECTION;
import com.fenteria.lib.chat.storage.ChatMessageEntityItem.MESSAGE_STATUS;
import com.fenteria.lib.chat.storage.ChatMessageMessageListItem;
import com.zm.lib.chat.listener.ChatAPI_RongYun;
import com.zm.lib.chat.listener.CustomTextMessage;
import com.zm.lib.chat.storage.ChatMessageStorageAndroid;

import io.rong.imlib.model.Message;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The chat library's rules that sending, receiving and the message lists rest on. */
@RunWith(RobolectricTestRunner.class)
public class ChatLibraryTest {

    /**
     * Subject and body both carry the text, and the nickname is "nick" plus the sender id so that
     * round-trips can check it survived.
     */
    private static P2PChatMessage p2p(String from, String to, String text, long time) {
        P2PChatMessage message = new P2PChatMessage();
        message.setFromUserId(from);
        message.setToUserId(to);
        message.setSubject(text);
        message.setBody(text);
        message.setFromUserNickName("nick" + from);
        message.setMediaInfo(new ChatMediaTextInfo());
        message.setCreateTime(time);
        return message;
    }

    @Test
    public void messagesKeepTheirClassAndFieldsThroughJson() {
        P2PChatMessage text = p2p("1001", "2002", "你好", 1234L);
        text.setRongMessageId("r1");
        // The helper must rebuild the subclass from the JSON, not just a base ChatMessage.
        ChatMessage back = ChatMessageHelper.createChatMessageFromJsonString(text.toJsonString());
        assertTrue(back instanceof P2PChatMessage);
        assertEquals(text.getId(), back.getId());
        assertEquals("r1", back.getRongMessageId());
        assertEquals("2002", back.getToUserId());
        assertEquals("你好", back.getBody());
        assertEquals("nick1001", back.getFromUserNickName());
        // A head image path that was never set comes back null. Compare the room id, which comes
        // back as "" when unset.
        assertEquals(null, back.getFromUserHeadImgPath());
        assertEquals(1234L, back.getCreateTime());
        // The media info comes back as its own subtype, so its media type is kept.
        assertEquals(ChatMediaType.TEXT, back.getMediaInfo().getMediaType());

        RoomChatMessage room = new RoomChatMessage();
        room.setOnTop(true);
        ChatMediaVoiceInfo voice = new ChatMediaVoiceInfo();
        voice.setDuration(7);
        room.setMediaInfo(voice);
        ChatMessageEntityItem item = new ChatMessageEntityItem();
        item.setMessageEntity(room);
        item.setMessageDirection(MESSAGE_DIRECTION.OUTGOING);
        // The entity item's JSON wraps the message: the item id equals the message id, and the
        // message type follows the wrapped entity's class.
        ChatMessageEntityItem itemBack = ChatMessageEntityItem.fromJsonString(item.toJsonString());
        RoomChatMessage roomBack = (RoomChatMessage) itemBack.getMessageEntity();
        assertEquals(ChatMessageType.ROOM_MESSAGE, itemBack.getMessageType());
        assertEquals(room.getId(), itemBack.getItemId());
        assertTrue(roomBack.isOnTop());
        assertEquals("", roomBack.getRoomId());
        // The voice duration of 7 survives inside the nested room message.
        assertEquals(7, ((ChatMediaVoiceInfo) roomBack.getMediaInfo()).getDuration());
    }

    @Test
    public void aSentMessageArrivesAsTheSameMessage() {
        UserEventMessage event = new UserEventMessage();
        event.setFromUserId("1001");
        event.setToUserId("2002");
        event.setSubject("评论了你");
        event.setCommandRelatedUid("c9");
        event.setCommandType(ChatMessageCommandType.REDIRECT_TO_COMPOSITION_PAGE);
        event.setMessageCategory(ChatMessageDisplayCategory.COMMENT);
        ChatMediaCompositionInfo work = new ChatMediaCompositionInfo();
        work.setSongName("song");
        event.setMediaInfo(work);
        // getSendMessage packs the event, with its command, category and composition media, into
        // the message handed to the relay.
        Message sent = ChatAPI_RongYun.getInstance().getSendMessage(event);

        // As the relay hands it to the receiver: the content rebuilt from its bytes, the sender as target
        Message received = new Message();
        // Only what encode() wrote survives, because the receiver's content is built from those
        // bytes alone.
        received.setContent(new CustomTextMessage(sent.getContent().encode()));
        // The asserts show the sender comes from the target id and the message's UId becomes the
        // Rong message id, while the chat id travels inside the content.
        received.setTargetId("1001");
        received.setUId("u5");
        ChatMessage back = ChatAPI_RongYun.getInstance().MessageToChatMessage(received);
        assertTrue(back instanceof UserEventMessage);
        assertEquals(event.getId(), back.getId());
        assertEquals("u5", back.getRongMessageId());
        assertEquals("1001", back.getFromUserId());
        assertEquals("评论了你", back.getSubject());
        assertEquals("c9", ((UserEventMessage) back).getCommandRelatedUid());
        assertEquals(ChatMessageCommandType.REDIRECT_TO_COMPOSITION_PAGE, ((UserEventMessage) back).getCommandType());
        assertEquals(ChatMessageDisplayCategory.COMMENT, back.getMessageCategory());
        assertEquals("song", ((ChatMediaCompositionInfo) back.getMediaInfo()).getSongName());
    }

    @Test
    public void storageReadsPagesFromTheNewestAndCountsUnreadUntilRead() {
        ChatMessageStorageAndroid storage = new ChatMessageStorageAndroid(RuntimeEnvironment.getApplication(), "Messages1001");
        String lastId = null;
        // Even i gives 13 outgoing messages from 1001 (m0, m2 … m24) saved as SENDING with a user
        // info JSON. Odd i gives 12 incoming ones from 2002, all in the same conversation.
        for (int i = 0; i < 25; i++) {
            if (i % 2 == 0) {
                P2PChatMessage out = p2p("1001", "2002", "m" + i, 1000 + i);
                storage.writeOutgoingMessageWithStatus(out, null, "{\"uid\":\"2002\"}", MESSAGE_STATUS.SENDING);
                // After the loop this holds the id of m24.
                lastId = out.getId();
            } else {
                storage.writeIncomingMessage(p2p("2002", "1001", "m" + i, 1000 + i));
            }
        }
        // A room message with no participants set lands in a separate conversation, listed below
        // with participant "public".
        RoomChatMessage hall = new RoomChatMessage();
        hall.setCreateTime(2000);
        storage.writeIncomingMessage(hall);
        // Only m24 moves from SENDING to SUCCESS.
        storage.updateOutgoingMessageStatus(lastId, MESSAGE_STATUS.SUCCESS);

        // Offset 0 counts from the newest message: the 20 newest are m5 … m24, returned oldest
        // first, so index 0 is m5 and index 19 is m24.
        List<ChatMessageEntityItem> page = storage.readMessagesByIndexReversed(0, 20, "2002", ChatMessageType.PERSONAL_MESSAGE);
        assertEquals(20, page.size());
        assertEquals("m5", page.get(0).getMessageEntity().getBody());
        assertEquals("m24", page.get(19).getMessageEntity().getBody());
        assertEquals(MESSAGE_STATUS.SUCCESS, page.get(19).getMessageStatus());
        // Index 18 is m23, an odd i, so it is incoming.
        assertEquals(MESSAGE_DIRECTION.INCOMING, page.get(18).getMessageDirection());
        // Offset 20 leaves the 5 oldest, m0 … m4, also oldest first.
        page = storage.readMessagesByIndexReversed(20, 20, "2002", ChatMessageType.PERSONAL_MESSAGE);
        assertEquals(5, page.size());
        assertEquals("m0", page.get(0).getMessageEntity().getBody());

        List<ChatMessageMessageListItem> conversations = storage.readMessageListItems();
        assertEquals(2, conversations.size());
        assertEquals("public", conversations.get(0).getParticipantId());
        // The one unread message is the single incoming room message.
        assertEquals(1, (int) conversations.get(0).getUnreadMessageCount());
        assertEquals(ChatMessageType.PERSONAL_MESSAGE, conversations.get(1).getMessageType());
        // Only the 12 incoming messages count as unread; outgoing ones do not.
        assertEquals(12, (int) conversations.get(1).getUnreadMessageCount());
        // The conversation item carries the user info stored with the outgoing messages.
        assertEquals("{\"uid\":\"2002\"}", conversations.get(1).getEntityItem().getUserInfo());

        // Storage still reads and writes after closeStorage, as the following asserts show.
        storage.closeStorage();
        // This marks only the personal conversation read, so the public one keeps its 1 unread.
        storage.setAllUnreadMessagesToReadStatus("2002", ChatMessageType.PERSONAL_MESSAGE);
        conversations = storage.readMessageListItems();
        assertEquals(1, (int) conversations.get(0).getUnreadMessageCount());
        assertEquals(0, (int) conversations.get(1).getUnreadMessageCount());
    }
}
