/*
 * Static helpers for the chat screens. They derive list titles and short previews from stored
 * messages, build placeholder conversation rows for a friend or for the public hall room, and
 * delete stored messages by conversation, type or id. They also build and send user event
 * notifications. Message storage is one static instance named after the current user; each delete
 * helper fetches it through getChatMessageStorage and closes it when done. sendUserMessage does
 * not send anything itself: it hands the finished message to MessageService through an Intent.
 */
package cn.cyvinex.sing.utils;

import android.content.Context;
import android.content.Intent;

import cn.cyvinex.sing.ZMApplication;
import cn.cyvinex.sing.common.Constants;
import cn.cyvinex.sing.manager.MessageManager;
import cn.cyvinex.sing.model.Player;
import cn.cyvinex.sing.model.UserInfo;
import cn.cyvinex.sing.service.MessageService;

import com.fenteria.lib.chat.message.ChatMessage;
import com.fenteria.lib.chat.message.ChatMessageCommandType;
import com.fenteria.lib.chat.message.ChatMessageDisplayCategory;
import com.fenteria.lib.chat.message.ChatMessageType;
import com.fenteria.lib.chat.message.GroupChatMessage;
import com.fenteria.lib.chat.message.P2PChatMessage;
import com.fenteria.lib.chat.message.RoomChatMessage;
import com.fenteria.lib.chat.message.UserEventMessage;
import com.fenteria.lib.chat.message.media.ChatMediaTextInfo;
import com.fenteria.lib.chat.message.media.ChatMediaType;
import com.fenteria.lib.chat.storage.ChatMessageEntityItem;
import com.fenteria.lib.chat.storage.ChatMessageMessageListItem;
import com.zm.lib.chat.storage.ChatMessageStorageAndroid;

/**
 * 消息系统工具类
 */
public class MessageUtils {
	/**
	 * Cached storage shared by every caller in the process. It is replaced whenever storage for a
	 * user with a different database name is requested.
	 */
	private static ChatMessageStorageAndroid mChatStorage; // 单例的消息存储对象
	
	/**
	 * 获取消息抬头
	 * @param item
	 * @return
	 */
	public static String GetTitle(ChatMessageEntityItem item) {
		ChatMessage message = item.getMessageEntity();
		String title = "";
		// A null type returns an empty title before the switch, because switching on a null enum
		// would throw NullPointerException.
		if(message.getMessageType() == null){
			return "";
		}
		// Group messages use the group name and system messages a fixed assistant label. User
		// event messages get a label chosen by display category. Every other type, such as
		// personal chat, shows the nickname of the Player resolved from the item.
		switch (message.getMessageType()) {
		case GROUP_MESSAGE:
			GroupChatMessage groupmsg = (GroupChatMessage) message;
			title = groupmsg.getGroupName();
			break;
		case SYSTEM_MESSAGE:
			title = "消息助手";
			break;
		case USER_EVENT_MESSAGE:
			ChatMessageDisplayCategory category = message.getMessageCategory();
			switch (category) {
			case RELATIONSHIP:
				title = "关注";
				break;
			case COMMENT:
				title = "评论";
				break;
			case GIFT:
				title = "礼物";
				break;
			case ASSISTANT:
				title = "赞";
				break;

			// Any category without its own case gets the same label as system messages.
			default:
				title = "消息助手";
				break;
			}
			break;
		default:
			Player player = Player.getPlayer(item);
			title = player.nickName;
			break;
		}
		return title;
	}
	
	/**
	 * 获取文本消息 
	 * @param msg
	 * @param defaultContent
	 * @return
	 */
	public static String getShortContent(ChatMessage msg, String defaultContent) {
		// defaultContent is kept for any media type not listed below. Voice, image and video
		// become fixed labels, while composition and group share show the message subject.
		String content = defaultContent;
		ChatMediaType type = msg.getMediaInfo().getMediaType();
		switch (type) {
		case VOICE:
			content = "语音";
			break;
		case IMAGE:
			content = "图片";
			break;
		case VIDEO:
			content = "视频";
			break;
		case COMPOSITION:
			content = msg.getSubject();
			break;
		case GROUPSHARE:
			content = msg.getSubject();
			break;
		}
		return content;
	}
	
	/**
	 * 构建与该好友的会话记录,用于在消息列表中显示
	 * 
	 * @param friend
	 * @return
	 */
	public static ChatMessageMessageListItem getChatMessageMessageListItem(Player friend) {
		// Placeholder message from the friend to the current user with no subject or body. It
		// exists so the list row can show the friend's name and avatar before any real message
		// exists.
		P2PChatMessage messageEntity = new P2PChatMessage();
		messageEntity.setFromUserId(friend.uid);
		messageEntity.setToUserId(Constants.getUser().uid);
		messageEntity.setFromUserNickName(friend.nickName);
		messageEntity.setFromUserHeadImgPath(friend.headImgPath);
		
		ChatMessageEntityItem msgEntityItem = new ChatMessageEntityItem();
		msgEntityItem.setMessageEntity(messageEntity);
		// The participant id is the friend's uid, copied onto the list item so the row is keyed by
		// that friend.
		msgEntityItem.setParticipantId(messageEntity.getFromUserId());
		msgEntityItem.setUserInfo(friend.getToUserJson());
		msgEntityItem.setMessageDirection(ChatMessageEntityItem.MESSAGE_DIRECTION.OUTGOING);
		
		ChatMessageMessageListItem messageListItem = new ChatMessageMessageListItem();
		messageListItem.setEntityItem(msgEntityItem);
		messageListItem.setParticipantId(msgEntityItem.getParticipantId());
		messageListItem.setMessageType(ChatMessageType.PERSONAL_MESSAGE);
		return messageListItem;
	}
	
	
	/**
	 * 构建与公屏的会话记录,消息List界面展现
	 * @return
	 */
	public static ChatMessageMessageListItem getChatMessageMessageListItem() {
		// MessageManager checks the hall room join before the row is built, so the row does not
		// appear for a room the user is outside of.
		MessageManager.getInstance().checkJoinRoom(MessageManager.HALL_ROOM_NAME);
		RoomChatMessage messageEntity = new RoomChatMessage();
		messageEntity.setFromUserId(Constants.getUser().uid);
		// "public" also becomes the participant id below, so the hall row is always keyed by
		// "public" whatever the room name is.
		messageEntity.setToUserId("public");
		messageEntity.setSubject("");
		messageEntity.setBody("");
		messageEntity.setFromUserNickName(Constants.getUser().nickName);
		messageEntity.setFromUserHeadImgPath(Constants.getUser().headImgPath);
		messageEntity.setOnTop(true);
		
		ChatMessageEntityItem msgEntityItem = new ChatMessageEntityItem();
		msgEntityItem.setMessageEntity(messageEntity);
		msgEntityItem.setMessageDirection(ChatMessageEntityItem.MESSAGE_DIRECTION.OUTGOING);
		msgEntityItem.setParticipantId(messageEntity.getToUserId()); // 默认房间名当做会话id
		
		ChatMessageMessageListItem messageListItem = new ChatMessageMessageListItem();
		messageListItem.setEntityItem(msgEntityItem);
		// The current time and an unread count of 1 make the hall row sort as fresh and show one
		// unread item.
		messageListItem.setLastModifyTime(System.currentTimeMillis());
		messageListItem.setParticipantId(msgEntityItem.getParticipantId());
		messageListItem.setUnreadMessageCount(1);
		messageListItem.setMessageType(ChatMessageType.ROOM_MESSAGE);
		return messageListItem;
	}
	
	/**
	 * 初始化消息存储器
	 * 
	 * @param user
	 */
	private static ChatMessageStorageAndroid initChatMessageStorage(UserInfo user) {
		// With no user there is no storage; every caller in this class checks for the null result.
		if (user == null) {
			return null;
		}
		// 存储名为 Messages+用户uid
		String stor_tag = "Messages" + user.uid;
		// The cached instance is reused only if its database name matches. Example: user uid 42
		// needs "Messages42"; if the cache holds "Messages7", a new storage is created and
		// replaces the cached one.
		if (null != mChatStorage && stor_tag.contentEquals(mChatStorage.getDbName())) {
			return mChatStorage;
		}
		mChatStorage = new ChatMessageStorageAndroid(ZMApplication.getInstance(), stor_tag);
		return mChatStorage;
	}
	
	/**
	 * 获取消息存储器
	 * 
	 * @param user
	 */
	public static ChatMessageStorageAndroid getChatMessageStorage(UserInfo user) {
		return initChatMessageStorage(user);
	}
	
	/**
	 * 根据会话id和消息类型删除消息
	 * @return
	 */
	public static boolean deleteChatMessageCategory(ChatMessageEntityItem item) {
		// Storage is resolved for whichever user Constants.getUser() gives at call time.
		ChatMessageStorageAndroid storage = MessageUtils.getChatMessageStorage(Constants.getUser());
		if (storage == null) {
			return false;
		}
		// Both the participant id and the type are needed. If either is missing, false is returned
		// without touching storage. Otherwise every message of that conversation and type is
		// deleted.
		if (item.getParticipantId() != null && item.getMessageType() != null) {
			storage.deleteMessagesByIdentity(item.getParticipantId(), item.getMessageType());
			// The storage is closed right after the delete; the reference in mChatStorage is kept.
			storage.closeStorage();
		} else {
			return false;
		}
		return true;
	}
	
	/**
	 * 根据MessageType删除消息
	 * @return
	 */
	public static boolean deleteChatMessageByMessageType(ChatMessageType type){
		ChatMessageStorageAndroid storage = MessageUtils.getChatMessageStorage(Constants.getUser());
		if (storage == null) {
			return false;
		}
		// A null type returns false; otherwise all stored messages of that type are removed and
		// storage is closed.
		if (type != null) {
			storage.deleteMessageByType(type);
			storage.closeStorage();
		} else {
			return false;
		}
		return true;
	}
	
	public static boolean deleteChatMessageByMessageId(String messageId){
		ChatMessageStorageAndroid storage = MessageUtils.getChatMessageStorage(Constants.getUser());
		if (storage == null) {
			return false;
		}
		// Deletes one message by id; false when there is no user or the id is null.
		if (messageId != null) {
			storage.deleteMessageByMessageId(messageId);
			storage.closeStorage();
		} else {
			return false;
		}
		return true;
	}
	
	/**
	 * 创建通知类消息实体,并设置其MessageType为UserEventMessage,通过Appcat类型参数设置MessageCategory
	 * @param appCat 消息系统分类
	 * @return
	 */
	public static ChatMessageEntityItem buildUserEventMessageByDisplayCategory(ChatMessageDisplayCategory appCat) {
		// Builds an incoming notification entity addressed to the current user, with the category
		// carried both as message type and message category.
		UserEventMessage userEventMsg = new UserEventMessage();
		userEventMsg.setToUserId(Constants.getUser().uid);
		userEventMsg.setMessageType(ChatMessageType.USER_EVENT_MESSAGE);
		userEventMsg.setMessageCategory(appCat);
		
		ChatMessageEntityItem entity = new ChatMessageEntityItem();
		entity.setMessageEntity(userEventMsg);
		// Each display category gets its own conversation id, "user_" plus the category's type, so
		// every category forms a separate row.
		String sessionIdentity = "user_" + appCat.getType();
		entity.setParticipantId(sessionIdentity);
		entity.setMessageDirection(ChatMessageEntityItem.MESSAGE_DIRECTION.INCOMING);
		return entity;
	}
	
	/**
	 * 发用户通知信息-----统一入口
	 * @param userId 被通知用户
	 * @param content 文本内容
	 * @param mediaUrl 消息正文
	 * @param uid 关联用户
	 * @param commandType 消息类型
	 * @param appCat 消息系统分类
	 */
	public static void sendUserMessage(String userId, String content, String mediaUrl, String uid, ChatMessageCommandType commandType,ChatMessageDisplayCategory appCat) {
		UserInfo userInfo = Constants.getUser();
		// Without a logged-in user the call silently does nothing.
		if (userInfo == null) {
			return;
		}
		UserEventMessage message = new UserEventMessage();
		message.setFromUserId(userInfo.uid);
		message.setFromUserNickName(userInfo.nickName);
		message.setFromUserHeadImgPath(userInfo.headImgPath);
		message.setToUserId(userId);
		message.setSubject(content);
		// content becomes the subject and mediaUrl the body; a plain text media info is attached.
		message.setBody(mediaUrl);
		message.setCommandRelatedUid(uid);
		message.setCommandType(commandType);
		message.setMessageCategory(appCat);
		message.setMediaInfo(new ChatMediaTextInfo());
		//send by service
		Context con = ZMApplication.getInstance();
		Intent i = new Intent(con, MessageService.class);
		i.putExtra("type", MessageService.ServiceType.sendUserMessage);
		i.putExtra("message", message);
		con.startService(i);
	}
}
