/*
 * Holds a single chat_web_id in a public field, set directly or through the constructor.
 */
package com.veltatix.chat.api.webchat.incoming;

public class WebChatLogoutModel {
    public String chat_web_id;

    public WebChatLogoutModel() {
    }

    public WebChatLogoutModel(String chat_web_id) {
        this.chat_web_id = chat_web_id;
    }
}
