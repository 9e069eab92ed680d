package com.veltatix.chat.api.webchat.outgoing;

public class WebChatPongModel {
    public String chat_web_id;

    public WebChatPongModel() {
    }

    /**
     * Single-field payload. chat_web_id is stored as given, without checks.
     */
    public WebChatPongModel(String chat_web_id) {
        this.chat_web_id = chat_web_id;
    }
}
