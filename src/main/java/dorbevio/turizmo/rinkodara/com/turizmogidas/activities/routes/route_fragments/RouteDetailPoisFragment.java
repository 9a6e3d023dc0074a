/*
 * Shows the route detail's point-of-interest list, taken from the same activity-scoped
 * RoutesViewModel as the other route tabs. While the route is locked, the list is hidden and a
 * message with an unlock link is shown instead, and that link starts the same unlock flow as the
 * about tab. Each POI's in-trips flag is set from the user's trips, now and again on every trip
 * update from a listener registered on App.user under "routePoiList". That listener is removed in
 * onDestroy.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes.route_fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dorbevio.turizmo.rinkodara.com.turizmogidas.App;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.PoiModel2;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.RouteModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.R;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.BaseActivity;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes.ViewModels.RoutesViewModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.adapters.RouteDetailPoiListAdapter;
import dorbevio.turizmo.rinkodara.com.turizmogidas.utils.TextViewLinks;

import kotlin.Pair;

public class RouteDetailPoisFragment extends Fragment {
    private static String TAG = "RouteDetailPoisFragment";

    private RouteDetailPoiListAdapter adapter;

    private TextView unlockRouteMsgView;

    private RoutesViewModel viewModel;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView()");
        BaseActivity activity = (BaseActivity)getActivity();
        RoutesViewModel.Factory factory = new RoutesViewModel.Factory(requireActivity().getApplication());
        // Scoped to the activity, so the route and lock state are the same instance the about tab
        // uses.
        viewModel = new ViewModelProvider(activity, factory).get(RoutesViewModel.class);

        RouteModel r = viewModel.getRouteDetail();
        if (r == null) {
            // With no route, no view is built, no adapter is made and no trip listener is
            // registered.
            return null;
        }

        View view = inflater.inflate(R.layout.route_detail_tab_pois, container, false);

        setupRouteUnlockPoisTextView(view);

        RecyclerView recyclerView = view.findViewById(R.id.tour_obj_recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setNestedScrollingEnabled(false);

        // The adapter is built on the route itself, so in-trips flags set on its POIs later show
        // up after a refresh.
        adapter = new RouteDetailPoiListAdapter(r, activity);
        recyclerView.setAdapter(adapter);

        // INVISIBLE keeps the list's space while locked, and the unlock message takes its place.
        viewModel.isRouteLocked.observe(getViewLifecycleOwner(), isLocked -> {
            // hide route pois when route is locked
            recyclerView.setVisibility(isLocked ? RecyclerView.INVISIBLE : RecyclerView.VISIBLE);
            // Relies on setupRouteUnlockPoisTextView having run first to bind unlockRouteMsgView.
            unlockRouteMsgView.setVisibility(isLocked ? TextView.VISIBLE : TextView.INVISIBLE);
        });

        setPoiInFavoritesListener(r);
        return view;
    }

    private void setupRouteUnlockPoisTextView(View view) {
        unlockRouteMsgView = view.findViewById(R.id.routeUnlockPoisTextView);
        String linkText = getString(R.string.route_unlock_pois_link);
        String fullMsgWithLink = getString(R.string.route_unlock_pois_message, linkText);
        // Only the part of the message that matches linkText becomes clickable, and a click there
        // calls onUnlockClicked.
        TextViewLinks.setTextWithLinks(unlockRouteMsgView, fullMsgWithLink, new Pair<>(linkText, (View.OnClickListener) v -> {
            viewModel.onUnlockClicked(); // unlock clicked
        }));
    }


    private void setPoiInFavoritesListener(RouteModel route) {
        Log.d(TAG, "setPoisInMyTripsListener");
        // Registered under a fixed key, which onDestroy uses to remove it.
        App.user.addTripUpdatesListener("routePoiList", m_trips -> {
            Log.d(TAG, "Trips updated");
            updatePoisInMytripStates(route);
        });

        // Runs once now so the flags are right before any trip update arrives.
        updatePoisInMytripStates(route);
    }

    // Check if user marked poi is some trip
    private void updatePoisInMytripStates(RouteModel route) {
        for (PoiModel2 poi: route.getPoiList()) {
            // Checks the POI's id against the ids of every POI in any of the user's trips.
            boolean isInTrips = App.user.getAllPoisInTrips().contains(poi.getId());

            poi.setIsUserInTrips(isInTrips);
            if (isInTrips)
                Log.d(TAG, "Pazymiu " + poi.getName() + " = added");
        }

        // Refreshes the whole list, since any number of flags may have changed.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is null when onCreateView returned without a view.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        // Removed by the same key it was registered under, so trip updates no longer reach this
        // fragment's route.
        App.user.removeTripUpdateListener("routePoiList");
        super.onDestroy();
    }
}
