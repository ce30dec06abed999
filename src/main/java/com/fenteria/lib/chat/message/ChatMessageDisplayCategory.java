package com.fenteria.lib.chat.message;

/**
 * Where a user event or system message is listed; the int code travels in the message and the
 * name groups the system messages.
 */
public enum ChatMessageDisplayCategory {
    RELATIONSHIP(1, "relationship"),    //关注
    COMMENT(2, "comment"),              //评论
    GIFT(3, "gift"),                    //礼物
    ASSISTANT(4, "assistant"),          //赞
    K_GOD(5, "k_god"),                  //K神
    GOLD(6, "gold"),                    //金币
    RANKING(7, "ranking"),              //上榜
    COMPOSITION(8, "composition"),      //作品
    UPGRADE(9, "upgrade");              //升级

    private final int type;
    private final String name;

    ChatMessageDisplayCategory(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    /**
     * A code with no constant gives null.
     */
    public static ChatMessageDisplayCategory fromInt(int type) {
        for (ChatMessageDisplayCategory category : values()) {
            if (category.type == type) {
                return category;
            }
        }
        return null;
    }
}
