/*
 * Per-file callback that forwards failure and progress to the run's shared list callback;
 * subclasses decide what a success does.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.apis;

abstract class CacheSingleFileCallback {
    private final CacheListCallback containingListCallback;

    CacheSingleFileCallback(CacheListCallback listCallback) {
        this.containingListCallback = listCallback;
    }

    abstract void onSuccess();

    final void broadcastCurrentProgress (){
        containingListCallback.broadcastCurrentProgress();
    }

    final void onFailure() {
        containingListCallback.onFailure();
    }
}
