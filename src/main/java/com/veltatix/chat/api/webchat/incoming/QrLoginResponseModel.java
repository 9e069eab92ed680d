/*
 * Holds a success flag and a message string; the flag stays false when the no-argument constructor
 * is used.
 */
package com.veltatix.chat.api.webchat.incoming;

public class QrLoginResponseModel {
    public boolean is_success;
    public String message;

    public QrLoginResponseModel() {
    }

    public QrLoginResponseModel(boolean is_success, String message) {
        this.is_success = is_success;
        this.message = message;
    }
}
