/*
 * Screen that lists the route filters held by the activity-scoped RoutesViewModel. After every
 * filter change it asks the view model to rebuild its route list. The filter objects come straight
 * from the view model, so the holders edit the view model's own list. Its menu offers a clear
 * action that recreates the filters before leaving the screen.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes.route_fragments.filter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dorbevio.turizmo.rinkodara.com.turizmogidas.R;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes.ViewModels.RoutesViewModel;

import java.util.List;

public class RouteFilterFragment extends Fragment {

    private RecyclerView filtersList;
    private RoutesViewModel viewModel;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_route_filters, container, false);
        setHasOptionsMenu(true);
        // The host must be an AppCompatActivity with a support action bar, or the cast or the call
        // below fails.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The root of the inflated layout must itself be the RecyclerView.
        filtersList = (RecyclerView) rootView;
        filtersList.setLayoutManager(new LinearLayoutManager(activity));
        loadFilters(activity);

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is cleared first so that only this screen's items are shown.
        menu.clear();
        inflater.inflate(R.menu.poi_filter_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_clear) {
            viewModel.createRouteFilters();
            viewModel.setRouteList();
        }

        // Any selected item, including clear and the Up button, ends in a back navigation.
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    private void loadFilters(AppCompatActivity activity) {
        RoutesViewModel.Factory factory = new RoutesViewModel.Factory(requireActivity().getApplication());
        // Scoped to the activity, so this fragment gets the same view model instance as the
        // activity's other users.
        viewModel = new ViewModelProvider(activity, factory).get(RoutesViewModel.class);
        List<Filter> filters = viewModel.getRouteFilters();

        RouteFilterAdapter adapter = new RouteFilterAdapter(filters);
        // Set before setAdapter so that checkbox holders, which copy the listener when they are
        // created, receive this one.
        adapter.onFilterEnabledStateChangeListener = filter -> viewModel.setRouteList();

        filtersList.setAdapter(adapter);
    }
}
