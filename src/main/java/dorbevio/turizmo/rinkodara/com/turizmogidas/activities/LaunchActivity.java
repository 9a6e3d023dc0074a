package dorbevio.turizmo.rinkodara.com.turizmogidas.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import dorbevio.turizmo.rinkodara.com.turizmogidas.App;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.settings.LanguageSelectActivity;
import dorbevio.turizmo.rinkodara.com.turizmogidas.utils.FlavorConfig;

/**
 * Launcher entry. Before the first successful data load (no stored sync time) the user goes to the
 * language selection, which loads the data; afterwards straight to the flavor's home screen.
 */
public class LaunchActivity extends BaseActivity {
    private static final String TAG = LaunchActivity.class.getSimpleName();

    @Override
    protected String tag() {
        return TAG;
    }

    @Override
    protected boolean usesGPS() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate()");

        // DataUpdateService stores the sync time only after a load succeeded; 0 or less means the
        // local database has never been filled.
        if (App.user.getDbTimestamp() <= 0) {
            Intent intent = new Intent(this, LanguageSelectActivity.class);
            // Marks that the language screen was opened by the launcher on first run, not from the
            // settings.
            intent.putExtra("fromLaunchScreen", true);
            startActivity(intent);
        } else {
            startActivity(FlavorConfig.getHomeActivityIntent(this));
        }
        // Finishing removes this screen from the back stack, so Back from the next screen leaves
        // the app instead of returning here.
        finish();
    }
}
