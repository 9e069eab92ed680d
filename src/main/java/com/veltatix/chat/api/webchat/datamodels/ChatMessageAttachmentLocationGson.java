/*
 * Holds a latitude and longitude as floats. No range check is applied, so values outside ±90 or
 * ±180 are kept as given.
 */
package com.veltatix.chat.api.webchat.datamodels;

public class ChatMessageAttachmentLocationGson {

    public float latitude;
    public float longitude;

    public ChatMessageAttachmentLocationGson() {
    }

    public ChatMessageAttachmentLocationGson(float latitude, float longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

}// end class
