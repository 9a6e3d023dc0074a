/*
 * Makes local copies of a list of media items, each holding one or more files, and reports the
 * outcome through optional callbacks set on its Builder. cache() drops null entries. It finishes
 * at once with success when nothing is left or everything is already cached. Otherwise it checks
 * network and storage permissions before starting one download per file of each uncached item. A
 * single CacheListCallback, sized at construction to the total file count, counts every file,
 * cached or downloaded, and ends the run with the success and finish callbacks once its count
 * reaches that total. Error dialogs with retry appear only when the Builder was given an activity.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.apis;

import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import dorbevio.turizmo.rinkodara.com.turizmogidas.App;
import dorbevio.turizmo.rinkodara.com.turizmogidas.InternetState;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.MediaFileModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.MediaModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.R;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.BaseActivity;
import dorbevio.turizmo.rinkodara.com.turizmogidas.db.MediaDao;
import dorbevio.turizmo.rinkodara.com.turizmogidas.fragment_dialogs.NoInternetDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * CacheController downloads all media objects in field {@link CacheController#mediaList}.
 * <p>
 * Default:
 * no dialogs
 */
public class CacheController {

    /**
     * The list given to the Builder, kept by reference; cacheList removes its null entries in
     * place.
     */
    private final List<MediaModel> mediaList;
    /**
     * String resource ids for the toasts and the no-internet dialog; the Builder gives each a
     * default.
     */
    private final int noInternetMsg;
    private final int noReadPermission;
    private final int errorLoadingFileMsg;
    /**
     * Shared by every file download of a run; its counters are not reset between calls to cache().
     */
    private final CacheListCallback mediaListCallback;
    /**
     * True only when displayErrorDialogs supplied an activity, which the dialogs and toasts need.
     */
    private final boolean displayDialogs;
    private final Listener refusePermissionCallback;
    private final Listener errorCallback;
    private final SuccessListener successCallback;
    private final Listener startedCallback;
    private final FinishListener finishCallback;
    private final BaseActivity mBaseActivity;
    private MediaDao mDao;
    private final static String TAG = "CacheController";

    /**
     * Private: instances come only from Builder.build(), which supplies defaults for anything not
     * set.
     */
    private CacheController(List<MediaModel> mediaList,
                            int noInternetMsg,
                            int noReadPermission,
                            int errorLoadingFileMsg,
                            SuccessListener successCallback,
                            Listener errorCallback,
                            ProgressListener progressListener,
                            Listener refusePermissionCallback,
                            Listener startedCallback,
                            FinishListener finishCallback,
                            boolean displayDialogs,
                            BaseActivity baseActivity) {
        // mediaList must be assigned before the file count is taken below, because
        // filesToDownloadCount reads this field.
        this.mediaList = mediaList;
        this.noInternetMsg = noInternetMsg;
        this.noReadPermission = noReadPermission;
        this.errorLoadingFileMsg = errorLoadingFileMsg;
        this.successCallback = successCallback;
        this.errorCallback = errorCallback;
        // The total is counted at construction, so list changes before cache() can make the total
        // disagree with the callbacks that come in.
        this.mediaListCallback = new CacheListCallback(progressListener, filesToDownloadCount()) {
            @Override
            void onFinished() {
                // onFinished does not check how many files succeeded, so a run in which files
                // failed still ends here with the success callback.
                onFinishedCachingWithSuccess();
            }
        };
        this.refusePermissionCallback = refusePermissionCallback;
        this.startedCallback = startedCallback;
        this.finishCallback = finishCallback;
        this.displayDialogs = displayDialogs;
        this.mBaseActivity = baseActivity;
        this.mDao = new MediaDao();
    }

    /**
     * Same as cacheList, which the dialog retry paths also call directly.
     */
    public void cache() {
        cacheList();
    }

    /**
     * Called only when displayDialogs is true, so mBaseActivity is set. Each branch gives the user
     * a way on: retry or cancel for no network, grant or refuse for permissions, and a toast for
     * any other code.
     */
    private void displayErrorDialogs(int cachingPossible) {
        Log.d(TAG, "displayErrorDialogs(): "+cachingPossible);
        switch (cachingPossible) {
            case MediaModel.ERROR_NO_INTERNET :
                // Retry reruns the whole check from the start. The finish callback has already
                // fired with the error code, so a later successful retry fires it a second time,
                // with 0.
                NoInternetDialog.newInstance(noInternetMsg, () -> {
                    //Retry pressed
                    cacheList();
                }, () -> {
                    //Cancel pressed
                    Toast.makeText(mBaseActivity, errorLoadingFileMsg, Toast.LENGTH_LONG).show();
                }).show(mBaseActivity.getFragmentManager(), "NoInternetDialog");
                break;
            case MediaModel.ERROR_NO_PERMISSIONS :
                Log.d(TAG, "No permissions");
                mBaseActivity.openFileReadPermissionDialog(granted -> {
                    // A grant reruns caching; a refusal shows a toast and then calls the refuse
                    // callback, if one is set.
                    if (granted) {
                        Log.d(TAG, "PERMISSION GRANTED");
                        cacheList();
                    } else {
                        Toast.makeText(mBaseActivity, noReadPermission, Toast.LENGTH_LONG).show();
                        if (refusePermissionCallback != null) {
                            refusePermissionCallback.onEvent();
                        }
                    }
                });

                break;
            default:
                Log.e(TAG, "Unknown error [" + cachingPossible + "]while caching file.");
                Toast.makeText(mBaseActivity, errorLoadingFileMsg, Toast.LENGTH_LONG).show();
        }
    }

    private void cacheList() {
        Log.d(TAG, "cacheList()");

        // Nulls are removed from the shared list itself, so the loops below can call methods on
        // every entry.
        if (mediaList != null) {
            mediaList.removeAll(Collections.singleton(null));
        }

        // A null or empty list counts as success: the success callback gets that list and the
        // finish callback gets 0.
        if (mediaList == null || mediaList.size() == 0) {
            onFinishedCachingWithSuccess();
            Log.d(TAG, "nothing to cache, mediasize = 0");
            return;
        } else {
            Log.d(TAG, "mediasize = "+mediaList.size());
        }

        // A single uncached item is enough to go on to the network and permission check.
        boolean allCachedInMediaList = true;

        for (MediaModel model : mediaList){
            if (!model.isCached()){
                allCachedInMediaList = false;
            }
        }

        // When every item is cached, success is reported without any progress callbacks, since no
        // files are counted.
        if (allCachedInMediaList) {
            onFinishedCachingWithSuccess();
            return;
        }

        Log.d(TAG, "not everything cached, continuing");

        // Zero lets caching go ahead. A positive code stops the run before any download starts. In
        // that case the dialogs (if enabled) run first, then the error callback, then the finish
        // callback with that code.
        int cachingPossible = isCachingPossible();
        if (cachingPossible > 0) {
            if (displayDialogs) {
                displayErrorDialogs(cachingPossible);
            }
            if (errorCallback != null) {
                errorCallback.onEvent();
            }
            if (finishCallback != null) {
                finishCallback.onFinish(cachingPossible);
            }
            return;
        }

        Log.d(TAG, "will soon start caching");

        if (startedCallback != null) {
            Log.d(TAG, "report starting");
            startedCallback.onEvent();
        }

        // Cached items are still counted, one success per file, so that together with the
        // downloads the count reaches the total taken at construction. Example: item A, cached,
        // with 2 files and item B, uncached, with 3 files give a total of 5. A adds 2 at once. B's
        // first two downloads add 1 each. B's third download marks B cached and adds the last 1,
        // reaching 5 and finishing with success.
        for (MediaModel mediaObject : mediaList) {
            if (mediaObject.isCached()) {
                List<MediaFileModel> files = mediaObject.getFiles();
                for (MediaFileModel file : files) {
                    onFileDownloadedInMedia(mediaObject);
                }
            } else {
                downloadFilesInMedia(mediaObject, mediaListCallback);
            }
        }
    }

    /**
     * A null list counts as empty and null entries are skipped, as cacheList drops them.
     */
    private int filesToDownloadCount() {
        int count = 0;
        if (mediaList == null)
            return count;
        // Counts the files of cached items too, matching cacheList, which reports one success per
        // file for those.
        for (MediaModel media : mediaList)
            if (media != null)
                count += media.getFiles().size();
        return count;
    }

    private void downloadFilesInMedia(final MediaModel media, CacheListCallback containingListCallback) {
        if (media == null) {
            Log.e(TAG, "downloadFile() media == null");
            return;
        }
        final List<MediaFileModel> mediaFiles = media.getFiles();
        // A one-element array, so all the anonymous callbacks for this item share and increment
        // one counter.
        final int[] downloaded = {0};
        // Each file gets its own download; the media is marked cached only once all its files
        // succeeded, earlier successes only count toward progress.
        for (final MediaFileModel file : mediaFiles) {
            new FileDownloader(new CacheSingleFileCallback(containingListCallback) {
                @Override
                void onSuccess() {
                    // With three files, the counter reads 1 and then 2 on the first two successes,
                    // which count directly. It reads 3 on the last, which is counted inside
                    // onFileDownloadedInMedia instead, so each file counts once.
                    if (++downloaded[0] < mediaFiles.size())
                        mediaListCallback.onSuccess();
                    else
                        onFileDownloadedInMedia(media);
                }
            }).execute(file);
        }
    }

    private void onFileDownloadedInMedia(MediaModel object) {
        // Progress counts once per file; marking cached and saving happens on the first call only.
        // Marked before counting, so the success callback of the last file sees the media cached.
        if (!object.isCached()){
            object.setCached(MediaModel.CACHE_NOW);
            mDao.update(object);
        }

        mediaListCallback.onSuccess();
    }

    /**
     * Reached from the empty, all-cached and count-reached paths; the success callback gets the
     * list as it stands, and the finish callback gets 0.
     */
    private void onFinishedCachingWithSuccess() {
        Log.d(TAG, "Finished downloading ALL media files");
        if (successCallback != null)
            successCallback.onSuccess(mediaList);
        if (finishCallback != null)
            finishCallback.onFinish(0);
    }

    /**
     * @return Error code which will stop caching.<br>
     * 1 - No internet connection<br>
     * 2 - Read/Write permissions<br>
     */
    public static int isCachingPossible() {
        // The network is checked first, so without a connection the permissions are never looked
        // at; both storage permissions must be granted.
        if (!InternetState.isNetworkAvailable(App.getAppContext())) {
            Log.e(TAG, "No internet");
            return MediaModel.ERROR_NO_INTERNET;
        } else {
            final int readStoragePermission =
                    ContextCompat.checkSelfPermission(App.getAppContext(), android.Manifest.permission.READ_EXTERNAL_STORAGE);
            final int writeStoragePermission =
                    ContextCompat.checkSelfPermission(App.getAppContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (readStoragePermission != PackageManager.PERMISSION_GRANTED ||
                    writeStoragePermission != PackageManager.PERMISSION_GRANTED) {
                Log.d(TAG, "Permissions not granted");
                return MediaModel.ERROR_NO_PERMISSIONS;
            }
        }
        return 0;
    }

    /**
     * Removes all cached files of the media objects in the list
     * @return - always true
     */
    public boolean removeCache() {
        Log.d(TAG, "removeCache()");
        if (mediaList == null) {
            return true;
        }
        int deletedCount = 0;
        // Only cached items are cleared. The logged count adds the file count of each cleared
        // item, whatever each delete returned.
        for (MediaModel mediaObject : mediaList) {
            if (mediaObject == null) {
                continue;
            }
            if (executeRemoveCache(mediaObject))
                deletedCount += mediaObject.getFiles().size();
        }
        Log.d(TAG, "removeCache Deleted " + deletedCount + " files from " + mediaList.size() + " objects");
        return true;
    }

    private boolean executeRemoveCache(MediaModel mediaObject) {
        if (!mediaObject.isCached()) {
            Log.d(TAG, "removeCache() not deleting because not cached ID " + mediaObject.getId());
            return false;
        }
        Log.d(TAG, "Remove all files from media ID: " + mediaObject.getId());
        // For each file, the local copy is deleted and the item is flagged and saved again. The
        // flag is set whatever the delete returned, which is only logged. An item with no files
        // returns true and keeps its flag.
        for (final MediaFileModel currentFile : mediaObject.getFiles()) {
            File oldFile = new File(currentFile.getLocalPath());
            boolean deleted = oldFile.delete();
            mediaObject.setCached(MediaModel.CACHE_REMOVE);
            mDao.update(mediaObject);
            Log.d(TAG, "removeCache(): " + deleted + " for " + currentFile.getLocalPath());
        }
        return true;
    }

    /**
     * Collects options for CacheController. Every callback is optional and null by default, and
     * dialogs stay off unless displayErrorDialogs is called.
     */
    public static class Builder {
        private final String TAG = CacheController.class.getSimpleName() + "_" + Builder.class.getSimpleName();
        int noInternetMsg = R.string.error_no_internet_connection;
        int noReadPermission = R.string.error_no_permission_read_storage;
        int errorLoadingFileMsg = R.string.error_error;
        private List<MediaModel> mediaList;
        private SuccessListener successCallback = null;
        private Listener errorCallback = null;
        private Listener refusePermissionCallback = null;
        private Listener startedCallback = null;
        private FinishListener finishCallback;
        private ProgressListener progressCallback = null;
        private boolean displayDialogs = false;
        private BaseActivity mBaseActivity = null;
        /**
         * Never read.
         */
        private static int id = 0;

        /**
         * @param mediaList List of media objects which will be cached
         */
        public Builder(List<MediaModel> mediaList) {
            // Kept by reference, so the controller later removes nulls from this same list.
            this.mediaList = mediaList;
        }

        /**
         * Creates a list containing a single object
         *
         * @param media one media object which will be cached
         */
        public Builder(MediaModel media) {
            // A null media gives an empty list, which a later cache() treats as immediate success.
            this.mediaList = new ArrayList<>();
            if (media != null)
                this.mediaList.add(media);
        }

        public Builder setRefusePermissionCallback(Listener refusePermissionCallback) {
            this.refusePermissionCallback = refusePermissionCallback;
            return this;
        }

        public Builder setSuccessCallback(SuccessListener successCallback) {
            this.successCallback = successCallback;
            return this;
        }

        public Builder setErrorCallback(Listener errorCallback) {
            this.errorCallback = errorCallback;
            return this;
        }

        public Builder setProgressCallback(ProgressListener progressCallback) {
            this.progressCallback = progressCallback;
            return this;
        }

        public Builder setStartedCallback(Listener callback) {
            this.startedCallback = callback;
            return this;
        }

        public Builder setFinishCallback(FinishListener finishCallback) {
            this.finishCallback = finishCallback;
            return this;
        }

        /**
         * Sets the message that will be displayed if something goes wrong with internet connection.
         *
         * @param noInternetMsg id of string value
         */
        public Builder setNoInternetMsg(int noInternetMsg) {
            this.noInternetMsg = noInternetMsg;
            return this;
        }

        /**
         * Sets the message for a missing storage read permission
         *
         * @param noReadPermission id of string value
         */
        public Builder setNoReadPermissionMsg(int noReadPermission) {
            this.noReadPermission = noReadPermission;
            return this;
        }

        /**
         * Sets the message shown when loading the files fails
         *
         * @param msg String resources id
         */
        public Builder setErrorMsg(int msg) {
            this.errorLoadingFileMsg = msg;
            return this;
        }

        /**
         * Displays dialogs in {@link CacheController#isCachingPossible()} error cases.<br>
         * Errors:
         * <ul>
         * <li>No internet connection</li>
         * <li>No permissions</li>
         * </ul>
         */
        public Builder displayErrorDialogs(BaseActivity baseactivity) {
            Log.d(TAG, "Builder.displayErrorDialogs()");
            // Dialogs, toasts and the permission request all need the activity, so dialogs are
            // switched on only together with it.
            displayDialogs = true;
            this.mBaseActivity = baseactivity;
            return this;
        }

        public CacheController build() {
            // The controller copies each option now, so later setter calls don't reach it; the
            // file total is counted here as well.
            return new CacheController(
                    mediaList,
                    noInternetMsg,
                    noReadPermission,
                    errorLoadingFileMsg,
                    successCallback,
                    errorCallback,
                    progressCallback,
                    refusePermissionCallback,
                    startedCallback,
                    finishCallback,
                    displayDialogs,
                    mBaseActivity);
        }

    }

    //Listeners

    public interface Listener {
        void onEvent();
    }

    public interface FinishListener {
        /**
         * resultCode is 0 on success, or the code from isCachingPossible when caching could not
         * start.
         */
        void onFinish(int resultCode);
    }

    public interface ProgressListener {
        /**
         * progress is the number of files counted so far, successes and failures alike;
         * currentCachingRate is that share of the total as a whole percentage.
         */
        void onChange(int progress, float currentCachingRate);
    }

    public interface SuccessListener {
        /**
         * Receives the controller's own list, after cacheList removed its null entries.
         */
        void onSuccess(List<MediaModel> list);
    }

}
