/*
 * Holds only a sticker's file URL, with no size or download flag.
 */
package com.veltatix.chat.api.webchat.datamodels;

public class ChatMessageAttachmentStickerGson {

    public String file_url;

    public ChatMessageAttachmentStickerGson() {
    }

    public ChatMessageAttachmentStickerGson(String file_url) {
        this.file_url = file_url;
    }

}// end class
