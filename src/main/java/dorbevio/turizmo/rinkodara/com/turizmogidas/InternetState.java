package dorbevio.turizmo.rinkodara.com.turizmogidas;

import android.content.Context;

/**
 * Static check for network access, using the same test as NetworkStateReceiver.
 */
public class InternetState {

    public static boolean isNetworkAvailable(Context context) {
        // A new receiver is created on each call and is only used for its check, not registered.
        return new NetworkStateReceiver().isDeviceOnline(context);
    }
}
