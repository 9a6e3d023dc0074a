/*
 * Counts per-file outcomes for one caching run against a total fixed at construction. After each
 * count it reports progress, or calls onFinished once the count reaches the total. Successes and
 * failures both advance the count; successes are also tallied, but only for logging.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.apis;

import android.util.Log;

abstract class CacheListCallback {
    private static final String TAG = "CacheListCallback";
    private final int totalCallbacks;
    private final CacheController.ProgressListener progressCallback;
    private int finished = 0;
    private int success = 0;

    CacheListCallback(CacheController.ProgressListener progressCallback, int totalCallbacks){
        this.progressCallback = progressCallback;
        this.totalCallbacks = totalCallbacks;
        Log.d(TAG, "setTotalCallbacks() : " + totalCallbacks);
    }

    final void broadcastCurrentProgress() {
        float mediaFinishedWithError = finished ;
        // Example: 1 of 3 gives 0.333, rounded to 33. A total of zero never gets here, because
        // checkIfFinished finishes first.
        float mediaFinished = mediaFinishedWithError / totalCallbacks;
        float currentCachingProgress = Math.round(mediaFinished * 100);
        if (progressCallback != null) {
            progressCallback.onChange(finished, currentCachingProgress);
        }
    }

    final void onSuccess() {
        finished += 1;
        success += 1;
        checkIfFinished();
    }

    final void onFailure() {
        finished += 1;
        checkIfFinished();
    }

    private void checkIfFinished() {
        Log.d(TAG, "checkIfFinished");
        Log.d(TAG, "callbacks: " + finished + "/" + totalCallbacks + ". successful: " + success);

        // Once the total is reached, each further call runs onFinished again instead of reporting
        // progress, and the final call sends no 100 percent progress update.
        if (finished >= totalCallbacks) {
            onFinished();
        } else {
            broadcastCurrentProgress();
        }
    }

    abstract void onFinished();

}
