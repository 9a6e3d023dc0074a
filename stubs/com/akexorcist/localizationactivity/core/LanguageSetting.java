// Stand-in for com.akexorcist:localization (LanguageSetting), which the registries here do not
// serve. It only keeps the app's chosen language in SharedPreferences; it does not change the
// resources' locale.
package com.akexorcist.localizationactivity.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

public class LanguageSetting {
    private static final String PREFS_NAME = "localization_language";
    private static final String KEY_LANGUAGE = "language_tag";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The chosen language, or the device's default locale while none was chosen.
     */
    public static Locale getLanguage(Context context) {
        String tag = prefs(context).getString(KEY_LANGUAGE, null);
        if (tag == null) {
            return Locale.getDefault();
        }
        return Locale.forLanguageTag(tag);
    }

    /**
     * Stores the locale and returns it.
     */
    public static Locale setLanguage(Context context, Locale locale) {
        prefs(context).edit().putString(KEY_LANGUAGE, locale.toLanguageTag()).apply();
        return locale;
    }
}
