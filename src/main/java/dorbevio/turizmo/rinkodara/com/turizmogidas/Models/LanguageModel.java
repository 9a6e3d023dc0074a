/*
 * Represents one selectable language by its code and looks up its display name and flag image by
 * resource name at run time. The code is also the tag. The name comes from the string resource
 * "lang_select_" plus the code, and the flag from a drawable named exactly the code. The list of
 * available languages comes from FlavorConfig.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.Models;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;

import dorbevio.turizmo.rinkodara.com.turizmogidas.utils.FlavorConfig;

import java.util.List;

public class LanguageModel {
    private static final String TAG = LanguageModel.class.getSimpleName();
    private final String langCode;
    private int langName;

    public LanguageModel(String langCode) {
        Log.d(TAG, "LanguageModel(): " + langCode);
        this.langCode = langCode;
    }

    /**
     * Example: code "en" looks up the string lang_select_en. A missing resource makes
     * getIdentifier return 0 and getString throw; that exception is caught here and turned into an
     * empty string.
     */
    public String getLangName(Context context) {
        try {
            return context.getString(context.getResources().getIdentifier("lang_select_" + getLangTag(), "string", context.getPackageName()));
        } catch (Exception e) {
            Log.d(TAG, "ERROR: LANGUAGE TITLE NOT FOUND: " + getLangTag());
            e.printStackTrace();
            return "";
        }
    }

    /**
     * A missing drawable yields null instead of an exception, so callers must allow a null flag.
     * Context.getDrawable needs API level 21.
     */
    public Drawable getFlagDrawable(Context context) {
        try {
            return context.getDrawable(context.getResources().getIdentifier(getLangTag(), "drawable", context.getPackageName()));
        } catch (Exception e) {
            Log.e(TAG, "ERROR: LANGUAGE IMAGE NOT FOUND: " + getLangTag());
            e.printStackTrace();
            return null;
        }
    }

    public String getLangTag() {
        return langCode;
    }

    public static List<LanguageModel> getLanguageList(Context context) {
        Log.d(TAG, "getLanguageList()");

        return FlavorConfig.getProjectLangs();
    }

}
