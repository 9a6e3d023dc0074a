/*
 * Lists the routes from the activity-scoped RoutesViewModel in a RecyclerView, with a filter menu
 * item that opens RouteFilterFragment in the sidebar. The list is rebuilt when the view is created
 * and whenever the view model's action LiveData emits "routeList". When the list is empty, a label
 * tells apart having no routes at all from having no routes that match the enabled filters.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.RouteModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.R;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.BaseActivity;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes.ViewModels.RoutesViewModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes.route_fragments.filter.Filter;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes.route_fragments.filter.RouteFilterFragment;
import dorbevio.turizmo.rinkodara.com.turizmogidas.adapters.RouteListAdapter;
import dorbevio.turizmo.rinkodara.com.turizmogidas.utils.FAnalytics;

import java.util.List;

public class RoutesnewListFragment extends Fragment {
    private static final String TAG = RoutesnewListFragment.class.getSimpleName();

    private TextView noObjLabel;
    private RecyclerView routesRecyclerView;

    private RoutesViewModel viewModel;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentActivity activity = requireActivity();

        RoutesViewModel.Factory factory = new RoutesViewModel.Factory(
                activity.getApplication());

        // The view model is scoped to the activity, so the filter fragment and the detail screens
        // work on the same state.
        viewModel = new ViewModelProvider(activity, factory).get(RoutesViewModel.class);

        // Observed with the fragment itself as owner, so the observer outlives view recreation;
        // only the "routeList" action triggers a rebuild.
        viewModel.getAction().observe(this, action -> {
            if ("routeList".equals(action.getAction())) {
                setRouteAdapterAndNoObjectLabelText();
            }
        });


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        Log.d(TAG, "onCreateView()");

        BaseActivity mBaseActivity = (BaseActivity) getActivity();
        if (mBaseActivity == null) {
            return null;
        }

        View rootView = inflater.inflate(R.layout.routesnew_list_fragment, container, false);

        noObjLabel = rootView.findViewById(R.id.noObjLabel);

        setHasOptionsMenu(true);
        ((RoutesnewActivity) requireActivity()).getSupportActionBar().setTitle(getString(R.string.routes_routes));

        routesRecyclerView = rootView.findViewById(R.id.routes_recycler_view);
        routesRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        routesRecyclerView.setNestedScrollingEnabled(false);

        setRouteAdapterAndNoObjectLabelText();

        FAnalytics.logOpenList(getActivity(), "Routes");

        return rootView;
    }


    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.route_list_menu, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem menuItem) {

        if (menuItem.getItemId() == R.id.menu_filter_icon) {
            openFilterFragment();

            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }


    // ========== Filter ==========
    private void openFilterFragment() {
        Log.d(TAG, "openFilterFragment()");


        RouteFilterFragment routeFilterFragment = new RouteFilterFragment();
        // Links the filter fragment back to this list as its target.
        routeFilterFragment.setTargetFragment(this, 0);

        // The filter is added over the sidebar container and pushed on the back stack, so Back
        // removes it again.
        getActivity().getSupportFragmentManager().beginTransaction()
                .add(R.id.sidebar, routeFilterFragment)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .addToBackStack(null)
                .commit();
    }


    /**
     * Builds a new adapter from the view model's current route list each time, instead of updating
     * the existing one, and then refreshes the empty-list label.
     */
    private void setRouteAdapterAndNoObjectLabelText() {
        BaseActivity mBaseActivity = (BaseActivity) getActivity();

        RouteListAdapter adapter = new RouteListAdapter(mBaseActivity);

        List<RouteModel> routeList = viewModel.getRouteList();

        adapter.setDataList(routeList);

        routesRecyclerView.setAdapter(adapter);

        setNoObjectLabelText(routeList);
    }


    private void setNoObjectLabelText(List<RouteModel> routesToDisplay) {

        // When the list is empty, the enabled filters are counted. For example, an empty list with
        // 2 enabled filters shows the "no routes match filter" text, while 0 enabled filters shows
        // "there are no routes". A non-empty list clears the label.
        if (routesToDisplay.isEmpty()) {
            int enabledFiltersCount = 0;
            for (Filter filter : viewModel.getRouteFilters()) {
                if (filter.isEnabled()) {
                    enabledFiltersCount += 1;
                }
            }

            if (enabledFiltersCount == 0) {
                this.noObjLabel.setText(R.string.there_are_no_routes);

            } else {
                this.noObjLabel.setText(R.string.there_are_no_routes_match_filter);
            }

        } else {
            this.noObjLabel.setText(null);
        }
    }
}
