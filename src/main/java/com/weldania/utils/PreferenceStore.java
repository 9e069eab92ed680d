/*
 * Wraps one SharedPreferences file with typed getters and setters that write asynchronously
 * through apply(). All other code reaches it through the static instance. Numbers that the code
 * stores as strings are read back through getInt.
 */
package com.weldania.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.weldania.R;

/**
 * The app's settings and session values, kept in the SharedPreferences file named after the app.
 * The application creates the one instance when it starts. Missing values read as "", false or 0.
 */
public class PreferenceStore {

    /**
     * Null until the application assigns it. Any read before that throws NullPointerException.
     */
    public static PreferenceStore instance;

    private final SharedPreferences preferences;

    public PreferenceStore(Context context) {
        // The file name comes from the app title string, so changing that string makes the app
        // open a different, empty file.
        this.preferences = context.getSharedPreferences(context.getString(R.string.title_app_name), Context.MODE_PRIVATE);
    }

    public void saveString(String key, String value) {
        // apply() writes in the background. A read right after the call already sees the new value
        // in memory.
        preferences.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void saveBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void saveLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public long getLong(String key) {
        return preferences.getLong(key, 0L);
    }

    /**
     * Numbers such as the limits are saved as strings, so they are parsed here.
     */
    public int getInt(String key) {
        String value = getString(key);
        // An empty or missing value gives 0. A non-numeric string throws NumberFormatException to
        // the caller.
        return value.isEmpty() ? 0 : Integer.parseInt(value);
    }

    /**
     * The signed-in user's full jid.
     */
    public String getUserKey() {
        // Empty when no user is signed in, since missing strings read as "".
        return getString("sender_user_jid");
    }
}
