/*
 * Exception for API failures, carrying a message and optionally its cause.
 */
package com.dalmetra.com.error;

public class ApiException extends BaseException {
    public ApiException(String message) {
        super(message);
    }
    public ApiException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
