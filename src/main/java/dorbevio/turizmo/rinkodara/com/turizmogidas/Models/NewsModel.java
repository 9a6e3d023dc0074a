/*
 * Holds one news item read from Firestore: the name and text setters receive per-language maps and
 * keep only the entry for the user's language tag, while the date getters format the publish date
 * for display.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.Models;

import android.util.Log;

import dorbevio.turizmo.rinkodara.com.turizmogidas.App;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class NewsModel extends BaseFirebaseModel {
    private static final String TAG = NewsModel.class.getSimpleName();
    /**
     * Read once when the class is initialized, so App.user must exist by then and a later language
     * change does not affect new objects.
     */
    private static final String lang = App.user.getUserLangTag();
    private static final String DATE_FORMAT = "yyyy-MM-dd";
    private static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm";

    // firestore
    private String name = "";
    private String photo = "";
    private String text = "";
    private Date publishDate;

    public NewsModel() {
    }

    /**
     * When the map lacks the language key, name becomes null, replacing the "" default.
     */
    public void setName(Map<String, String> n) {
        this.name = n.get(lang);
    }
    public void setText(Map<String, String> t) {
        this.text = t.get(lang);
    }
    public void setPhoto(String photo) {
        Log.d(TAG, "setImage: " + photo);
        this.photo = photo;
    }
    public void setDateStart(Date ds) {
        Log.d(TAG, "setDateStart()");
        this.publishDate = ds;
    }

    public String getName() {
        return name;
    }
    public String getText() {
        return text;
    }
    public String getPhoto() {
        Log.d(TAG, "getImageUrl: " + "https://www.tourism-guide.example" + photo);
        // The stored photo is appended to a fixed base, so "/a.jpg" yields the base followed by
        // "/a.jpg".
        return "https://www.tourism-guide.example" + photo;
    }
    /**
     * Returns "" when no date was set; otherwise formats as yyyy-MM-dd in the device locale.
     */
    public String getPublishDate() {
        if (publishDate == null) return "";
        return new SimpleDateFormat(DATE_FORMAT, Locale.getDefault()).format(publishDate);
    }
    public String getPublishDateTime() {
        if (publishDate == null) return "";
        return new SimpleDateFormat(DATE_TIME_FORMAT, Locale.getDefault()).format(publishDate);
    }
    public String getUrlSharable() {
        return "";
    }
    public String getUrlWeb() {
        return "http://www.delfi.lt";
    }
}
