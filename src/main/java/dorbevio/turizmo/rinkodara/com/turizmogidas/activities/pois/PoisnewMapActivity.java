package dorbevio.turizmo.rinkodara.com.turizmogidas.activities.pois;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import androidx.lifecycle.ViewModelProvider;

import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.BaseActivity;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.pois.Models.PoisnewFilter;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.pois.ViewModels.PoisViewModel;

/**
 * Full-screen POI map. The intent carries either a filter bundle ("cats", "type") for the POIs to
 * show, or a "poiId" to show that POI alone (a detail-only window; "allow_bottom_sheet" false hides
 * the POI card).
 */
public class PoisnewMapActivity extends BaseActivity {
    private static final String TAG = PoisnewMapActivity.class.getSimpleName();

    @Override
    protected String tag() {
        return TAG;
    }

    @Override
    protected boolean usesGPS() {
        return true;
    }

    /**
     * The map of the POIs of one type.
     */
    public static Intent newInstanceByMainCat(Context context, String category) {
        Log.d(TAG, "newInstanceByMainCat(" + category + ")");

        PoisnewFilter filter = new PoisnewFilter();
        filter.setType(category);

        Intent intent = new Intent(context, PoisnewMapActivity.class);
        intent.putExtras(filter.makeBundle());

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate()");

        // Lets the map extend into a display cutout on the short edges of the screen.
        expandThroughCutouts(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);

        // Shared with PoisnewMapFragment, which takes it from the activity
        PoisViewModel.Factory factory = new PoisViewModel.Factory(getApplication());
        PoisViewModel viewModel = new ViewModelProvider(this, factory).get(PoisViewModel.class);

        // After recreation the view model and the fragment are still there
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            viewModel.getFilter().setFilterFromIntent(extras);

            // Missing extras, or an id of 0 or less, mean the filtered map rather than one POI.
            int poiId = extras != null ? extras.getInt("poiId", 0) : 0;
            if (poiId > 0) {
                // Set before the fragment is committed, so these values are already in the view
                // model when the fragment reads them.
                viewModel.setIsDetailOnlyWindow(true);
                viewModel.setActivePoi(poiId);
            }

            getSupportFragmentManager()
                    .beginTransaction()
                    .add(android.R.id.content, PoisnewMapFragment.newInstance(getIntent()))
                    .commit();
        }
    }
}
