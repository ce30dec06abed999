// Stand-in for the RongCloud IM SDK's conversation: only its type is used.
package io.rong.imlib.model;

public class Conversation {

    public enum ConversationType {
        PRIVATE, CHATROOM, GROUP
    }
}
