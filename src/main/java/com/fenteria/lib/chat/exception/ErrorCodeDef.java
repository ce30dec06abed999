/*
 * Int error codes that are handed to ChatLibException.
 */
package com.fenteria.lib.chat.exception;

/**
 * 聊天库的错误码
 */
public class ErrorCodeDef {

    public static final int MESSAGE_NOT_LOGIN = 1;
}
