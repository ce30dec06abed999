/*
 * Maps chat message kinds to a wire name and a numeric code, and resolves a kind from a code given
 * as an int or as decimal text; any code it does not recognize yields UNKNOWN.
 */
package com.fenteria.lib.chat.message;

public enum ChatMessageType {
	//消息类型
	UNKNOWN("UNKNOWN", 0),
	
	PERSONAL_MESSAGE("PERSIONAL", 1),	//一对一普通消息
	GROUP_MESSAGE("GROUP", 2),	//一群多普通消息
	USER_EVENT_MESSAGE("USER", 4),//用户事件消息

	SYSTEM_MESSAGE("SYSTEM", 5),	//系统消息
	ROOM_MESSAGE("ROOM", 9),		//房间消息
	TVBOX_MESSAGE("TVBOX", 20), 	//盒子消息
	LIVE_BROADCAST_MESSAGE("LIVECAST", 21)	//直播消息
	;
	
	private String name = null;
	private int type = 0;
	
	private ChatMessageType(String msgName, int msgType){
		setName(msgName);
		setType(msgType);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Text that is not a plain decimal integer, including null, makes Integer.valueOf throw
	 * NumberFormatException. That leaves type at 0, which gives UNKNOWN; "21" gives
	 * LIVE_BROADCAST_MESSAGE.
	 */
	public static ChatMessageType fromString(String msgTypeString){
		int type = 0;
		try {
			type = Integer.valueOf(msgTypeString);
		} catch (NumberFormatException e) {
			
		}
		return ChatMessageType.fromInt(type);
	}
	
	/**
	 * The cases repeat the codes passed to the constants instead of reading getType, so a new
	 * constant also needs its own case here.
	 */
	public static ChatMessageType fromInt(int nMsgType){
		ChatMessageType msgType = UNKNOWN;
		
		// Codes without a case fall to UNKNOWN.
		switch(nMsgType){
			case 1:{
				msgType = PERSONAL_MESSAGE;
				break;
			}
			case 2:{
				msgType = GROUP_MESSAGE;
				break;
			}
			case 4:{
				msgType = USER_EVENT_MESSAGE;
				break;
			}
			case 5:{
				msgType = SYSTEM_MESSAGE;
				break;
			}
			case 9:{
				msgType = ROOM_MESSAGE;
				break;
			}
			case 20:{
				msgType = TVBOX_MESSAGE;
				break;
			}
			case 21:{
				msgType = LIVE_BROADCAST_MESSAGE;
				break;
			}
			case 0:
			default:{
				msgType = UNKNOWN;
				break;
			}
		}
		
		return msgType;
		
	}
}
