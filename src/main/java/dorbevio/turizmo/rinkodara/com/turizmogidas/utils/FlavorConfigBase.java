/*
 * Holds build-wide settings read across the app: UI switches for the POI tabs and map, the API
 * address and token, the supported language codes and the entry activity. Everything is static, so
 * values are read without an instance. A subclass that redeclares a field hides it rather than
 * changing what code reading this class sees. getProjectLangs checks the build's language list
 * against the known codes, and the audio hooks return null or 0 here.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.utils;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;

import dorbevio.turizmo.rinkodara.com.turizmogidas.BuildConfig;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.LanguageModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.MediaModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.PlayerModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.HomeActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlavorConfigBase {

    // --------- UI MODIFICATION VALUES ---------
    public static boolean POIS_TAB_TRIPADVISOR = false;
    public static boolean POIS_TAB_THUMB_RATE = false;
    public static boolean POIS_TAB_AZ = true;
    public static boolean POIS_TAB_DISTANCE = true;
    /**
     * Map limits built from two corner points; the builder stretches the box to cover every point
     * passed to include().
     */
    public static LatLngBounds BASEMAP_BOUNDS = new LatLngBounds.Builder()
            .include(new LatLng(56.3215074,20.9982446))
            .include(new LatLng(53.7612107,26.8299840))
            .build();

    // allow thumbs DOWN on POI map
    public static boolean THUMBS_ALLOW_DISLIKE = true; 
    // --------------------------------------------------------------------//
  
  
    /* DONT TOUCH ANYTHING UNDER THIS */
    /* =========================================================================================== */

    public static final String TAG = FlavorConfigBase.class.getSimpleName();
                                                                           
    private static final String DEMO_API_TOKEN = "DEMO_API_TOKEN_PLACEHOLDER";

    /**
     * Known language codes, of which getProjectLangs checks only the keys. The double-brace form
     * makes an anonymous HashMap subclass that fills itself in its initializer.
     */
    private static Map<String,Integer> AVAILABLE_LANGS = new HashMap<String,Integer>() {{
            put("lt",1);
            put("en",2);
            put("ru",3);
            put("de",4);
            put("lv",5);
            put("pl",6);
            put("it",7);
    } };

    /**
     * Returned unchanged by getDefaultLang; nothing here checks it against the build's language
     * list.
     */
    private static String DEFAULT_LANG = "lt";
   
    
    public static void startARLocationActivity(Context context, Integer tagId) {
        Log.e(TAG, "startARLocationActivity(): BAD ACTIVITY ISSUED!");
    }
    public static String getAPIUrl() {
        // When a JVM system property with this key is set, it takes the place of the built-in
        // address; otherwise the concatenated default is returned.
        return System.getProperty("turizmogidas.api_url", "https://www.guide-portal.example" + "/api/" + "operation-request_v4/");
    }
    public static String getAPIToken() {
        return "API_TOKEN_PLACEHOLDER";
    }
    
    /**
     * Keeps, in order, only those build language codes found in AVAILABLE_LANGS; an unknown code
     * is logged and skipped. The result is never null: with no match it is empty, and a code
     * listed twice gives two models.
     */
    public static List<LanguageModel> getProjectLangs() {
        List<LanguageModel> langModels = new ArrayList<>();
        for (String langName: BuildConfig.LANGS) {
            if (AVAILABLE_LANGS.containsKey(langName)) {
                langModels.add(new LanguageModel(langName));
            } else {
                Log.e(TAG, "ERROR: lang ["+langName+"] from BuildConfig.LANGS does not exist in ConstVal.LANGS");
            }
        }
        return langModels;
    }

    public static String getDefaultLang() {
        return DEFAULT_LANG;
    }

    /**
     * Intent for HomeActivity; the caller has to start it.
     */
    public static Intent getHomeActivityIntent(Context context) {
        Log.d(TAG, "getHomeActivityIntent");
        return new Intent(context, HomeActivity.class);
    }

    // Audio API
    public static List<PlayerModel> getAudioPlayers() {
        return null;
    }
    public static Class<?> getAudioHardwareActivity() {
        return null;
    }
    public static int getAudioApiView() {
        return 0;
    }
    public static void eventPlayAudio(MediaModel mediaModel) {}
}
