package dorbevio.turizmo.rinkodara.com.turizmogidas.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores the logged-in user's profile in its own SharedPreferences file. The profile exists only
 * while the user is logged in; clearUserProfile removes it.
 */
public class UserPreferencesManager {
    public static final String USER_ID = "USER_ID";
    public static final String SESSION_ID = "SESSION_ID";
    public static final String LOGIN_TYPE = "LOGIN_TYPE";
    public static final String PROFILE_URL = "PROFILE_URL";
    public static final String NAME = "NAME";
    public static final String EMAIL = "EMAIL";
    public static final String TOKEN = "TOKEN";

    private static final String PREFS_NAME = "user_profile";

    private static UserPreferencesManager instance;
    private final SharedPreferences preferences;

    private UserPreferencesManager(Context context) {
        // The application context is kept, not the caller's, so the singleton holds no activity
        // alive.
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so two threads calling first still get one instance; the context of that first
     * call is the one used.
     */
    public static synchronized UserPreferencesManager getInstance(Context context) {
        if (instance == null) {
            instance = new UserPreferencesManager(context);
        }
        return instance;
    }

    /**
     * Every value is kept as text; a missing one reads as an empty string.
     */
    public String getPrefValue(String key) {
        return preferences.getString(key, "");
    }

    /**
     * url may be null (no profile picture).
     */
    public void saveUserProfile(int userId, String sessionId, String loginType, String url,
                                String name, String email, String token) {
        // apply writes to disk in the background, but reads on these preferences see the new
        // values at once. userId is stored as decimal text, so an id of 0 is stored as "0".
        preferences.edit()
                .putString(USER_ID, String.valueOf(userId))
                .putString(SESSION_ID, sessionId)
                .putString(LOGIN_TYPE, loginType)
                .putString(PROFILE_URL, url)
                .putString(NAME, name)
                .putString(EMAIL, email)
                .putString(TOKEN, token)
                .apply();
    }

    public boolean isLoggedIn() {
        // Logged in means a USER_ID is stored; after saveUserProfile this is always true, whatever
        // the other values are.
        return !Utils.isEmpty(getPrefValue(USER_ID));
    }

    public void clearUserProfile() {
        // Clears every key in this file, not only the ones listed above.
        preferences.edit().clear().apply();
    }
}
