/*
 * Sends screen and choice events to Firebase Analytics through three static helpers, each of which
 * fills a Bundle and logs it under a standard event name. All helpers share one lazily created
 * FirebaseAnalytics instance, so callers need no setup step first.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.utils;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FAnalytics {
    public static final String LIST_NAME_GAMES="Games";
    public static final String LIST_NAME_ROUTES="Routes";
    public static final String LIST_NAME_POIS="Pois";
    public static final String LIST_NAME_GAME_CITIES="Game Cities";

    private static FirebaseAnalytics mFirebaseAnalytics;
    
    /**
     * Creates the shared instance on first use with whatever context arrives first, and returns
     * that same instance afterwards; later contexts are ignored.
     */
    static private FirebaseAnalytics getInstance(Context ctx) {
        if (mFirebaseAnalytics==null) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(ctx);

        }
        return mFirebaseAnalytics;

    }

    /**
     * Logs VIEW_ITEM with the item name plus a custom item_list parameter, such as one of the
     * LIST_NAME_ constants, so item views can be grouped by list.
     */
    public static void logOpenListItem(Context ctx, String name, String list) {

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
        bundle.putString("item_list", list);

        getInstance(ctx).logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
    }

    public static void logOpenList(Context ctx, String name) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
        getInstance(ctx).logEvent(FirebaseAnalytics.Event.VIEW_ITEM_LIST, bundle);
    }

    public static void logSelectLanguage(Context ctx, String language) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "language");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, language);
        getInstance(ctx).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

    }
}
