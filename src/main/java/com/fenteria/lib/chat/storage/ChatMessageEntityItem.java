/*
 * Holds one stored chat entry: a ChatMessage together with an item id, participant, user info,
 * direction and delivery status. toJson and fromJsonObject convert between the entry and a JSON
 * object. In that object the enums are stored as their int codes and the message as a nested JSON
 * string. compareTo orders entries by message creation time, so a sorted list runs oldest first.
 */
package com.fenteria.lib.chat.storage;

import com.fenteria.lib.chat.message.ChatMessage;
import com.fenteria.lib.chat.message.ChatMessageHelper;
import com.fenteria.lib.chat.message.ChatMessageType;
import com.fenteria.lib.chat.util.JsonUtils;

import java.io.Serializable;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessageEntityItem implements Comparable<ChatMessageEntityItem>, Serializable{

	private static final long serialVersionUID = -4538543836577013312L;
	
	/**
	 * Direction of the entry; its code is stored under "itemType". fromInt has no default case, so
	 * codes other than 0, 1 and 2 stay UNKNOWN.
	 */
	public enum MESSAGE_DIRECTION{
		UNKNOWN (0, "U"),
		OUTGOING (1, "O"),
		
		INCOMING (2, "I")
		;
		
		private int type = 0;
		private String name = "";
		
		private MESSAGE_DIRECTION(int messageType, String messageName){
			this.type = messageType;
			this.name = messageName;
		}
		
		public int getType() {
			return type;
		}

		public String getName() {
			return name;
		}

		public static MESSAGE_DIRECTION fromInt(int nItemType){
			MESSAGE_DIRECTION itemType = UNKNOWN;
			
			switch(nItemType){
				case 0:{
					itemType = UNKNOWN;
					break;
				}
				case 1:{
					itemType = OUTGOING;
					break;
				}
				
				case 2:{
					itemType = INCOMING;
					break;
				}			
			}
			
			return itemType;
		}
	}
	
	/**
	 * Delivery or read state; getType returns the code stored under "messageStatus", and codes
	 * outside 0 to 5 map to UNKNOWN.
	 */
	public enum MESSAGE_STATUS{
		UNKNOWN (0, "UNKNOWN"),
		
		SUCCESS (1, "SUCC"),
		FAILED  (2, "FAIL"),
		
		SENDING (3, "SENDING"),
		
        UNREAD (4, "UNREAD"),
        READ (5, "READ"),
		;
		
		private int status = 0;
		private String name = "";
		
		private MESSAGE_STATUS(int status, String statusName){
			this.status = status;
			this.name = statusName;
		}
		
		public int getType() {
			return status;
		}

		public String getName() {
			return name;
		}
		public static MESSAGE_STATUS fromInt(int nMessageType){
			MESSAGE_STATUS status = UNKNOWN;
			
			switch(nMessageType){
				case 0:{
					status = UNKNOWN;
					break;
				}
				case 1:{
					status = SUCCESS;
					break;
				}
				
				case 2:{
					status = FAILED;
					break;
				}
				
				case 3:{
					status = SENDING;
					break;
				}
                
                case 4:{
                    status = UNREAD;
                    break;
                }
                
                case 5:{
                    status = READ;
                    break;
                }
			}
			
			return status;
		}
	}
	
	private String itemId = null;
	
	private String participantId = null;
	
	private String userInfo = null;
	
	private MESSAGE_DIRECTION messageDirection = MESSAGE_DIRECTION.UNKNOWN;
	
	private MESSAGE_STATUS messageStatus = MESSAGE_STATUS.UNKNOWN;
	
	private ChatMessage messageEntity = null;
	
	public void setItemId(String itemId){
		this.itemId = itemId;
	}
	/**
	 * A random UUID is assigned the first time the id is read while unset, so later calls and
	 * toJson return that same id.
	 */
	public String getItemId(){
		if(itemId == null){
			itemId = UUID.randomUUID().toString();
		}
		return itemId;
	}

	/**
	 * @return the participantId
	 */
	public String getParticipantId() {
		return participantId;
	}

	/**
	 * @param participantId the participantId to set
	 */
	public void setParticipantId(String participantId) {
		this.participantId = participantId;
	}

	/**
	 * @return the userInfo
	 */
	public String getUserInfo() {
		return userInfo;
	}

	/**
	 * @param userInfo the userInfo to set
	 */
	public void setUserInfo(String userInfo) {
		this.userInfo = userInfo;
	}
	
	/**
	 * @return the messageDirection
	 */
	public MESSAGE_DIRECTION getMessageDirection() {
		return messageDirection;
	}

	/**
	 * @param messageDirection the messageDirection to set
	 */
	public void setMessageDirection(MESSAGE_DIRECTION messageDirection) {
		this.messageDirection = messageDirection;
	}
	
    /**
     * 获取ChatMessage对象的消息类型
     */
	public ChatMessageType getMessageType(){
		if(messageEntity != null){
			return messageEntity.getMessageType();
		}else{
		    return ChatMessageType.UNKNOWN;
		}
	}

	public MESSAGE_STATUS getMessageStatus() {
		return messageStatus;
	}
	
	public void setMessageStatus(MESSAGE_STATUS messageStatus) {
		this.messageStatus = messageStatus;
	}
	/**
	 * @return the messageEntity
	 */
	public ChatMessage getMessageEntity() {
		return messageEntity;
	}

	/**
	 * @param messageEntity the messageEntity to set
	 */
	public void setMessageEntity(ChatMessage messageEntity) {
		// The message's own id is adopted only if no item id exists yet; in that case
		// messageEntity must not be null, since its getId is called.
		this.messageEntity = messageEntity;
		if(itemId == null){
			itemId = messageEntity.getId();
		}
	}
	
	/**
	 * On malformed text the stack trace is printed, null is returned and the fields keep their
	 * values; otherwise the fields are filled and the parsed object is returned.
	 */
	public JSONObject fromJson(String jsonString) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(jsonString);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return fromJsonObject(jsonObject);
	}
	
	/**
	 * itemId is always written, and one is generated if needed; participantId and userInfo are
	 * left out when null. messageEntity must be non-null because its toJsonString is called. A
	 * JSONException stops filling, and the partly built object is returned.
	 */
	public JSONObject toJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("itemId", getItemId());
			
			if(this.participantId != null){
				jsonObject.put("participantId", this.participantId);
			}
			
			if(this.userInfo != null){
				jsonObject.put("userInfo", this.userInfo);
			}
			
			jsonObject.put("itemType", this.messageDirection.getType());
			jsonObject.put("messageStatus", this.getMessageStatus().getType());
			// The message is nested as a string rather than as an object, which is why
			// fromJsonObject reads it back with optString.
			jsonObject.put("messageEntity", this.messageEntity.toJsonString());
		} catch (JSONException e) {
		}
		return jsonObject;
	}
	
	public JSONObject fromJsonObject(JSONObject jsonObject) {
		this.itemId = JsonUtils.ConvertNull(jsonObject.optString("itemId"));
		this.participantId = JsonUtils.ConvertNull(jsonObject.optString("participantId"));
		this.userInfo = JsonUtils.ConvertNull(jsonObject.optString("userInfo"));
		// Missing codes default to 0, which gives UNKNOWN for both direction and status.
		this.messageDirection = MESSAGE_DIRECTION.fromInt(jsonObject.optInt("itemType", 0));

		this.messageStatus = MESSAGE_STATUS.fromInt(jsonObject.optInt("messageStatus", 0));
		
		String messageEntityJsonString = jsonObject.optString("messageEntity");
		this.messageEntity = ChatMessageHelper.createChatMessageFromJsonString(messageEntityJsonString);

		return jsonObject;
	}
	
	/**
	 * An item is always returned; if parsing fails it keeps its defaults of null fields, UNKNOWN
	 * enums and no message.
	 */
	public static ChatMessageEntityItem fromJsonString(String jsonString) {
		ChatMessageEntityItem itemObject = new ChatMessageEntityItem();
		itemObject.fromJson(jsonString);
		return itemObject;
	}
	
	public String toJsonString() {
		return this.toJson().toString();
	}
	/* (non-Javadoc)
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	@Override
	public int compareTo(ChatMessageEntityItem anotherItem) {
		// Items without a message sort after those with one, and two such items compare equal.
		// E.g. creation times 100 and 200 give -1, so the earlier message comes first.
		if(this.messageEntity == null){
			return anotherItem.messageEntity == null ? 0 : 1;
		}
		if(anotherItem.messageEntity == null){
			return -1;
		}
		if(this.messageEntity.getCreateTime() > anotherItem.messageEntity.getCreateTime()){
			return 1;
		}else if(this.messageEntity.getCreateTime() < anotherItem.messageEntity.getCreateTime()){
			return -1;
		}
		
		return 0;
	}

}
