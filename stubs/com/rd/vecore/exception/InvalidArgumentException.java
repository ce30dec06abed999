/*
 * Stand-in for the RuiDong editor SDK's InvalidArgumentException (the SDK is not served).
 */
package com.rd.vecore.exception;

public class InvalidArgumentException extends Exception {
    public InvalidArgumentException(String message) {
        super(message);
    }

    public InvalidArgumentException(String message, Throwable cause) {
        super(message, cause);
    }
}
