/*
 * Pairs a local File with its thumbnail, remote URL and int type.
 */
package com.veltatix.chat.api.responsemodels;

import java.io.File;
import java.io.Serializable;
import java.net.URL;

public class Attachment implements Serializable {
    public String thumbnail_url;
    public File file;
    public URL s3Url;
    public int type;

    /**
     * Divides file.length() by 1024 twice, so 2,097,152 bytes gives 2.0; a null file throws
     * NullPointerException.
     */
    public double getFileSize() {
        return (file.length() / 1024.000) / 1024.000;
    }

    public enum Type {
        AUDIO(0), VIDEO(1), IMAGE(2), DOC(3), LOCATION(4), OTHER(5), STICKER(6), CONTACT(7);

        private int code;

        Type(int code) {
            this.code = code;
        }
    }
}
