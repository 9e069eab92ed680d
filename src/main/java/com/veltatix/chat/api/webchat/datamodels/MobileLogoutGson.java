/*
 * Holds a single chat_web_id string, with no other data or logic.
 */
package com.veltatix.chat.api.webchat.datamodels;

public class MobileLogoutGson {

    public String chat_web_id;

    public MobileLogoutGson() {
    }

    public MobileLogoutGson(String chat_web_id) {
        this.chat_web_id = chat_web_id;
    }

}// end class
