/*
 * Holds four optional strings sent with a web chat message: namespace, message type, broadcast id
 * and block target. Nothing here checks which ones are present.
 */
package com.veltatix.chat.api.webchat.datamodels;

public class WebSendChatContentGson {

    public String xmlns;
    public String message_type;
    public String broadcast_id;
    public String block_user;

    public WebSendChatContentGson() {
    }

    public WebSendChatContentGson(String xmlns, String message_type, String broadcast_id, String block_user) {
        this.xmlns = xmlns;
        this.message_type = message_type;
        this.broadcast_id = broadcast_id;
        this.block_user = block_user;
    }

}// end class
