/*
 * Plain holder for an image attachment: URL, byte size, optional caption and download flag.
 * Nothing is validated.
 */
package com.veltatix.chat.api.webchat.datamodels;

public class ChatMessageAttachmentImageGson {

    public String file_url;
    public long file_size;
    public String caption;

    /**
     * An int flag, so any value is stored, not only 0 or 1.
     */
    public int is_downloaded;

    public ChatMessageAttachmentImageGson() {
    }

    public ChatMessageAttachmentImageGson(String file_url, long file_size, String caption, int is_downloaded) {
        this.file_url = file_url;
        this.file_size = file_size;
        this.caption = caption;
        this.is_downloaded = is_downloaded;
    }

}// end class
