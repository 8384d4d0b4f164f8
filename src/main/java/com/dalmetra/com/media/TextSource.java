/*
 * Holds one text string; the constructor's argument replaces the "" initializer.
 */
package com.dalmetra.com.media;

public class TextSource implements MediaSource {
    public TextSource(String text) {
        this.text = text;
    }
    public String text = "";

}
