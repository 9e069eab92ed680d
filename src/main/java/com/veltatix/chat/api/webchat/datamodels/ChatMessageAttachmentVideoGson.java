/*
 * Plain holder for a video attachment: URL, byte size, caption, duration as text and a download
 * flag. The constructor copies arguments unchanged.
 */
package com.veltatix.chat.api.webchat.datamodels;

public class ChatMessageAttachmentVideoGson {

    public String file_url;
    public long file_size;
    public String caption;
    public String duration;

    /**
     * An int flag, so any integer is stored without a check.
     */
    public int is_downloaded;

    public ChatMessageAttachmentVideoGson() {
    }

    public ChatMessageAttachmentVideoGson(String file_url, long file_size, String caption, String duration, int is_downloaded) {
        this.file_url = file_url;
        this.file_size = file_size;
        this.caption = caption;
        this.duration = duration;
        this.is_downloaded = is_downloaded;
    }

}// end class
