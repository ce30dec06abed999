package com.fenteria.lib.chat.message;

/**
 * What a user event or system message leads to when tapped; the int code travels in the message.
 */
public enum ChatMessageCommandType {
    REDIRECT_TO_COMPOSITION_PAGE(1),   //跳转到作品页
    REDIRECT_TO_PLAYER_PAGE(2),        //跳转到用户主页
    EVENT_RANKING_CHNAGED(3);          //作品的排名被超过

    private final int type;

    ChatMessageCommandType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * A code with no constant gives null.
     */
    public static ChatMessageCommandType fromInt(int type) {
        for (ChatMessageCommandType commandType : values()) {
            if (commandType.type == type) {
                return commandType;
            }
        }
        return null;
    }
}
