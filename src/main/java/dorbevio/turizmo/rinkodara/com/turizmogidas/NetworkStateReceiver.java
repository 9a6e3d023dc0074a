/*
 * Checks connectivity on each broadcast it receives and reports only changes of the online state
 * to a single listener. The listener and last state are static, so every receiver instance shares
 * them. lastState starts false, so an offline first broadcast is skipped, and an online one fires
 * onConnectionOn.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class NetworkStateReceiver extends BroadcastReceiver{

    private static final String TAG = "NetworkStateReceiver";
    private static connectionChangeListener mListener;
    private static boolean lastState;

    public NetworkStateReceiver() {

        Log.d(TAG, "NetworkStateReceiver()");

    }

    /**
     * Replaces any earlier listener; only one is held at a time.
     */
    public static void registerListener(connectionChangeListener listener) {
        Log.d(TAG, "registerListener(listener)");
        mListener = listener;
    }


    @Override
    public void onReceive(final Context context, final Intent intent) {
        boolean isOnline = isDeviceOnline(context);

        Log.d(TAG, "Network connectivity change(). IsOnline: " + isOnline
                + ", action: " + intent.getAction());

        // With no listener, lastState is not updated either, so the first change after
        // registration is still reported.
        if(mListener == null){
            Log.e(TAG, "no listener registered");
            return;
        }
        if (isOnline == lastState) {
            Log.d(TAG, "Skipping, because the state is the same");
            return;
        }

        if (isOnline) {
            mListener.onConnectionOn();
        } else {
            mListener.onConnectionOff();
        }
        lastState = isOnline;
    }

    /**
     * Counts as offline when the connectivity service or the active network is unavailable, or
     * when the network is not connected.
     */
    public boolean isDeviceOnline(Context context){
        ConnectivityManager cmgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = null;
        if (cmgr != null) {
            netInfo = cmgr.getActiveNetworkInfo();
        }
        return (netInfo != null && netInfo.isConnected());
    }

    public interface connectionChangeListener {
        public void onConnectionOn();
        public void onConnectionOff();
    }
}
