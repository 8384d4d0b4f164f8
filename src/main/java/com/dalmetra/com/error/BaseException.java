/*
 * Checked base class that ApiException, NetworkException and ValidationException extend;
 * constructors only forward to Exception.
 */
package com.dalmetra.com.error;

public class BaseException extends Exception {
    public BaseException(String message) {
        super(message);
    }
    public BaseException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
