package com.zm.lib.chat.message;

import java.util.List;

/**
 * An IM message's content with its receivers (a user, a group or a room).
 */
public class RongMessage {

    private RongBaseContentBody content;

    private List<String> toUserIds;

    public RongBaseContentBody getContent() {
        return content;
    }

    public void setContent(RongBaseContentBody content) {
        this.content = content;
    }

    public List<String> getToUserIds() {
        return toUserIds;
    }

    public void setToUserIds(List<String> toUserIds) {
        this.toUserIds = toUserIds;
    }
}
