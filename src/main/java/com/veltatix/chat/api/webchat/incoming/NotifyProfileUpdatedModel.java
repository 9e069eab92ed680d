/*
 * Holds one username in a public field, set directly or through the constructor.
 */
package com.veltatix.chat.api.webchat.incoming;

public class NotifyProfileUpdatedModel {
    public String username;

    public NotifyProfileUpdatedModel() {
    }

    public NotifyProfileUpdatedModel(String username) {
        this.username = username;
    }
}
