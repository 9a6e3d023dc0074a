/*
 * Hosts the points-of-interest browser: a list fragment in the sidebar and, when the layout has a
 * mapFrame, a map fragment beside it. A shared PoisViewModel holds the filter, read from the
 * intent extras on a fresh start, and the active POI. A non-null active POI triggers
 * openDetailScreen, which shows details as a sidebar fragment in dual-pane mode or as a separate
 * activity otherwise. Trip updates from App.user are flattened into the POI ids of all trips and
 * handed to the view model. The static factories build launch intents that carry a filter bundle.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.activities.pois;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import dorbevio.turizmo.rinkodara.com.turizmogidas.App;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.MyTripModelFire;
import dorbevio.turizmo.rinkodara.com.turizmogidas.R;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.BaseActivity;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.pois.Models.PoisnewFilter;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.pois.ViewModels.PoisViewModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class PoisnewActivity extends BaseActivity {

    private static final String TAG = "PoisnewActivity";

    private PoisViewModel viewModel;


    @Override
    protected boolean usesGPS() {
        return true;
    }


    @Override
    protected String tag() {
        return TAG;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate()");

        expandThroughCutouts(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
        forcePortraitModeOnSmallScreens();

        setContentView(R.layout.poisnew_act);

        //Work out if we should have fragments on side or as separate views
        boolean mDualPane = findViewById(R.id.mapFrame) != null;
        // Written back into the activity's own intent so that the intent given to
        // PoisnewMapFragment.newInstance, and later reads of getIntent(), carry the layout mode.
        // This checks only that mapFrame exists, while isDualFrame also requires it to be visible.
        getIntent().putExtra("dualPane", mDualPane);


        PoisViewModel.Factory factory = new PoisViewModel.Factory(getApplication());
        viewModel = new ViewModelProvider(this, factory).get(PoisViewModel.class);

        // The intent's filter is applied only on a fresh start; on recreation ViewModelProvider
        // returns the retained view model with the filter it already holds.
        if (savedInstanceState == null) {
            viewModel.getFilter().setFilterFromIntent(getIntent().getExtras());
        } else {
            Log.d(TAG, "YRA savedInstanceState, leaving old fragments activity intent " + Utils.extras(getIntent()));
        }

        setObservers();
        setMytripStatusUpdates();


        FragmentManager fm = getSupportFragmentManager();

        //Adding the content fragment
        if (savedInstanceState == null) {
            Log.d(TAG, "savedInstanceState == null , loading list fragment");
            PoisnewListFragment list = new PoisnewListFragment();
            fm.beginTransaction()
                    .add(R.id.sidebar, list)
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    .commit();
        } else {
            Log.d(TAG, "savedInstanceState != null , doing nothing");
        }

        //Adding map, unless the fragment manager has restored it
        if (mDualPane && fm.findFragmentById(R.id.mapFrame) == null) {
            PoisnewMapFragment map = PoisnewMapFragment.newInstance(getIntent());
            fm.beginTransaction()
                    .add(R.id.mapFrame, map)
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    .commit();
        }


    }


    //Update UI with my trip status changes.
    private void setMytripStatusUpdates() {
        Log.d(TAG, "setMytripStatusUpdates()");

        App.user.addTripUpdatesListener(TAG, trips -> {
            Log.d(TAG, "onUpdate trips size: " + trips.size());

            // Each trip's POI ids are appended as they are, so a POI in two trips appears twice.
            List<Integer> poisWithTrips = new ArrayList<>();

            for (MyTripModelFire trip : trips) {
                poisWithTrips.addAll(trip.getPois());
            }

            viewModel.setPoisWithTrips(poisWithTrips);
        });
    }


    private void setObservers() {
        // LiveData gives a new observer its latest value, so a non-null active POI still held by
        // the retained view model opens the detail again after recreation.
        viewModel.getActivePoi().observe(this, poi -> {
            Log.d(TAG, "getActivePoi().observe()");
            if (poi == null) {
                return;
            }

            openDetailScreen(poi.getId());
        });
    }


    /**
     * opens filter fragment
     */
    private void openFilterFragment() {
        Log.d(TAG, "openFilterFragment()");

        //Loading filter fragment on the sidebar
        PoisnewFilterFragment fragment = PoisnewFilterFragment.newInstance();
        // The filter panel is added over the current sidebar content with a back-stack entry, so
        // Back removes it again.
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.sidebar, fragment)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .addToBackStack(null)
                .commit();
    }


    /**
     * After user selects something either from list or map we have to open details for this object
     */
    void openDetailScreen(Integer poiId) {
        Log.d(TAG, "openDetailScreen() for: " + poiId);

        if (isDualFrame()) {

            //If Detail fragment is already opened REMOVE it.
            Fragment fa = getSupportFragmentManager().findFragmentById(R.id.sidebar);
            // When a detail is already open, its back-stack entry is popped and the fragment
            // removed, so the stack keeps one detail entry rather than one per selection.
            if (fa.getClass() == PoisnewDetailFragment.class) {
                Log.d(TAG, "removing");
                getSupportFragmentManager().popBackStackImmediate();
                getSupportFragmentManager()
                        .beginTransaction()
                        .remove(fa)
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
                        .commitNow();
            }

            //Loading detail fragment on the sidebar
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.sidebar, PoisnewDetailFragment.newInstance(poiId))
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    .addToBackStack("detailas")
                    .commit();

        } else {
            // In single-pane mode the details open as their own activity.
            startActivity(PoisnewDetailActivity.newInstance(this, poiId));
        }
    }


    private boolean isDualFrame() {
        View mapFrame = findViewById(R.id.mapFrame);
        boolean dualFrames = mapFrame != null && mapFrame.getVisibility() == View.VISIBLE;
        Log.d(TAG, "isDualFrame(): " + dualFrames);

        return dualFrames;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d(TAG, "onOptionsItemSelected()");
        Intent mapIntent;

        switch (item.getItemId()) {

            case android.R.id.home:
                // Home resets the active POI to 0 and then still reaches the superclass below.
                viewModel.setActivePoi(0);
                break;

            case R.id.poi_menu_map:
                mapIntent = new Intent(this, PoisnewMapActivity.class);
                // The map screen gets the current filter as extras, so it opens with the same
                // criteria.
                mapIntent.putExtras(viewModel.getFilter().makeBundle());
                startActivity(mapIntent);
                break;

            case R.id.menu_filter_icon:
                Log.d(TAG, "R.id.menu_filter_icon");
                openFilterFragment();
                break;
        }

        // Every item, whether handled above or not, also goes to the superclass, whose result is
        // returned.
        return super.onOptionsItemSelected(item);
    }


    public static Intent newInstance(Context context, PoisnewFilter filter) {
        Log.d(TAG, "newInstance()");
        Intent intent = new Intent(context, PoisnewActivity.class);
        intent.putExtras(filter.makeBundle());

        return intent;
    }


    public static Intent newInstanceByMainCat(Context context, String category) {
        Log.d(TAG, "newInstance()");

        // Builds a filter whose only setting is the type, taken from category, and passes it as
        // extras.
        PoisnewFilter filterNew = new PoisnewFilter();
        filterNew.setType(category);

        Intent intent = new Intent(context, PoisnewActivity.class);
        intent.putExtras(filterNew.makeBundle());

        return intent;
    }
}
