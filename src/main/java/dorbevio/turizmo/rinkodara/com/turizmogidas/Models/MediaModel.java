/*
 * Groups the language variants of one media item, as MediaFileModel entries, with an id, a type, a
 * 360 flag and a cache timestamp. The constructor is private: instances come from Builder, which
 * stamps its id on every file so local file names match, or from getEmptyMedia. fromFreshgunApi
 * builds through Builder, and byId delegates to MediaDao. Lookup by language drives
 * getExternalUrl, getAnyUrl and getLocalPath. getFilesMultipartParts turns each file's local copy
 * into an upload part. A cache timestamp of zero means the item is not cached.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.Models;

import android.util.Log;

import dorbevio.turizmo.rinkodara.com.turizmogidas.apis.Player.responses.RecordResponseModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.apis.freshgun.response_models.PoiResponse;
import dorbevio.turizmo.rinkodara.com.turizmogidas.db.MediaDao;
import dorbevio.turizmo.rinkodara.com.turizmogidas.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class MediaModel extends MyObject {

    private static final String TAG = MediaModel.class.getSimpleName();

    /**
     * Type codes also returned by MediaFileModel.getType; 0 means the type is unknown.
     */
    public static final int TYPE_FOTO = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_GPX = 3;
    public static final int TYPE_AUDIO = 4;

    /**
     * Actions for setCached; any other value leaves the timestamp unchanged.
     */
    public static final int CACHE_NOW = 1;
    public static final int CACHE_REMOVE = 2;
    public static final int ERROR_NO_INTERNET = 1;
    public static final int ERROR_NO_PERMISSIONS = 2;
    public static final int ERROR_NULL = 3;
    public static final int ERROR_OTHER = 4;

    private List<MediaFileModel> files = new ArrayList<>();

    public static final String EXTENSION_MP3 = "mp3";
    public static final String EXTENSION_GPX = "gpx";
    private static boolean permissionsBuilt = false;
    private int mediaId;
    private long cacheTimestamp;
    private boolean is360;
    private int type;

    /**
     * Keeps the list passed in rather than a copy, so the model and the Builder that built it
     * share one list.
     */
    private MediaModel(int mediaId, long cacheTimestamp, boolean is360, List<MediaFileModel> mediaFiles, int type) {
        this.mediaId = mediaId;
        this.cacheTimestamp = cacheTimestamp;
        this.is360 = is360;
        files = mediaFiles;
        this.type = type;
    }

    @Deprecated
    public static MediaModel byId(int mediaId) {
        return new MediaDao().get(mediaId);
    }

    /**
     * Id 0, no files, type 0 and not cached; getFile on it returns null.
     */
    public static MediaModel getEmptyMedia() {
        return new MediaModel(0, 0, false, new ArrayList<MediaFileModel>(), 0);
    }

    public void debug(String filter) {
        Log.d(filter, "--------------------------");
        Log.d(filter, "debug() mediaId: " + getId());
        Log.d(filter, "total files: " + getFiles().size());
        for (MediaFileModel mediaFile : getFiles()) {
            Log.d(filter, "* [" + mediaFile.getLang() + "]: " + mediaFile.getExternalUrl());
        }

        Log.d(filter, "--------------------------");
    }

    public int getId() {
        return mediaId;
    }

    public long getCacheTimestamp() {
        return cacheTimestamp;
    }

    public boolean isCached() {
        return cacheTimestamp > 0;
    }

    public boolean is360() {
        return is360;
    }

    /**
     * An explicit type above 0 wins. Otherwise the type is derived from the files and stored, and
     * the last file with a known type decides. Example: files a.jpg then b.mp3 give TYPE_AUDIO. If
     * no file has a known type, the value stays 0 and is derived again on the next call.
     */
    public int getType() {
        if (type > 0) {
            return type;
        }
        for (MediaFileModel mediaFile : getFiles()) {
            if (mediaFile.getType() > 0) {
                type = mediaFile.getType();
            }
        }
        return type;
    }

    /**
     * CACHE_NOW stores the current time in milliseconds, so isCached becomes true; CACHE_REMOVE
     * resets it to 0.
     */
    public void setCached(int action) {
        if (action == CACHE_NOW)
            cacheTimestamp = (System.currentTimeMillis());
        else if (action == CACHE_REMOVE)
            cacheTimestamp = 0;
    }

    public List<MediaFileModel> getFiles() {
        return files;
    }

    public MediaFileModel getFile() {
        return getFile(null);
    }

    // a null lang returns the first file
    public MediaFileModel getFile(String lang) {
        Log.d(TAG, "getFile(" + lang + ")");
        for (MediaFileModel file : files) {
            // The language match is exact. Files added through addFile carry the tag "any", so
            // asking for "en" does not find them.
            if (file.getLang().equals(lang) || lang == null) {
                return file;
            }
        }
        return null;
    }

    /**
     * Calls getFile twice; each call is a linear scan and writes a log line.
     */
    public String getExternalUrl(String lang) {
        if (getFile(lang) == null) {
            return null;
        }
        return getFile(lang).getExternalUrl();
    }

    public String getExternalUrl() {
        return getExternalUrl(null);
    }


    /**
     * Uses the first file and that file's own cache flag, not this model's timestamp; with no
     * files the result is null.
     */
    public String getAnyUrl() {
        MediaFileModel mediaFile = getFile();
        return mediaFile == null ? null : mediaFile.getAnyUrl();
    }

    /**
     * Requires isCached and at least one file, because the result of getFile() is dereferenced
     * directly.
     */
    public String getLocalPath() {
        if (!isCached()) {
            Log.e(TAG, "File not cached before accessing local path");
            return null;
        }
        return getFile().getLocalPath();
    }

    public List<MultipartBody.Part> getFilesMultipartParts() {
        Log.d(TAG, "getAudioMultipartParts()");
        List<MultipartBody.Part> result = new ArrayList<>();

        for (MediaFileModel file : getFiles()) {
            RequestBody requestBody =
                    RequestBody.create(
                            MediaType.parse("audio/*"),
                            new File(file.getLocalPath())
                    );

            String fileName = file.getLocalFileName();
            MultipartBody.Part multipartPart =
                    MultipartBody.Part.createFormData(file.getLang(), fileName, requestBody);
            result.add(multipartPart);
        }
        return result;
    }

    /**
     * Both MyObject media lookups return null for a MediaModel, so callers must handle null.
     */
    @Override
    public List<MediaModel> getAllMedia() {
        return null;
    }

    @Override
    public List<MediaModel> getBelongingMedia() {
        return null;
    }

    /**
     * Collects fields and files. build copies mediaId into every file before creating the model.
     * Defaults are id 0, not 360, type 0 and timestamp 0.
     */
    public static class Builder {
        /**
         * Language tag given to files that are added without a language.
         */
        private static final String LANG_ANY = "any";
        private boolean is360 = false;
        private List<MediaFileModel> files = new ArrayList<>();
        private int type = 0;
        private int mediaId = 0;
        private long cachedTimestamp = 0;

        public Builder setId(int mediaId) {
            this.mediaId = mediaId;
            return this;
        }

        public Builder setIs360(boolean is360) {
            this.is360 = is360;
            return this;
        }

        public Builder setCachedTimestamp(long cachedTimestamp) {
            this.cachedTimestamp = cachedTimestamp;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        /**
         * URLs that Utils.isEmpty rejects are skipped without notice. The extension is left null,
         * so it is later derived from the URL.
         */
        public Builder addFile(String url) {
            if (!Utils.isEmpty(url)) {
                files.add(new MediaFileModel(url, null, LANG_ANY));
            }
            return this;
        }

        public Builder addFile(String url, String extension) {
            if (!Utils.isEmpty(url)) {
                files.add(new MediaFileModel(url, extension, LANG_ANY));
            }
            return this;
        }

        /**
         * Adds one file per language in the response. Each has a null URL and a null extension and
         * carries only its language.
         */
        public Builder addFile(RecordResponseModel recordResponseModel){
            for(RecordResponseModel.Lang recordLang:recordResponseModel.getFiles()) {
                files.add(new MediaFileModel(null, null, recordLang.lang));
            }
            return this;
        }

        /**
         * Unlike addFile, this adds the file even when the URL is empty or null.
         */
        public Builder addFileForLang(String url, String extension, String lang) {
            files .add(new MediaFileModel(url, extension, lang));
            return this;
        }

        public Builder addFiles(List<MediaFileModel> mediaFiles) {
            files .addAll(mediaFiles);
            return this;
        }

        /**
         * Ids are applied at build time, so the order of setId and addFile calls does not matter.
         * Files passed to addFiles are the same objects, so they are changed too.
         */
        public MediaModel build() {
            for (MediaFileModel file : files) {
                file.setMediaId(mediaId);
            }

            return new MediaModel(mediaId, cachedTimestamp, is360, files, type);
        }


    }


    /**
     * Keeps the order of the input list.
     */
    public static ArrayList<Integer> toIntList(List<MediaModel> list) {
        ArrayList<Integer> results = new ArrayList<>();
        for (MediaModel media : list) {
            results .add(media .getId());
        }
        return results;
    }

    /**
     * A null list gives null, and a list whose URLs are all empty also gives null. Otherwise every
     * entry is added, including empty ones, with its own language and an extension derived later.
     * The Builder gets no id, so the media id is 0.
     */
    public static MediaModel fromFreshgunApi(List<PoiResponse.AudioEntry> audioResponseList) {


        if (audioResponseList == null) {
            return null;
        }

        boolean nonEmptyFound = false;
        Builder builder = new MediaModel.Builder();
        for (PoiResponse.AudioEntry audioEntry : audioResponseList) {
            if (!Utils.isEmpty(audioEntry.url)) {
                nonEmptyFound = true;
            }
            builder .addFileForLang(audioEntry.url, null, audioEntry.lang);
        }

        return nonEmptyFound ? builder .build() : null;
    }
}
