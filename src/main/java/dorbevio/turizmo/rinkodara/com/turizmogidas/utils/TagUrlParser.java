/*
 * Reads a scanned text and decides what it points to: a POI or route page of the guide site, or
 * any other web address. The constructor does all the parsing and sets generalType plus the fields
 * that type needs. getIntent then turns that into an Intent for the matching screen or a browser
 * view, or returns null when nothing was recognised. A site link whose type letter is neither p
 * nor r is checked again as a plain web address.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.URLUtil;

import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.pois.PoisnewDetailActivity;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes.RoutesnewActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TagUrlParser {

    private static final String TYPE_POI = "p";
    private static final String TYPE_ROUTE = "r";

    private static String TAG = TagUrlParser.class.getSimpleName();

    public static final int GTYPE_TOURISM_PAGE = 1;
    public static final int GTYPE_GAME_TAG = 2;
    public static final int GTYPE_EXTERNAL_URL = 3;

    private String url;
    private String externalUrl;

    private String type;

    private Integer itemId;

    /**
     * 0 means nothing was recognised, and getIntent returns null for it.
     */
    private Integer generalType = 0;

    public TagUrlParser(String contents) {
        Log.d(TAG, "parse(): " + contents);

        Pattern pattern;

        // Trying to match TOURISM page link
        String regex = "(https://www.guide-portal.example)\\/qr\\/(.)([0-9]+)";
        // find() matches anywhere in the text. Group 2 is any single character and group 3 the
        // digits after it, so a path ending in /qr/p123 gives type "p" and itemId 123. Digits
        // beyond int range make Integer.valueOf throw a NumberFormatException out of the
        // constructor.
        pattern = Pattern.compile(regex);
        Matcher matcherTraditional = pattern.matcher(contents);


        if (matcherTraditional.find()) {
            Log.d(TAG, "RASTAS bendras: " + matcherTraditional.group());
            Log.d(TAG, "RASTAS url: " + matcherTraditional.group(1));
            Log.d(TAG, "RASTAS type: " + matcherTraditional.group(2));
            Log.d(TAG, "RASTAS itemId: " + matcherTraditional.group(3));
            url = matcherTraditional.group(1);
            type = matcherTraditional.group(2);
            itemId = Integer.valueOf(matcherTraditional.group(3));

            // Any other letter leaves generalType at 0, so the whole text is tried as an external
            // address below.
            if (type.equals(TYPE_POI) || type.equals(TYPE_ROUTE)) {
                generalType = GTYPE_TOURISM_PAGE;
                Log.d(TAG, "VALID TOURISM PAGE: " + type);
            }
        }

        // Trying to match an external URL
        if (generalType == 0) {
            String url = String.valueOf(contents);
            // matching URL starting with www.
            Pattern wwwPattern = Pattern.compile("^www[.]");
            Matcher wwwMatcher = wwwPattern.matcher(contents);
            if (wwwMatcher.find()) {
                url = "http://" + url;
            }

            if (URLUtil.isNetworkUrl(url)) {
                Log.d(TAG, "VALID URL");
                externalUrl = url;
                generalType = GTYPE_EXTERNAL_URL;

            }
        }

    }

    public Intent getIntent(Context context) {
        Log.d(TAG, "getIntent() for " + generalType);
        switch (generalType) {
            case GTYPE_TOURISM_PAGE:
                Log.d(TAG, "Scanned URL is from this app, opening activity");
                if (type.equals(TYPE_POI)) {
                    return PoisnewDetailActivity.newInstance(context, itemId);
                } else if (type.equals(TYPE_ROUTE)) {
                    return RoutesnewActivity.newInstance(context, "routeClick", itemId, -1);
                } else {
                    return null;
                }
            case GTYPE_EXTERNAL_URL:
                // A browser-style view of the address; the caller has to start it.
                Intent intentbr = new Intent(Intent.ACTION_VIEW);
                intentbr.setData(Uri.parse(externalUrl));
                return intentbr;

            default:
                return null;

        }
    }

    public int getGeneralType() {
        return generalType;
    }
}
