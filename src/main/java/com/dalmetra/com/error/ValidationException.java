/*
 * Checked exception built from a message and a url; getMessage returns the message.
 */
package com.dalmetra.com.error;

public class ValidationException extends BaseException {
    public ValidationException(String message, String url) {
        super(message);
    }
}
