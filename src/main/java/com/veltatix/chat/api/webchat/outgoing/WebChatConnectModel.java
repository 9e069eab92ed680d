package com.veltatix.chat.api.webchat.outgoing;

public class WebChatConnectModel {
    public String chat_web_id;

    public WebChatConnectModel() {
    }

    /**
     * Holds only chat_web_id. The empty constructor leaves it null.
     */
    public WebChatConnectModel(String chat_web_id) {
        this.chat_web_id = chat_web_id;
    }
}
