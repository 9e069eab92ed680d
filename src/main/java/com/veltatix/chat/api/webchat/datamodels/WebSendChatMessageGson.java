/*
 * Holds the addressing of a web chat message: recipient, type and id.
 * WebSendChatGson.getDecryptedBody passes the id to the decryptor, so changing it changes how the
 * body decrypts.
 */
package com.veltatix.chat.api.webchat.datamodels;

public class WebSendChatMessageGson {

    public String to;
    public String type;
    public String id;

    public WebSendChatMessageGson() {
    }

    public WebSendChatMessageGson(String to, String type, String id) {
        this.to = to;
        this.type = type;
        this.id = id;
    }

}// end class
