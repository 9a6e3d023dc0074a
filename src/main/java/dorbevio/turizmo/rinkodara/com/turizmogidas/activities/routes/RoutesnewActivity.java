package dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import dorbevio.turizmo.rinkodara.com.turizmogidas.R;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.BaseActivity;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.pois.PoisnewDetailFragment;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes.Models.UpdateAction;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes.ViewModels.RoutesViewModel;

/**
 * Host for the route list, route detail and route POI detail. The shown fragment follows
 * RoutesViewModel's action: "routeList", "routeClick" or "poiClick"; back moves the action one
 * level up until the list, then leaves.
 */
public class RoutesnewActivity extends BaseActivity {
    private static final String TAG = RoutesnewActivity.class.getSimpleName();

    private static final String FRAGMENT_TAG_LIST = "routeList";
    private static final String FRAGMENT_TAG_ROUTE = "routeClick";
    private static final String FRAGMENT_TAG_POI = "poiClick";

    private RoutesViewModel viewModel;


    @Override
    protected String tag() {
        return TAG;
    }


    @Override
    protected boolean usesGPS() {
        return false;
    }


    /**
     * Opens the route list.
     */
    public static Intent newInstance(Context context) {
        Log.d(TAG, "newInstance()");
        return new Intent(context, RoutesnewActivity.class);
    }


    /**
     * Opens the screen for the given action; a poiId of -1 means no POI is selected.
     */
    public static Intent newInstance(Context context, String action, int routeId, int poiId) {
        Log.d(TAG, "newInstance() " + action + ", routeId=" + routeId + ", poiId=" + poiId);

        Intent intent = new Intent(context, RoutesnewActivity.class);
        intent.setAction(action);

        // arguments
        intent.putExtra("routeId", routeId);
        intent.putExtra("poiId", poiId);

        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate()");

        setContentView(R.layout.routesnew_act);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        RoutesViewModel.Factory factory = new RoutesViewModel.Factory(getApplication());
        viewModel = new ViewModelProvider(this, factory).get(RoutesViewModel.class);

        // A view model kept over recreation already holds the current screen; a new one starts
        // from the intent.
        if (savedInstanceState == null || viewModel.getAction().getValue() == null) {
            // This also covers a restored state whose view model was lost, which starts again from
            // the intent.
            viewModel.setArguments(getIntent());
        }

        // LiveData replays the current action when observing starts. After recreation the
        // fragments found by tag are therefore kept, not added a second time.
        viewModel.getAction().observe(this, this::showScreenForAction);
    }


    private void showScreenForAction(UpdateAction updateAction) {
        if (updateAction == null) {
            return;
        }
        String action = updateAction.getAction();
        Log.d(TAG, "showScreenForAction(): " + action + ", back: " + updateAction.isOnBackPressed());

        FragmentManager fm = getSupportFragmentManager();

        switch (action) {
            case "routeList":
                // The list also receives this action after every filter change and refreshes
                // itself, so an existing list (with the filter over it) is left in place.
                if (fm.findFragmentByTag(FRAGMENT_TAG_LIST) == null) {
                    showFragment(new RoutesnewListFragment(), FRAGMENT_TAG_LIST, updateAction.isOnBackPressed());
                }
                break;

            case "routeClick":
                if (fm.findFragmentByTag(FRAGMENT_TAG_ROUTE) == null) {
                    showFragment(new RoutesnewDetailFragment(), FRAGMENT_TAG_ROUTE, updateAction.isOnBackPressed());
                }
                break;

            case "poiClick":
                // The POI fragment needs the route id, so without a route detail the screen stays
                // as it is.
                if (viewModel.getRouteDetail() == null) {
                    Log.e(TAG, "poiClick without route");
                    return;
                }
                // The same POI again keeps its fragment; a different POI replaces it.
                if (!isShowingPoi(viewModel.getActivePoiId())) {
                    Fragment poiFragment = PoisnewDetailFragment.newInstance(
                            viewModel.getActivePoiId(), viewModel.getRouteDetail().getId());
                    showFragment(poiFragment, FRAGMENT_TAG_POI, updateAction.isOnBackPressed());
                }
                break;

            default:
                Log.e(TAG, "unknown action: " + action);
        }
    }


    /**
     * Compares the "poiId" argument of the fragment under the POI tag; false when there is no such
     * fragment or it has no arguments.
     */
    private boolean isShowingPoi(int poiId) {
        Fragment current = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_POI);
        return current != null && current.getArguments() != null
                && current.getArguments().getInt("poiId") == poiId;
    }


    /**
     * Replaces whatever the sidebar shows (including a filter screen over the list).
     */
    private void showFragment(Fragment fragment, String tag, boolean movingBack) {
        FragmentManager fm = getSupportFragmentManager();
        // Screens added over the current one (the route filter) go away with it.
        if (fm.getBackStackEntryCount() > 0) {
            // A null name with INCLUSIVE pops every entry at once, so the replace below acts on
            // the base screen.
            fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }

        // commitNow makes the new fragment findable by tag at once, so a following action cannot
        // add it twice.
        fm.beginTransaction()
                .replace(R.id.sidebar, fragment, tag)
                .setTransition(movingBack ? FragmentTransaction.TRANSIT_FRAGMENT_CLOSE : FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .commitNow();
    }


    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed()");

        // A screen added over the current one (the route filter) is closed first.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
            return;
        }

        UpdateAction current = viewModel.getAction().getValue();
        if (current != null && !"routeList".equals(current.getAction())) {
            // The view model moves the action up one level; its observer then shows the upper
            // screen.
            viewModel.moveStackUp();
            return;
        }

        // On the list, or before any action exists, back leaves the activity.
        super.onBackPressed();
    }
}
