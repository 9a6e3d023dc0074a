/*
 * Shows a full-screen loading view over an activity's content and takes it off again, optionally
 * after a delay. display() inflates a fresh view, swaps it in for the previous one and marks the
 * loader as shown. remove() takes the last view away. A single listener can be told when the
 * loader is shown, even if it was registered after display() ran.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.utils;

import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import dorbevio.turizmo.rinkodara.com.turizmogidas.R;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.BaseActivity;

public class Loader2 {
    /**
     * status only ever moves to STATUS_DISPLAYING; remove() leaves it there, so a listener set
     * later still fires at once.
     */
    private static final int STATUS_NONE = 1;
    private static final int STATUS_DISPLAYING = 2;

    private static final String TAG = Loader2.class.getSimpleName();

    private final BaseActivity mActivity;
    private View spinner;
    private int status;
    private LoaderListener delayListener = null;

    public Loader2(BaseActivity activity) {
        mActivity = activity;
        status = STATUS_NONE;
    }

    public void display() {
        Log.d(TAG, "Loader->display()");
        status = STATUS_DISPLAYING;
        if (delayListener != null) {
            Log.d(TAG, "delayListener != null");
            delayListener.onDisplay();
        } else {
            Log.d(TAG, "delayListener == null");
        }
        try {
            final ViewGroup layout = mActivity.findViewById(android.R.id.content);
            // Inflated with attachToRoot false, so it gets the content frame's layout params but
            // is added by hand below. Any failure, such as the content frame missing, is printed
            // and swallowed; status has already been set by then.
            final View inflated = LayoutInflater.from(mActivity).inflate(R.layout.fragment_loading_api, layout, false);
            // A view from an earlier call is taken away first, so only one copy shows and remove()
            // takes it.
            layout.removeView(spinner);
            layout.addView(inflated);
            spinner = inflated;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void displayDelayed(int millis) {
        Log.d(TAG, "displayDelayed()");
        Handler h = new Handler();
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, such as the main thread. remove() does not cancel the posted call.
        h.postDelayed(this::display, millis);
    }

    public void remove() {
        Log.d(TAG, "Loader->remove()");
        try {
            ViewGroup rootView = mActivity.findViewById(android.R.id.content);
            rootView.removeView(spinner);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface LoaderListener {
        void onDisplay();
    }
    
    /**
     * Keeps one listener and replaces any earlier one. If display() has already run, the listener
     * is called at once; otherwise the next display() calls it.
     */
    public void onDisplay(LoaderListener listener) {
        delayListener = listener;
        if (status == STATUS_DISPLAYING) {
            delayListener.onDisplay();
        }
    }
}
