/*
 * Holds a single chat_web_id string, the same shape as MobileLogoutGson but a separate type.
 */
package com.veltatix.chat.api.webchat.datamodels;

public class MobilePongGson {

    public String chat_web_id;

    public MobilePongGson() {
    }

    public MobilePongGson(String chat_web_id) {
        this.chat_web_id = chat_web_id;
    }

}// end class
