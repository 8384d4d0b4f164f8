/*
 * One reply from the download status call that ApiClient.pollDownloadStatus reads; success stays
 * false unless the JSON sets it.
 */
package com.dalmetra.com.api.response;

import j.a.d.v.c;

public class StatusItem {
    @c("type")
    public String type;
    @c("status")
    public String status;
    @c("timeout")
    public int timeout;
    @c("success")
    public boolean success;
    @c("url")
    public String url;

    public StatusItem() {
        this.success = false;
    }
}
