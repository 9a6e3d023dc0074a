/*
 * Hosts RoutesnewMapFragment full screen. The routeId and poiId intent extras are passed to the
 * activity-scoped RoutesViewModel before the fragment is added. The activity keeps the screen on,
 * uses GPS, draws under short-edge display cutouts with a transparent status bar, and treats the
 * home button like Back.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.lifecycle.ViewModelProvider;

import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.BaseActivity;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes.ViewModels.RoutesViewModel;

public class RoutesnewMapActivity extends BaseActivity {
    private static final String TAG = RoutesnewMapActivity.class.getSimpleName();

    @Override
    protected String tag() {
        return TAG;
    }

    @Override
    protected boolean usesGPS() {
        return true;
    }

    /**
     * Builds the launch intent, carrying the action and both ids as extras.
     */
    public static Intent newInstance(Context context, String action, int routeId, int poiId) {
        Log.d(TAG, "newInstance()");

        Intent intent = new Intent(context, RoutesnewMapActivity.class);
        intent.setAction(action);

        // arguments
        intent.putExtra("routeId", routeId);
        intent.putExtra("poiId", poiId);

        return intent;
    }

    public static Intent newInstance(Context context, String action, int routeId) {
        // A POI id of -1 means no point of interest is selected.
        return newInstance(context, action, routeId, -1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate()");

        expandThroughCutouts(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);

        // ViewModel
        RoutesViewModel.Factory factory = new RoutesViewModel.Factory(
                getApplication());

        RoutesViewModel viewModel = new ViewModelProvider(this, factory).get(RoutesViewModel.class);

        // The intent's arguments are handed to the view model before the map fragment is added.
        viewModel.setArguments(getIntent());


        // The fragment is added only on first creation; after recreation the fragment manager
        // restores the existing one, and adding another would stack a second map.
        if (savedInstanceState == null) {
            Log.d(TAG, "Nera instanco, kuriu nauja mapsa");
            // Set map fragment
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(android.R.id.content, new RoutesnewMapFragment())
                    .commit();
        } else {
            Log.d(TAG, "LOADINT SENAJI");
        }

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        Log.d(TAG, "onOptionsItemSelected()");

        // The home (up) button behaves like Back, and the item is still passed on to the
        // superclass.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(menuItem);
    }


    @Override
    public int getStatusbarColor() {
        return Color.TRANSPARENT;
    }
}
