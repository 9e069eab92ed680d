/*
 * Reads the core API settings from the app's string resources through the ChatApplication
 * singleton: app id, API key, HMAC secret, default audience, settings endpoint and the upload
 * container names. Each getter looks its resource up again on every call. Nothing is cached, and
 * ChatApplication.getInstance() must already be set when any getter runs.
 */
package com.weldania.api;

import com.weldania.R;
import com.weldania.ChatApplication;

public final class CoreApiConfig {

    public static String getAppId() {
        return ChatApplication.getInstance().getString(R.string.core_api_app_id);
    }

    public static String getApiKey() {
        return ChatApplication.getInstance().getString(R.string.core_api_api_key);
    }

    /**
     * The Base64 HMAC secret that SignatureInterceptor signs each core API request with.
     */
    public static String getApiSecret() {
        return ChatApplication.getInstance().getString(R.string.core_api_api_secret);
    }

    /**
     * Fallback audience for CoreApiRequest and CoreUploadRequest when their CoreApi row is
     * missing, and the audience whose stored token fetchCoreApis sends.
     */
    public static String getAudience() {
        return ChatApplication.getInstance().getString(R.string.core_api_audience);
    }

    public static String getSettingsUrl() {
        String domain = ChatApplication.getInstance().getString(R.string.core_api_domain);
        // Plain concatenation: a domain with no trailing slash gets /app/v1/getSettings appended,
        // while one ending in a slash yields a double slash before app.
        return domain + "/app/v1/getSettings";
    }

    public static String getChatFileContainer() {
        return ChatApplication.getInstance().getString(R.string.container_chat_file);
    }

    public static String getChatAudioContainer() {
        return ChatApplication.getInstance().getString(R.string.container_chat_audio);
    }

    public static String getChatImageContainer() {
        return ChatApplication.getInstance().getString(R.string.container_chat_image);
    }

    public static String getChatVideoContainer() {
        return ChatApplication.getInstance().getString(R.string.container_chat_video);
    }

    public static String getCustomStickerContainer() {
        return ChatApplication.getInstance().getString(R.string.container_chat_custom_sticker);
    }

    public static String getSelfieStickerContainer() {
        return ChatApplication.getInstance().getString(R.string.container_chat_selfie_sticker);
    }

    public static String getChannelImageContainer() {
        return ChatApplication.getInstance().getString(R.string.container_channel_image);
    }

    public static String getChannelVideoContainer() {
        return ChatApplication.getInstance().getString(R.string.container_channel_video);
    }
}
