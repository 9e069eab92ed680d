/*
 * Wraps a typed payload in an envelope that also carries language, device type, app version,
 * chat_web_id and action. The six-argument constructor takes every field from the caller, while
 * the three-argument one fills language, device type and app version from fixed defaults.
 */
package com.veltatix.chat.api.webchat.outgoing;

import java.util.Locale;

public class GenericOutgoingModel<T> {
    public String language;
    public int device_type;
    public int app_version;
    public String chat_web_id;
    public String action;
    public T data;

    public GenericOutgoingModel() {
    }

    public GenericOutgoingModel(String language, int device_type, int app_version, String chat_web_id, String action, T data) {
        this.language = language;
        this.device_type = device_type;
        this.app_version = app_version;
        this.chat_web_id = chat_web_id;
        this.action = action;
        this.data = data;
    }

    public GenericOutgoingModel(String chat_web_id, String action, T data) {
        // The language code of the default locale is read once, at construction, so a later locale
        // change leaves an already built envelope unchanged.
        this.language = Locale.getDefault().getLanguage();
        this.device_type = 0;
        this.app_version = 116;
        this.chat_web_id = chat_web_id;
        this.action = action;
        this.data = data;
    }
}
