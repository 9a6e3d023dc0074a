/*
 * Describes one downloadable media file: its remote URL, its language and its extension, plus the
 * owning media id used to name a local copy. The extension is either given or derived from the
 * URL. It decides both the media type and the local file name, "<mediaId>_<lang>.<ext>" under the
 * app's external files directory. decodeJsonList and encodeJsonList convert a list to and from a
 * JSON array of {url, lang, ext} objects. getAnyUrl chooses between the local path and the remote
 * URL by the isCached flag.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.Models;

import android.net.Uri;
import android.util.Log;

import dorbevio.turizmo.rinkodara.com.turizmogidas.App;
import dorbevio.turizmo.rinkodara.com.turizmogidas.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaFileModel {

    private static final String TAG = MediaFileModel.class.getSimpleName();
    /**
     * MediaModel.Builder.build sets this; until setMediaId is called, getLocalFileName puts the
     * text "null" where the id would be.
     */
    private Integer mediaId = null;
    private boolean isCached = false;
    private final String url, lang;
    private String extension;

    /**
     * A null url or lang is only logged, not rejected, so later calls that use them must handle
     * null.
     */
    MediaFileModel(String url, String extension, String lang) {
        if (url == null || lang == null)
            Log.e(TAG, "url and lang should not be null");
        this.url = url;
        this.extension = extension;
        this.lang = lang;
    }

    public String getLang() {
        return lang;
    }

    public String getExternalUrl() {
        return url;
    }

    /**
     * A given extension is returned as is, even an empty one. A derived one is stored in the
     * field, so the regex runs at most once per instance once it finds a match.
     */
    public String getExtension() {
        if (extension != null) {
            return extension;
        }
        if (getExternalUrl().equals("")) {
            return "";
        }
        // last 1-5 characters after the final dot
        Pattern extPattern = Pattern.compile("([^.]{1,5}+)$");
        Matcher extMatcher = extPattern.matcher(getExternalUrl());
        if (extMatcher.find()) {
            extension = extMatcher.group();
        }

        if (extension.length() > 0) {
            return extension;
        }

        Log.e(TAG, "Cant find extension for URL: " + getExternalUrl());
        return "";
    }

    /**
     * The switch compares strings exactly, so "JPG" or any unknown extension returns 0, meaning no
     * type.
     */
    public int getType() {
        switch (getExtension()) {
            case MediaModel.EXTENSION_MP3:
                return MediaModel.TYPE_AUDIO;
            case MediaModel.EXTENSION_GPX:
                return MediaModel.TYPE_GPX;
            case "jpg":
            case "png":
            case "jpeg":
                return MediaModel.TYPE_FOTO;
            case "mp4":
                return MediaModel.TYPE_VIDEO;
        }
        return 0;
    }

    /**
     * Input that Utils.isEmpty rejects gives an empty list. Each element needs lang, url and ext
     * strings. At the first JSONException, parsing stops and the files read so far are returned.
     * Decoded files have no media id until setMediaId is called.
     */
    public static List<MediaFileModel> decodeJsonList(String originalJson) {
        List<MediaFileModel> result = new ArrayList<>();
        if (Utils.isEmpty(originalJson)) {
            return result;
        }
        try {
            JSONArray mediaFilesArray = new JSONArray(originalJson);
            for (int i = 0; i < mediaFilesArray.length(); i++) {
                JSONObject singleObj = mediaFilesArray.getJSONObject(i);
                String lang = singleObj.getString("lang");
                String url = singleObj.getString("url");
                String ext = singleObj.getString("ext");
                MediaFileModel mediaFile = new MediaFileModel(url, ext, lang);
                result.add(mediaFile);
            }
        } catch (JSONException e) {
            Log.e(TAG, "decodeJsonList() converting JSON [" + originalJson + "] to mediaFileList failed: " + e.getMessage());
            e.printStackTrace();
        }
        return result;

    }

    /**
     * Writes the value of getExtension, so an extension derived from the URL is stored explicitly
     * and is fixed after a decode. Any JSONException returns "" instead of partial JSON.
     */
    public static String encodeJsonList(List<MediaFileModel> filesList) {
        try {
            JSONArray resultList = new JSONArray();
            for (MediaFileModel mf : filesList) {
                JSONObject singleJsonItem = new JSONObject();
                singleJsonItem.put("url", mf.getExternalUrl());
                singleJsonItem.put("lang", mf.getLang());
                singleJsonItem.put("ext", mf.getExtension());
                resultList.put(singleJsonItem);
            }
            return resultList.toString();
        } catch (JSONException e) {
            Log.e(TAG, "Error converting list to json: " + e.getMessage());
            e.printStackTrace();
            return "";
        }
    }

    public String getLocalPath() {
        return App.getExternalFilesDir() + "/" + getLocalFileName();
    }

    /**
     * Example: media id 12, lang "en" and extension "mp3" give "12_en.mp3".
     */
    public String getLocalFileName() {
        return getMediaId() + "_" + getLang() + "." + getExtension();
    }

    private Integer getMediaId() {
        if (mediaId == null) {
            Log.e(TAG, "Media ID not set");
            return null;
        }
        return mediaId;
    }

    public void setMediaId(int mediaId) {
        this.mediaId = mediaId;
    }

    /**
     * If parsing fails, the error is logged and null is returned instead of throwing.
     */
    public Uri getUri() {
        try {
            return Uri.parse(getAnyUrl());
        } catch (Exception e) {
            Log.e(TAG, "Error parsing " + getAnyUrl());
            e.printStackTrace();
            return null;
        }

    }

    public String getAnyUrl() {
        if (isCached)
            return getLocalPath();
        return getExternalUrl();
    }
}
