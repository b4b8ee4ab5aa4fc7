/*
 * Thin wrapper over the app's default SharedPreferences that stores string, int and boolean values
 * by key.
 */
package com.bridefen.SessionManager;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SessionManager {
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;

    public SessionManager(Context context) {
        pref = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void setPrefrences(String key, String value) {
        // Each setter opens its own editor and calls apply(), so the value is visible in memory at
        // once and written to disk asynchronously.
        editor = pref.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public void setPrefrences(String key, int value) {
        editor = pref.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public void setPrefrences(String key, boolean value) {
        editor = pref.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * Getters return the given default when the key is absent. Reading a key stored as another
     * type throws ClassCastException.
     */
    public String getPrefrence(String key, String value) {
        return pref.getString(key, value);
    }

    public int getPrefrence(String key, int value) {
        return pref.getInt(key, value);
    }

    public boolean getPrefrence(String key, boolean value) {
        return pref.getBoolean(key, value);
    }
}
