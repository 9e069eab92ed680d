/*
 * Plain holder for an audio attachment. Both constructors only assign fields and check nothing, so
 * any null, empty or negative value stays as given.
 */
package com.veltatix.chat.api.webchat.datamodels;

public class ChatMessageAttachmentAudioGson {

    public String duration;
    public String file_url;
    public long file_size;

    /**
     * An int rather than a boolean, so values other than 0 and 1 are stored without complaint.
     */
    public int is_downloaded;

    public ChatMessageAttachmentAudioGson() {
    }

    public ChatMessageAttachmentAudioGson(String duration, String file_url, long file_size, int is_downloaded) {
        this.duration = duration;
        this.file_url = file_url;
        this.file_size = file_size;
        this.is_downloaded = is_downloaded;
    }

}// end class
