package dorbevio.turizmo.rinkodara.com.turizmogidas.activities.pois;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.Arrays;

import dorbevio.turizmo.rinkodara.com.turizmogidas.R;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.BaseActivity;

/**
 * Single-pane host for one POI: shows PoisnewDetailFragment built from this activity's intent
 * extras ("poiId", optional "routeId" and "mapCall"). The fragment sets its own toolbar.
 */
public class PoisnewDetailActivity extends BaseActivity {

    private static final String TAG = "PoisnewDetailActivity";


    @Override
    protected String tag() {
        return TAG;
    }


    @Override
    protected boolean usesGPS() {
        // Tells BaseActivity that this screen does not need location updates.
        return false;
    }


    /**
     * Only "poiId" is put, so the fragment gets no "routeId" or "mapCall" from this intent.
     */
    public static Intent newInstance(Context context, int poiId) {
        Log.d(TAG, "newInstance() poiId: " + poiId);
        Intent intent = new Intent(context, PoisnewDetailActivity.class);
        intent.putExtra("poiId", poiId);

        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate()");

        setContentView(R.layout.poisnew_detail_act);

        // After recreation the fragment manager restores the detail fragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.poi_detail_frame, PoisnewDetailFragment.newInstance(getIntent()))
                    .commit();
        }
    }


    @Override
    protected void onStart() {
        super.onStart();

        // The fragment's view is built by now. When the POI was not found the fragment has
        // already opened the home screen, so this window is closed.
        PoisnewDetailFragment fragment = getDetailFragment();
        // With no detail fragment in the frame yet, the window stays open.
        if (fragment != null && !fragment.isLoadedSuccesfully()) {
            Log.d(TAG, "POI not loaded, finishing");
            finish();
        }
    }


    /**
     * Null while the frame is empty or holds a fragment of another type.
     */
    private PoisnewDetailFragment getDetailFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.poi_detail_frame);
        if (fragment instanceof PoisnewDetailFragment) {
            return (PoisnewDetailFragment) fragment;
        }
        return null;
    }


    /**
     * The fragment asks for the phone permission itself and gets the answer through super; it acts
     * only on its own request code, so the answer handed on here changes nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        PoisnewDetailFragment fragment = getDetailFragment();
        // Handed on only when the request included CALL_PHONE; other answers stop at super.
        if (fragment != null && Arrays.asList(permissions).contains(Manifest.permission.CALL_PHONE)) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
