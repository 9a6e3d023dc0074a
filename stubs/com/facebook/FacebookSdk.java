// Stand-in for the Facebook Android SDK (com.facebook:facebook-login), a sign-in service that is
// not rebuilt here: only the application context that the SDK keeps.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static Context applicationContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    /**
     * The SDK initialises itself when the app starts; without an explicit sdkInitialize the
     * stand-in takes the running application.
     */
    public static synchronized Context getApplicationContext() {
        if (applicationContext == null) {
            try {
                applicationContext = (Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (ReflectiveOperationException e) {
                throw new FacebookException("The SDK has not been initialized: " + e);
            }
        }
        return applicationContext;
    }
}
