// Stand-in for the Facebook Android SDK (com.facebook:facebook-login), a sign-in service that is
// not rebuilt here. The SDK routes its login screen's activity result through this object; the
// stand-in login has no screen and answers its callback directly, so no activity result is ever
// consumed here.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
