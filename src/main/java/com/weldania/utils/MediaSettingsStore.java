/*
 * Reads and writes MediaSetting objects through PreferenceStore, using Gson for the JSON. On every
 * read, the auto-download flag comes from the separate "media_auto_download" boolean and not from
 * the stored JSON. As a result, the Settings switch always wins over what a saved setting holds.
 */
package com.weldania.utils;

import android.text.TextUtils;

import com.weldania.models.MediaSetting;

/**
 * Keeps the media auto-download settings, one per network key ("media_wifi",
 * "media_mobile_network"), as JSON in the preferences, and the save-to-gallery flag.
 */
public class MediaSettingsStore {

    /**
     * Missing booleans read as false, so saving to the gallery is off until setSaveMedia(true).
     */
    private static final String KEY_SAVE_MEDIA = "save_media";
    private static final String KEY_AUTO_DOWNLOAD = "media_auto_download";

    /**
     * The stored setting for key, or a new one that downloads nothing when none is stored. Its
     * auto-download flag is the Settings switch ("media_auto_download").
     */
    public MediaSetting getMediaSetting(String key) {
        MediaSetting setting = null;
        String json = PreferenceStore.instance.getString(key);
        if (!TextUtils.isEmpty(json)) {
            try {
                setting = AppUtils.gson().fromJson(json, MediaSetting.class);
            } catch (Exception e) {
                Logger2.logException(e);
            }
        }
        // Unreadable JSON, or JSON saved for another key, is replaced by a fresh default for the
        // requested key. The caller always gets a setting whose key matches.
        if (setting == null || !key.equals(setting.getKey())) {
            setting = new MediaSetting(key);
        }
        // Applied after parsing, so any auto-download value inside the stored JSON is overwritten.
        setting.setAutoDownloadEnabled(PreferenceStore.instance.getBoolean(KEY_AUTO_DOWNLOAD));
        return setting;
    }

    /**
     * Stored under the setting's own key, replacing what was there.
     */
    public void saveMediaSetting(MediaSetting setting) {
        // The whole object is serialised, auto-download flag included, even though getMediaSetting
        // ignores that flag when reading.
        PreferenceStore.instance.saveString(setting.getKey(), AppUtils.gson().toJson(setting));
    }

    /**
     * Whether downloaded media is kept visible to the gallery; off until set.
     */
    public boolean isSaveMedia() {
        return PreferenceStore.instance.getBoolean(KEY_SAVE_MEDIA);
    }

    public void setSaveMedia(boolean saveMedia) {
        PreferenceStore.instance.saveBoolean(KEY_SAVE_MEDIA, saveMedia);
    }
}
