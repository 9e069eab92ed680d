/*
 * Plain holder for a file attachment: URL, byte size, file name and a download flag. The
 * constructor copies each argument unchanged.
 */
package com.veltatix.chat.api.webchat.datamodels;

public class ChatMessageAttachmentFileGson {

    public String file_url;
    public long file_size;
    public String file_name;

    /**
     * An int flag like the other attachment types, so any integer is accepted.
     */
    public int is_downloaded;

    public ChatMessageAttachmentFileGson() {
    }

    public ChatMessageAttachmentFileGson(String file_url, long file_size, String file_name, int is_downloaded) {
        this.file_url = file_url;
        this.file_size = file_size;
        this.file_name = file_name;
        this.is_downloaded = is_downloaded;
    }

}// end class
