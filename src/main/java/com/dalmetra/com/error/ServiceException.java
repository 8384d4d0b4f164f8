/*
 * A kind of ApiException built from a message alone.
 */
package com.dalmetra.com.error;

public class ServiceException extends ApiException {
    public ServiceException(String message) {
        super(message);
    }
}
