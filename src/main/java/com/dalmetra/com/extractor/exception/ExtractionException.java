package com.dalmetra.com.extractor.exception;

// Thrown when YouTube's answer can't be read or the video can't be played
public class ExtractionException extends Exception {
    public ExtractionException(String message) {
        super(message);
    }

    public ExtractionException(String message, Throwable cause) {
        super(message, cause);
    }
}
