/*
 * Converts a ChatMessage to a RongMessage and back, and a RongMessage's content to and from JSON
 * text. buildRongContentByChatMessage's output holds the content rongContentToJson takes, and
 * rongContentFromJson's output is what buildChatMessageByRongContent reads once wrapped in a
 * RongMessage. createChatSource pairs each of the five message types with one ChatSource subclass,
 * and every cast in both builders depends on the message's class, its type and its source's class
 * agreeing. Fields common to all types are copied after the type-specific ones, so both directions
 * carry the same set.
 */
package com.zm.lib.chat.message;

import com.fenteria.lib.chat.message.ChatMessage;
import com.fenteria.lib.chat.message.ChatMessageCommandType;
import com.fenteria.lib.chat.message.ChatMessageDisplayCategory;
import com.fenteria.lib.chat.message.ChatMessageHelper;
import com.fenteria.lib.chat.message.ChatMessageType;
import com.fenteria.lib.chat.message.GroupChatMessage;
import com.fenteria.lib.chat.message.RoomChatMessage;
import com.fenteria.lib.chat.message.SystemMessage;
import com.fenteria.lib.chat.message.UserEventMessage;
import com.zm.lib.chat.chatsource.ChatSource;
import com.zm.lib.chat.chatsource.GroupChatSource;
import com.zm.lib.chat.chatsource.P2PChatSource;
import com.zm.lib.chat.chatsource.RoomChatSource;
import com.zm.lib.chat.chatsource.SystemChatSource;
import com.zm.lib.chat.chatsource.UserEventChatSource;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ChatMessage to and from the content that travels in a CustomTextMessage: the ChatSource's JSON
 * with the message type's code under "type".
 */
public class RongMessageUtils {

    /**
     * Takes the source's own JSON object and adds the type code beside its fields, so one flat
     * object carries both; a source field named type would be overwritten. If put fails, the JSON
     * goes out without a type, and rongContentFromJson then reads the type as 0.
     */
    public static String rongContentToJson(RongBaseContentBody content) {
        JSONObject jsonObject = content.getChatSource().toJsonObject();
        try {
            jsonObject.put("type", content.getMessageType().getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Text that is not JSON, or a type with no ChatSource, gives null.
     */
    public static RongBaseContentBody rongContentFromJson(String json) {
        ChatMessageType type;
        try {
            // optInt gives 0 when type is missing or not a number, and that 0 goes to fromInt like
            // any code; only unparsable text returns null here.
            type = ChatMessageType.fromInt(new JSONObject(json).optInt("type"));
        } catch (JSONException e) {
            return null;
        }
        ChatSource source = createChatSource(type);
        // The source parses the text a second time itself. The return value is only tested for
        // null and source is kept, so the result relies on fromJsonObject filling source in place.
        if (source == null || source.fromJsonObject(json) == null) {
            return null;
        }
        RongBaseContentBody content = new RongBaseContentBody();
        content.setMessageType(type);
        content.setChatSource(source);
        return content;
    }

    /**
     * Any type but these five yields null, which rongContentFromJson turns into a null result.
     */
    private static ChatSource createChatSource(ChatMessageType type) {
        switch (type) {
            case PERSONAL_MESSAGE:
                return new P2PChatSource();
            case GROUP_MESSAGE:
                return new GroupChatSource();
            case USER_EVENT_MESSAGE:
                return new UserEventChatSource();
            case SYSTEM_MESSAGE:
                return new SystemChatSource();
            case ROOM_MESSAGE:
                return new RoomChatSource();
            default:
                return null;
        }
    }

    /**
     * The message's receiver becomes the only one in toUserIds.
     */
    public static RongMessage buildRongContentByChatMessage(ChatMessage message) {
        // The source class comes from the message type, while the branches below test the
        // message's class. Each cast assumes the two agree, e.g. a GroupChatMessage whose type is
        // GROUP_MESSAGE.
        ChatSource source = createChatSource(message.getMessageType());
        // A personal message matches no branch and gets only the common fields below.
        if (message instanceof GroupChatMessage) {
            GroupChatMessage groupMessage = (GroupChatMessage) message;
            GroupChatSource groupSource = (GroupChatSource) source;
            groupSource.setGroupId(groupMessage.getGroupId());
            groupSource.setGroupName(groupMessage.getGroupName());
            groupSource.setGroupImageHead(groupMessage.getGroupImageHead());
        } else if (message instanceof RoomChatMessage) {
            RoomChatSource roomSource = (RoomChatSource) source;
            roomSource.setRoomId(((RoomChatMessage) message).getRoomId());
            roomSource.setOnTop(((RoomChatMessage) message).isOnTop());
        } else if (message instanceof UserEventMessage) {
            UserEventChatSource eventSource = (UserEventChatSource) source;
            eventSource.setCommandRelatedUid(((UserEventMessage) message).getCommandRelatedUid());
            eventSource.setCommandType(typeOf(((UserEventMessage) message).getCommandType()));
        } else if (message instanceof SystemMessage) {
            SystemChatSource systemSource = (SystemChatSource) source;
            systemSource.setCommandRelatedUid(((SystemMessage) message).getCommandRelatedUid());
            systemSource.setCommandType(typeOf(((SystemMessage) message).getCommandType()));
        }
        source.setId(message.getId());
        source.setFromUserId(message.getFromUserId());
        source.setFromUserNickName(message.getFromUserNickName());
        source.setFromUserHeadImgPath(message.getFromUserHeadImgPath());
        source.setSubject(message.getSubject());
        source.setBody(message.getBody());
        source.setMediaInfo(message.getMediaInfo());
        // A missing display category is sent as 0.
        source.setMessageCategory(message.getMessageCategory() == null ? 0 : message.getMessageCategory().getType());
        source.setCreateTime(message.getCreateTime());

        RongBaseContentBody content = new RongBaseContentBody();
        content.setMessageType(message.getMessageType());
        content.setChatSource(source);
        RongMessage rongMessage = new RongMessage();
        rongMessage.setContent(content);
        // A fresh one-element list, so the message goes to exactly its one receiver, even a null
        // one.
        List<String> toUserIds = new ArrayList<>();
        toUserIds.add(message.getToUserId());
        rongMessage.setToUserIds(toUserIds);
        return rongMessage;
    }

    /**
     * Null becomes 0 so a message without a command type still serializes; any other value gives
     * its code.
     */
    private static int typeOf(ChatMessageCommandType commandType) {
        return commandType == null ? 0 : commandType.getType();
    }

    /**
     * The first of toUserIds becomes the message's receiver.
     */
    public static ChatMessage buildChatMessageByRongContent(RongMessage rongMessage) {
        ChatSource source = rongMessage.getContent().getChatSource();
        // The message object comes from the content's type, and the source must be the matching
        // subclass, which rongContentFromJson ensures by building both from the same type.
        ChatMessage message = ChatMessageHelper.createChatMessage(rongMessage.getContent().getMessageType());
        if (message instanceof GroupChatMessage) {
            GroupChatMessage groupMessage = (GroupChatMessage) message;
            GroupChatSource groupSource = (GroupChatSource) source;
            groupMessage.setGroupId(groupSource.getGroupId());
            groupMessage.setGroupName(groupSource.getGroupName());
            groupMessage.setGroupImageHead(groupSource.getGroupImageHead());
        } else if (message instanceof RoomChatMessage) {
            ((RoomChatMessage) message).setRoomId(((RoomChatSource) source).getRoomId());
            ((RoomChatMessage) message).setOnTop(((RoomChatSource) source).isOnTop());
        } else if (message instanceof UserEventMessage) {
            UserEventChatSource eventSource = (UserEventChatSource) source;
            ((UserEventMessage) message).setCommandRelatedUid(eventSource.getCommandRelatedUid());
            ((UserEventMessage) message).setCommandType(ChatMessageCommandType.fromInt(eventSource.getCommandType()));
        } else if (message instanceof SystemMessage) {
            SystemChatSource systemSource = (SystemChatSource) source;
            ((SystemMessage) message).setCommandRelatedUid(systemSource.getCommandRelatedUid());
            ((SystemMessage) message).setCommandType(ChatMessageCommandType.fromInt(systemSource.getCommandType()));
        }
        message.setId(source.getId());
        message.setFromUserId(source.getFromUserId());
        message.setFromUserNickName(source.getFromUserNickName());
        message.setFromUserHeadImgPath(source.getFromUserHeadImgPath());
        message.setSubject(source.getSubject());
        message.setBody(source.getBody());
        message.setMediaInfo(source.getMediaInfo());
        // The same holds for the category: a 0 sent for a null category comes back through
        // fromInt.
        message.setMessageCategory(ChatMessageDisplayCategory.fromInt(source.getMessageCategory()));
        message.setCreateTime(source.getCreateTime());
        List<String> toUserIds = rongMessage.getToUserIds();
        // A null or empty receiver list leaves the receiver unset; receivers beyond the first are
        // ignored.
        if (toUserIds != null && !toUserIds.isEmpty()) {
            message.setToUserId(toUserIds.get(0));
        }
        return message;
    }
}
