package com.dalmetra.com.api.response;

import com.google.gson.annotations.SerializedName;

public class StatusItem {
    @SerializedName("type")
    public String type;
    @SerializedName("status")
    public String status;
    @SerializedName("timeout")
    public int timeout;
    @SerializedName("success")
    public boolean success;
    @SerializedName("url")
    public String url;

    public StatusItem() {
        this.success = false;
    }
}
