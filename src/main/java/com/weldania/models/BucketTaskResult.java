/*
 * Plain holder for one URL; getUrl returns null until setUrl is called with a value.
 */
package com.weldania.models;

import java.net.URL;

/**
 * Result of a file upload task: the URL the uploaded file can be fetched from, or null when the
 * upload did not finish.
 */
public class BucketTaskResult {

    private URL url;

    public URL getUrl() {
        return url;
    }

    public void setUrl(URL url) {
        this.url = url;
    }
}
