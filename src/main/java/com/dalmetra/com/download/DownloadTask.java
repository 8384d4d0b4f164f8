/*
 * Holds one download's request, its mutable status, progress and result file, and an id taken from
 * a static counter.
 */
package com.dalmetra.com.download;

import com.dalmetra.com.media.MediaRequest;

import java.io.File;
import java.io.Serializable;

public class DownloadTask implements Serializable {

    public MediaRequest request;
    public int status = 0;
    public int progress = 0;
    public File file = null;
    private int id;
    private static int idx = 1;

    public int getId() {
        return id;
    }

    public DownloadTask(MediaRequest source) {
        super();
        // Ids start at 1 and step by 4, giving 1, 5, 9. The counter is static, so all tasks share
        // it and serialization leaves it out.
        id = idx;
        idx += 4;
        this.request = source;
    }

}
