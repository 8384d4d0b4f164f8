/*
 * Checked exception built from a message only, with no cause.
 */
package com.dalmetra.com.error;

public class NetworkException extends BaseException {
    public NetworkException(String message) {
        super(message);
    }
}
