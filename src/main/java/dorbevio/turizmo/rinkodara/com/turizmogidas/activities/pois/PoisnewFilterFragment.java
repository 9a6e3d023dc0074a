/*
 * Shows the list of POI category filters and lets the user switch them on and off or clear them.
 * The PoisViewModel is taken from the hosting activity's ViewModelProvider, so the filter state is
 * shared with other fragments of that activity rather than kept here. Each value of
 * filtersLiveData builds a fresh adapter, and toggling any filter asks the view model to recompute
 * its filtered list. The observer must be registered before loadFilters is called so that the
 * loaded filters reach the list.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.activities.pois;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dorbevio.turizmo.rinkodara.com.turizmogidas.R;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.BaseActivity;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.TourismFragment;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.pois.ViewModels.PoisViewModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.pois.adapters.FilterRecyclerViewAdapter;

public class PoisnewFilterFragment extends TourismFragment {
/* Categories list and filter */

    private static final String TAG = "PoisnewFilterFragment";
    private RecyclerView cat_list;
    private FilterRecyclerViewAdapter catListAdapter;
    private PoisViewModel viewModel;
    private BaseActivity mBaseActivity;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView()");

        View v = inflater.inflate(R.layout.poi_list_filter_act, container, false);

        // Init ViewModel
        if ((mBaseActivity = (BaseActivity) getActivity()) != null) {
            PoisViewModel.Factory factory = new PoisViewModel.Factory(requireActivity().getApplication());
            viewModel = new ViewModelProvider(mBaseActivity, factory).get(PoisViewModel.class);
        }

        // Set Fragment has menu items
        setHasOptionsMenu(true);

        // Create new toolbar
        Toolbar toolbar = v.findViewById(R.id.toolbar);
        // An empty title leaves the toolbar with just the Up arrow and this fragment's menu items.
        toolbar.setTitle("");
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);



        // List parent layout

        cat_list = v.findViewById(R.id.cat_list);
        cat_list.setLayoutManager(new LinearLayoutManager(getActivity()));


        // OBSERVERS

        // LiveData object fetch filters
        viewModel.filtersLiveData.observe(this, filters -> {
            catListAdapter = new FilterRecyclerViewAdapter(filters);
            // Each enable or disable of a filter immediately re-filters the POI list in the shared
            // view model.
            catListAdapter.onFilterEnabledStateChangeListener = (filter) -> {
                viewModel.updateFilteredList();
            };
            cat_list.setAdapter(catListAdapter);

        });


        // Triggers the load that fills filtersLiveData and reaches the observer above.
        viewModel.loadFilters();

        return v;

    }

    // Menu items
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Log.d(TAG, "onCreateOptionsMenu()");
        // Removes the host's menu items before inflating the filter menu.
        menu.clear();
        inflater.inflate(R.menu.poi_filter_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.menu_clear) {
            clearCategoryFilter();
        }

        // Every menu item closes the screen, including Up; "clear" resets the filters first and
        // then closes.
        if (getActivity() != null) {
            getActivity().onBackPressed(); // close fragment
        }


        return super.onOptionsItemSelected(item);
    }


    /**
     * Clear filters
     */
    private void clearCategoryFilter() {
        Log.d(TAG, "clearCategoryFilter()");

        viewModel.clearFilters();
    }

    /**
     * Create fragment instance
     *
     * @return PoisnewFilterFragment
     */
    public static PoisnewFilterFragment newInstance() {
        Log.d(TAG, "newInstance()");
        return new PoisnewFilterFragment();
    }


}
