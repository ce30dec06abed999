/*
 * A checked exception whose message begins with an error code.
 */
package com.fenteria.lib.chat.exception;

/**
 * 聊天库的异常, 带错误码(见 ErrorCodeDef)
 */
public class ChatLibException extends Exception {

    public ChatLibException(int errorCode, String message) {
        // Code 1 with the text "not login" gives the message "1: not login".
        super(errorCode + ": " + message);
    }
}
