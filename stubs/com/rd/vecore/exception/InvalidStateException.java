/*
 * Stand-in for the RuiDong editor SDK's InvalidStateException (the SDK is not served).
 */
package com.rd.vecore.exception;

public class InvalidStateException extends Exception {
    public InvalidStateException(String message) {
        super(message);
    }
}
