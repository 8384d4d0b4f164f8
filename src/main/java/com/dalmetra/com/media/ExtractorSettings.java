package com.dalmetra.com.media;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class ExtractorSettings {
    public ExtractorSettings(String str) {
        this.checkMimeType = false;
        this.internalApiStatus = 0;
        this.type = str;
    }
    @SerializedName("url")
    public String url;
    @SerializedName("opens")
    public String opens;
    @SerializedName("allowed")
    public ArrayList<String> allowed;
    @SerializedName("type")
    public String type;
    @SerializedName("js")
    public String js;
    @SerializedName("timeout")
    public long timeout;
    @SerializedName("checkMimeType")
    public boolean checkMimeType;
    @SerializedName("internalApiStatus")
    public int internalApiStatus;
}
