/*
 * One extractor entry, as read by its @c keys from the config's mp4 or mp3 lists.
 */
package com.dalmetra.com.media;

import java.util.ArrayList;

import j.a.d.v.c;

public class ExtractorSettings {
    /**
     * Both values set here equal Java defaults, so an instance built without this constructor
     * differs only in type.
     */
    public ExtractorSettings(String str) {
        this.checkMimeType = false;
        this.internalApiStatus = 0;
        this.type = str;
    }
    @c("url")
    public String url;
    @c("opens")
    public String opens;
    @c("allowed")
    public ArrayList<String> allowed;
    @c("type")
    public String type;
    @c("js")
    public String js;
    @c("timeout")
    public long timeout;
    @c("checkMimeType")
    public boolean checkMimeType;
    @c("internalApiStatus")
    public int internalApiStatus;
}
