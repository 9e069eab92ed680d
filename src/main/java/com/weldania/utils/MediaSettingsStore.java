package com.weldania.utils;

import android.text.TextUtils;

import com.weldania.models.MediaSetting;

/**
 * Keeps the media auto-download settings, one per network key ("media_wifi",
 * "media_mobile_network"), as JSON in the preferences, and the save-to-gallery flag.
 */
public class MediaSettingsStore {

    private static final String KEY_SAVE_MEDIA = "save_media";

    /**
     * The stored setting for key, or a new one that downloads nothing when none is stored.
     */
    public MediaSetting getMediaSetting(String key) {
        String json = PreferenceStore.instance.getString(key);
        if (!TextUtils.isEmpty(json)) {
            try {
                MediaSetting setting = AppUtils.gson().fromJson(json, MediaSetting.class);
                if (setting != null && key.equals(setting.getKey())) {
                    return setting;
                }
            } catch (Exception e) {
                Logger2.logException(e);
            }
        }
        return new MediaSetting(key);
    }

    /**
     * Stored under the setting's own key, replacing what was there.
     */
    public void saveMediaSetting(MediaSetting setting) {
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
