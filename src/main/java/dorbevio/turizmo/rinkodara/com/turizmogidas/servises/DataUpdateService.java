/*
 * Synchronises local data with the server for a given language on an IntentService worker thread
 * and reports the result as a local broadcast. newInstance builds the ACTION_UPDATE intent with a
 * language code and the last sync timestamp, and onHandleIntent passes both to processUpdate.
 * processUpdate may wipe the database first. It then runs one MultiRequest for general data,
 * routes and points of interest with saving on. Its counts become STATUS_UPDATED,
 * STATUS_ALREADY_UPTODATE or STATUS_FAILED, sent with ACTION_UPDATE_PROCESSED.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.servises;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.akexorcist.localizationactivity.core.LanguageSetting;

import dorbevio.turizmo.rinkodara.com.turizmogidas.App;
import dorbevio.turizmo.rinkodara.com.turizmogidas.apis.freshgun.requests.BaseRequest;
import dorbevio.turizmo.rinkodara.com.turizmogidas.apis.freshgun.requests.MultiRequest;
import dorbevio.turizmo.rinkodara.com.turizmogidas.db.DbHelper;
import dorbevio.turizmo.rinkodara.com.turizmogidas.utils.Utils;

import java.util.Locale;

public class DataUpdateService extends IntentService {
    private static final String TAG = DataUpdateService.class.getSimpleName();

    /**
     * Status codes carried in BUNDLE_UPDATE_STATUS of the ACTION_UPDATE_PROCESSED broadcast.
     */
    public static final int STATUS_ALREADY_UPTODATE = 1;
    public static final int STATUS_UPDATED = 2;
    public static final int STATUS_FAILED = 3;

    public static final String ACTION_UPDATE = "update";
    public static final String ACTION_UPDATE_PROCESSED = "update_processed";
    public static final String BUNDLE_UPDATED_TIMESTAMP = "update_timestamp";
    public static final String BUNDLE_LANG = "lang";
    public static final String BUNDLE_UPDATE_STATUS = "update_status";

    private String action;
    private int id;


    public DataUpdateService() {
        super("UpdateService");
        Log.d(TAG, "Constructor()");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate()");
    }

    /**
     * Takes its context from Utils.getContext rather than from a parameter; the caller still has
     * to start the service with the returned intent.
     */
    public static Intent newInstance(String langCode, long timeStamp) {
        Intent intent = new Intent(Utils.getContext(), DataUpdateService.class);
        intent.setAction(ACTION_UPDATE);
        intent.putExtra(BUNDLE_LANG, langCode);
        intent.putExtra(BUNDLE_UPDATED_TIMESTAMP, timeStamp);
        return intent;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d(TAG, "onHandleIntent()");

        if (intent != null && intent.getAction() != null) {
            final String langCode = intent.getStringExtra(BUNDLE_LANG);
            // A missing timestamp extra reads as 0, which processUpdate treats as no previous
            // sync.
            final Long timeStamp = intent.getLongExtra(BUNDLE_UPDATED_TIMESTAMP, 0);
            action = intent.getAction();
            Log.d(TAG, "action: " + action);

            switch (action) {
                case ACTION_UPDATE:
                    processUpdate(langCode, timeStamp);
                    break;

                default:
                    Log.e(TAG, "action unknown: " + intent.getAction());
            }
        }
    }

    private void processUpdate(String langCode, Long timeStamp) {
        final Locale currentLocale = LanguageSetting.getLanguage(Utils.getContext());
        Log.d(TAG, "processUpdate() lang=" + langCode + ", localeLang=" + currentLocale.getLanguage() + ", updated=" + timeStamp);

        // Wipes the database when there is no previous sync (timestamp 0 or less) or when the
        // requested language differs from the current one, and then asks for all data. A null
        // langCode throws here.
        if (timeStamp <= 0 || !langCode.equals(currentLocale.getLanguage())) {
            Log.d(TAG, "Reseting DB because language has changed or DB is empty");
            DbHelper.deleteDatabase(getApplicationContext());
            // Reset to 0, so after a wipe the request below carries the same timestamp as a first
            // sync.
            timeStamp = 0L;
        }

        MultiRequest multiRequest = new MultiRequest();
        multiRequest.setRequestLangCode(langCode);
        multiRequest.setRequestUpdatedTimestamp(timeStamp);
        multiRequest.setExecuteSave(true);
        multiRequest.registerRequest(BaseRequest.FUNCTION_GET_GENERAL_DATA);
        multiRequest.registerRequest(BaseRequest.FUNCTION_GET_ROUTE_LIST);
        multiRequest.registerRequest(BaseRequest.FUNCTION_GET_POI_LIST);

        try {
            // The lambda receives counts for the whole batch; only resTotal, resOk and resUpdated
            // decide the status.
            multiRequest.executeMultiRequest(
                    (resTotal, resOk, resUpdated, resUpToDate, resErrors, lastError) -> {
                        // Worked example: 3 total, 3 OK and 1 updated gives STATUS_UPDATED; 3, 3
                        // and 0 gives STATUS_ALREADY_UPTODATE; 3 total with 2 OK gives
                        // STATUS_FAILED.
                        Log.d(TAG, "onFinished() resTotal=" + resTotal + ", resOk=" + resOk + ", resUpToDate=" + resUpToDate);
                        // An updated result with every request OK: the stored sync time is reset
                        // to now and the app language is switched to langCode. Otherwise all OK
                        // means up to date, and any shortfall means failed.
                        if (resUpdated > 0 && resTotal == resOk) {
                            Log.d(TAG, "UPDATED");
                            // The stored sync time is set only on this path, so an up-to-date or
                            // failed run leaves the previous value in place.
                            App.user.setDbTimestamp(Utils.getTimestamp());
                            LanguageSetting.setLanguage(this, new Locale(langCode));
                            broadcastFinishedUpdate(STATUS_UPDATED);
                        } else {
                            if (resTotal == resOk) {
                                Log.d(TAG, "STATUS_ALREADY_UPTODATE");
                                broadcastFinishedUpdate(STATUS_ALREADY_UPTODATE);
                            } else {
                                Log.d(TAG, "STATUS_FAILED");
                                broadcastFinishedUpdate(STATUS_FAILED);
                            }
                        }
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
            // An exception while the batch is set up or run still ends in a STATUS_FAILED
            // broadcast.
            broadcastFinishedUpdate(STATUS_FAILED);
        }
    }

    private void broadcastFinishedUpdate(int status) {
        Log.d(TAG, "broadCastFinishedTask()");
        // The broadcast carries nothing but the status; receivers register for
        // ACTION_UPDATE_PROCESSED with LocalBroadcastManager.
        final Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(ACTION_UPDATE_PROCESSED);
        broadcastIntent.putExtra(BUNDLE_UPDATE_STATUS, status);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(broadcastIntent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind()");
        // Returning null means the service can only be started, never bound.
        return null;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy()");
        super.onDestroy();
    }
}
