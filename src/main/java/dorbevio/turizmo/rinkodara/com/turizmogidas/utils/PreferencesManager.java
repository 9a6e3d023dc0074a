/*
 * Wraps the app's default SharedPreferences behind a lazily created singleton with typed read and
 * write helpers. The first getInstance call fixes the preferences source. Writes use apply(), so
 * reads see them right away and they reach disk in the background. Missing keys read as 1 for
 * ints, null for strings and false for booleans.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferencesManager {
    public static final String DB_VERSION = "DB_VERSION";
    public static final String LANGUAGE = "LANGUAGE";
    public static final String NOTIFICATION_MAP = "NOTIFICATION_MAP";

    private static PreferencesManager instance;
    /**
     * Static and set in the constructor, so it is filled once, by the first getInstance call.
     */
    private static SharedPreferences preferences;

    private PreferencesManager(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The context matters only on the first call; later calls ignore it and return the same
     * instance.
     */
    public static PreferencesManager getInstance(Context context) {
        if (instance == null) {
            instance = new PreferencesManager(context);
        }
        return instance;
    }

    public void writeToPreferences(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void writeToPreferencesBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void writeToPreferences(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void writeLanguage(String lang) {
        preferences.edit().putString(LANGUAGE, lang).apply();
    }

    public String getLanguage() {
        return preferences.getString(LANGUAGE, null);
    }

    public int getPrefValue(String key) {
        // A missing key gives 1, so an unset DB_VERSION reads as 1.
        return preferences.getInt(key, 1);
    }

    /**
     * The boolean only selects this String overload; its value isn't read.
     */
    public String getPrefValue(String key, boolean doGetString) {
        return preferences.getString(key, null);
    }

    public boolean getPrefIsFirstTime(String key) {
        return preferences.getBoolean(key, false);
    }

    public boolean getPrefIfNeedToIgnore(String key) {
        return preferences.getBoolean(key, false);
    }

}
