/*
 * Downloads the media of a route or a game for offline use, handling one request at a time on an
 * IntentService worker thread. It reports progress through local broadcasts, toasts and a progress
 * notification. Callers build the start intent with newInstance from an action and an item id;
 * onHandleIntent marks that id as running and dispatches to cacheRoute or cacheGame. Both load the
 * model from its DAO and hand its media to CacheController; the finish callback then clears the id
 * from the static runningActions map that isDownloadRunning reads. Routes also start an offline
 * map download for their bounds, and CacheNotifyManager keeps one notification per download from
 * the started callback until finish.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.servises;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.ArrayMap;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mapbox.mapboxsdk.geometry.LatLngBounds;

import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.GameModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.MediaModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.RouteModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.R;
import dorbevio.turizmo.rinkodara.com.turizmogidas.apis.CacheController;
import dorbevio.turizmo.rinkodara.com.turizmogidas.db.GameDao;
import dorbevio.turizmo.rinkodara.com.turizmogidas.db.RouteDao;
import dorbevio.turizmo.rinkodara.com.turizmogidas.map_box.MapDownloadManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DataCacheService extends IntentService {

    private static final String TAG = "CacheListCallback";
    public static final String ACTION_ROUTE_CACHE = "routeCache";
    public static final String ACTION_GAME_CACHE = "gameCache";
    public static final String BUNDLE_PROGRESS = "progress";
    public static final String BUNDLE_ERROR_CODE = "errorCode";
    /**
     * The same key names the item id in the start intent and in every broadcast, so receivers can
     * match a progress update to its route or game.
     */
    public static final String BUNDLE_DOWNLOAD_ITEM_ID = "id";
    public static final String BUNDLE_IS_FINISHED = "is_finished";
    private static final String BUNDLE_PROGRESS_CHANGED_ITEM_ID = "progressChangedItemId";

    /**
     * A counter shared by all notification managers; each create increments it, so concurrent
     * downloads get separate notification ids, starting at 1.
     */
    private static int LAST_NOTIFICATION_ID = 0;

    /**
     * Per-request state that each handled intent overwrites; the caching routines copy action into
     * a local, so their callbacks keep the value of their own request.
     */
    private String action;
    private int id;
    /**
     * Static, so it outlives each service instance. It maps each action to the ids queued or
     * downloading under it. Both keys must exist before onHandleIntent calls get(action).
     */
    private static final ArrayMap<String, List<Integer>> runningActions = new ArrayMap<>();

    static {
        runningActions.put(ACTION_ROUTE_CACHE, new ArrayList<Integer>());
        runningActions.put(ACTION_GAME_CACHE, new ArrayList<Integer>());
    }

    public DataCacheService() {
        // The name labels the IntentService worker thread.
        super("CacheService");
        Log.d(TAG, "DataCacheService instance created");
    }

    /**
     * Forgets every game id marked as running; the downloads themselves are not stopped.
     */
    public static void removeRunningGameDownloadsReferences() {
        runningActions.get(ACTION_GAME_CACHE).clear();
    }

    @Override
    public void onCreate(){
        super.onCreate();
        Log.d(TAG, "onCreate()");
    }

    /**
     * Returns false both for an unknown action and for an id missing from that action's list;
     * contains boxes itemId, so ids are compared by value.
     */
    public static boolean isDownloadRunning(String action, int itemId) {
        Log.d(TAG, "isDownloadRunning() " + runningActions.toString() + "itemID being checked == " + itemId);
        if (runningActions.containsKey(action) && runningActions.get(action).contains(itemId)) {
            Log.d(TAG, "Contains in action [" + action + "] ID " + itemId);
            return true;
        }
        Log.d(TAG, "DOES NOT CONTAIN in action [" + action + "] ID " + itemId);
        return false;
    }

    /**
     * processor of task
     * delivering progress through broadcasts
     *
     * @param intent from async caller
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d(TAG, "onHandleIntent()");

        if (intent != null && intent.getAction() != null) {

            // A missing id extra yields -1, which is still marked running and passed on to the
            // caching routine.
            id = intent.getIntExtra(BUNDLE_DOWNLOAD_ITEM_ID, -1);
            action = intent.getAction();

            // The id is marked running before work starts. It is removed in the finish callbacks,
            // or at once when the route or game is missing.
            runningActions.get(action).add(id);
            Log.d(TAG, "onHandleIntent(): runningActions == " + runningActions.toString() + "\nitemID: " + id);

            Log.d(TAG, "PO PRIDEJIMA " + runningActions.toString());
            switch (action) {
                case ACTION_ROUTE_CACHE:
                    Log.d(TAG, "action: ACTION_ROUTE_CACHE ");
                    cacheRoute(id);
                    break;

                case ACTION_GAME_CACHE:
                    Log.d(TAG, "action: ACTION_GAME_CACHE ");
                    cacheGame(id);
                    break;

                default:
                    Log.d(TAG, "action unknown: " + intent.getAction());
            }
        }

    }

    /**
     * routine for downloading files for a game
     *
     * @param id of a game
     */
    private void cacheGame(int id) {
        Log.d(TAG, "cacheGame() ID " + id);
        // One intent is reused for every progress broadcast and for the final one, so each send
        // carries the latest progress and, at the end, the finished flag and error code.
        final Intent broadcastIntent = new Intent(ACTION_GAME_CACHE);
        broadcastIntent.putExtra(BUNDLE_DOWNLOAD_ITEM_ID, id);
        GameDao dao = new GameDao();
        final GameModel game = dao.get(id);
        // A missing game still produces a finished broadcast and a toast before the id is
        // released.
        if (game == null) {
            Log.e(TAG, "ERROR: icon_game.xml not found gameId: " + id);
            broadCastFinishedTask(broadcastIntent, MediaModel.ERROR_OTHER);
            // removeAll with a singleton list removes every copy of the id by value; List.remove
            // with an int would remove by index instead.
            runningActions.get(action).removeAll(Collections.singletonList(id));
            return;
        }


        final CacheNotifyManager notifyHelper = new CacheNotifyManager();
        // Copied so the callbacks below use this request's action even if a later intent changes
        // the field.
        final String actionLocal = action;
        new CacheController.Builder(game.getAllMedia())
                .setStartedCallback(() -> notifyHelper.create(game.getNameForUI().toString()))
                .setProgressCallback((finished, progress) -> {
                    // Progress is cast to int for both the broadcast and the notification bar,
                    // whose maximum is 100.
                    broadcastIntent.putExtra(BUNDLE_PROGRESS, (int) progress);
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(broadcastIntent);
                    notifyHelper.changeProgress((int) progress);
                })
                .setFinishCallback(errorCode -> {
                    // setFinished sleeps one second on this thread, so the finished broadcast and
                    // the release of the id follow about a second after the download ends.
                    notifyHelper.setFinished();
                    broadCastFinishedTask(broadcastIntent, errorCode);

                    runningActions.get(actionLocal).removeAll(Collections.singletonList(id));
                    Log.d(TAG, "FinishCallback(): runningActions == " + runningActions.toString());

                }).setSuccessCallback(msg -> {
            //model is referenced, changes reflect
            game.setIsCached(true);
            // Persists only the cached flag of the game.
            dao.updateCachedStatus(game);
        })

                .build().cache();
    }

    /**
     * Marks the shared intent finished and adds the error code before sending, then shows a toast
     * chosen by that code.
     */
    private void broadCastFinishedTask(Intent broadcastIntent, int errorCode) {
        broadcastIntent.putExtra(BUNDLE_IS_FINISHED, true);
        broadcastIntent.putExtra(BUNDLE_ERROR_CODE, errorCode);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(broadcastIntent);

        // Worked example: errorCode 0 picks msg_download_complete, while errorCode 2 picks
        // error_download_unsuccesfull.
        int msgRes = errorCode > 0 ? R.string.error_download_unsuccesfull : R.string.msg_download_complete;

        Toast.makeText(getBaseContext(), getString(msgRes), Toast.LENGTH_SHORT).show();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * routine for downloading files for a route
     *
     * @param routeId of a route
     */
    private void cacheRoute(int routeId) {
        Log.d(TAG, "cacheRoute()");
        final RouteModel routeModel = new RouteDao().get(routeId);
        // A missing route is released silently: unlike the game path, no broadcast, toast or
        // notification is produced.
        if (routeModel == null) {
            runningActions.get(action).removeAll(Collections.singletonList(routeId));
            return;
        }
        final CacheNotifyManager notifyHelper = new CacheNotifyManager();

        LatLngBounds latLngBounds = routeModel.getMapboxRouteBounds();
        // Starts the offline map download for the route's bounds at zoom levels 8 to 14,
        // separately from the media caching below.
        MapDownloadManager.downloadMapRegion(getApplicationContext(), latLngBounds, 8, 14, routeId);

        final String actionLocal = action;

        new CacheController.Builder(routeModel.getAllMedia())
                .setStartedCallback(() -> notifyHelper.create(routeModel.getName()))
                .setSuccessCallback(msg -> {
                    Log.d(TAG, "setSuccessCallback()");
                    routeModel.setIsCached(true);
                    // Saves the whole route model after flagging it cached, then shows the success
                    // toast.
                    new RouteDao().update(routeModel);
                    Toast.makeText(getApplicationContext(), getString(R.string.route_downloaded_succesfully), Toast.LENGTH_SHORT).show();
                })
                .setProgressCallback((finished, progress) -> {
                    // Route progress only moves the notification bar; no progress broadcast is
                    // sent for routes.
                    notifyHelper.changeProgress((int) progress);
                })

                .setErrorCallback(() -> Toast.makeText(getApplicationContext(), getString(R.string.error_download_unsuccesfull), Toast.LENGTH_SHORT).show())

                .setFinishCallback(errorCode -> {
                    Log.d(TAG, "onFinish()");
                    notifyHelper.setFinished();

                    Log.d(TAG, "broadcastinu RouteClick su id: " + routeId);
                    // The route finish broadcast carries the id and error code, but not the
                    // finished flag that game broadcasts set.
                    Intent broadcastIntent = new Intent(ACTION_ROUTE_CACHE);
                    broadcastIntent.putExtra(BUNDLE_DOWNLOAD_ITEM_ID, routeId);
                    broadcastIntent.putExtra(BUNDLE_ERROR_CODE, errorCode);
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(broadcastIntent);

                    Log.d(TAG, "Removed  from action " + actionLocal + " id " + routeId);
                    runningActions.get(actionLocal).removeAll(Collections.singletonList(routeId));
                }).build().cache();
    }


    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind()");
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "DataCacheService onDestroy: runningActions == " + runningActions.toString());
        super.onDestroy();
    }

    /**
     * Builds the start intent only; the caller still passes it to startService, and the action
     * must be ACTION_ROUTE_CACHE or ACTION_GAME_CACHE for onHandleIntent to find a list.
     */
    public static Intent newInstance(Context context, String action, int itemId) {
        Intent intent = new Intent(context, DataCacheService.class);
        intent.setAction(action);
        intent.putExtra(BUNDLE_DOWNLOAD_ITEM_ID, itemId);
        return intent;
    }


    /**
     * Owns one notification for one download. create must run first, because changeProgress uses
     * the builder and manager without a null check; setFinished tolerates their absence.
     */
    class CacheNotifyManager {
        private NotificationManager mNotificationManager;
        private NotificationCompat.Builder mBuilder;
        private int id;

        protected void create(String itemName) {
            Log.d(TAG, "CacheNotifyManager-> create()");
            LAST_NOTIFICATION_ID++;

            // Takes the next value of the shared counter: the first download in the process gets
            // id 1, the second gets 2, and so on.
            id = LAST_NOTIFICATION_ID;

            // From Android O on, all downloads share one channel, named after the latest item.
            String channelId = "stuff";
            mBuilder = new NotificationCompat.Builder(getApplicationContext(), channelId)
                    .setContentTitle(itemName)
                    .setContentText(getString(R.string.msg_download_in_progress))
                    .setAutoCancel(false)
                    .setOngoing(true)
                    .setSmallIcon(R.drawable.ic_download);

            mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Log.d(TAG, "Build.VERSION.SDK_INT >= Build.VERSION_CODES.O");

                NotificationChannel channel = new NotificationChannel(channelId, itemName, NotificationManager.IMPORTANCE_HIGH);
                channel.setSound(null, null);
                channel.setShowBadge(false);
                mNotificationManager.createNotificationChannel(channel);
            }

            mBuilder.setProgress(100, 0, false);
            // Later calls notify with the same id, so they update this one notification instead of
            // adding new ones.
            mNotificationManager.notify(id, mBuilder.build());

        }

        public void changeProgress(int progress) {
            mBuilder.setProgress(100, progress, false);
            mNotificationManager.notify(id, mBuilder.build());
        }

        public void setFinished() {
            Log.d(TAG, "CacheNotifyManager-> setFinished()");
            if (mBuilder != null && mNotificationManager != null) {
                try {
                    // Blocks the calling thread for one second before the final update; an
                    // interrupt is only printed, and the update still follows.
                    TimeUnit.SECONDS.sleep(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                mBuilder.setContentText(getString(R.string.msg_download_complete));
                mBuilder.setAutoCancel(true)
                        .setOngoing(false)
                        .setProgress(0, 0, false);
                mNotificationManager.notify(id, mBuilder.build());

            } else {
                Log.e(TAG, "SOMETHING WENT WRONG, mBuilder or mNotificationManager is null");
            }

        }
    }
}
