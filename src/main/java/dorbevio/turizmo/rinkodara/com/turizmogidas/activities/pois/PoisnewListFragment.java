/*
 * Keeps a local copy of the view model's filtered list and sorts it again by the chosen sort type
 * whenever the list or the selected tab changes. Search text goes into the shared filter, location
 * fixes go into the view model, and unlock events from the view model open dialogs. View-model
 * observers are bound to the view lifecycle in onViewCreated. The location and back-stack
 * listeners are registered there by hand and must be removed in onDestroyView. The sort type
 * survives recreation through the saved state bundle, which onCreate reads before onCreateView
 * builds the tabs.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.activities.pois;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.PoiModel2;
import dorbevio.turizmo.rinkodara.com.turizmogidas.R;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.BaseActivity;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.pois.Models.PoisnewFilter;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.pois.Models.TypeModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.pois.ViewModels.PoisViewModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.pois.adapters.PoiListRecyclerAdapter;
import dorbevio.turizmo.rinkodara.com.turizmogidas.fragment_dialogs.InformationDialogX;
import dorbevio.turizmo.rinkodara.com.turizmogidas.fragment_dialogs.UnlockCodeInputDialog;
import dorbevio.turizmo.rinkodara.com.turizmogidas.utils.FAnalytics;
import dorbevio.turizmo.rinkodara.com.turizmogidas.utils.FlavorConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * POI list of PoisnewActivity: the filtered list from the activity-scoped PoisViewModel, a name
 * search field and sort tabs (the POIS_TAB_* flavor flags). A row tap goes through
 * PoisViewModel.onPoiClickedInList, which opens the detail or, for a locked POI, the unlock dialog.
 */
public class PoisnewListFragment extends Fragment {
    private static final String TAG = "PoisnewListFragment";
    /**
     * Key of the sort type in the saved state bundle.
     */
    private static final String STATE_SORT_TYPE = "sortType";

    // Sort types understood by PoisnewFilter.sort
    private static final int SORT_AZ = 0;
    private static final int SORT_DISTANCE = 1;
    private static final int SORT_TRIPADVISOR = 2;
    private static final int SORT_THUMBS = 3;

    private PoisViewModel viewModel;
    private PoiListRecyclerAdapter adapter;
    private Toolbar toolbar;
    private TextView noObjLabel;

    /**
     * Restored in onCreate, possibly replaced in setupSortTabs when its tab is not enabled, and
     * changed by each tab selection.
     */
    private int sortType = SORT_AZ;
    /**
     * Never null, because the observer swaps a null list for an empty one; the sorted result goes
     * to the adapter, not back into this field.
     */
    private List<PoiModel2> poiList = new ArrayList<>();

    /**
     * Both listeners are kept so onDestroyView can unregister them; they are null before
     * onViewCreated and after onDestroyView.
     */
    private BaseActivity.LocationUpdateCallback locationCallback;
    private FragmentManager.OnBackStackChangedListener backStackListener;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate()");

        PoisViewModel.Factory factory = new PoisViewModel.Factory(requireActivity().getApplication());
        // With the activity as owner, every fragment that asks the same way gets this instance and
        // its filter, and it outlives recreation of this fragment.
        viewModel = new ViewModelProvider(requireActivity(), factory).get(PoisViewModel.class);

        if (savedInstanceState != null) {
            // A bundle without the key falls back to SORT_AZ.
            sortType = savedInstanceState.getInt(STATE_SORT_TYPE, SORT_AZ);
        }
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView()");
        View rootView = inflater.inflate(R.layout.poisnew_list_fragment, container, false);

        // Without this, onCreateOptionsMenu is not called and the map and filter items never
        // appear.
        setHasOptionsMenu(true);

        toolbar = rootView.findViewById(R.id.toolbar);
        // AppCompat puts the activity's label only on a toolbar without a title, and does so after
        // onStart, which would replace the type title set by the observer below.
        toolbar.setTitle("");
        setToolbarAsActionBar();

        noObjLabel = rootView.findViewById(R.id.noObjLabel);

        RecyclerView recyclerView = rootView.findViewById(R.id.poi_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new PoiListRecyclerAdapter(requireActivity(), viewModel);
        recyclerView.setAdapter(adapter);

        // setupSortTabs reads sortType, so it must run after onCreate has restored it.
        setupSearchField(rootView.findViewById(R.id.poi_search_text));
        setupSortTabs(rootView.findViewById(R.id.poi_sort_tabs));

        FAnalytics.logOpenList(getActivity(), "Pois");

        return rootView;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewModel.getFilteredPoiList().observe(getViewLifecycleOwner(), pois -> {
            Log.d(TAG, "getFilteredPoiList() observed");
            // A null emission becomes an empty list, so showPoiList shows the empty label instead
            // of failing on isEmpty.
            poiList = pois != null ? pois : new ArrayList<>();
            showPoiList();
        });

        // The title follows the view model's type, so a type change made elsewhere updates the
        // toolbar here.
        viewModel.getType().observe(getViewLifecycleOwner(), type ->
                toolbar.setTitle(TypeModel.getTypeTitle(getContext(), type)));

        // Both run only once the view exists, because their observers use getViewLifecycleOwner
        // and their handlers touch the adapter and views.
        setupPoiUnlocking();
        setupLocationUpdates();

        // Screens added over this one in the sidebar (filter, detail) set their own toolbar; when
        // this list is on top again its toolbar is put back.
        FragmentManager fm = getParentFragmentManager();
        backStackListener = () -> {
            // Only the fragment currently in the sidebar container restores its toolbar; for
            // example, popping a detail pushed over the list makes this fragment current again and
            // it takes back the action bar.
            if (fm.findFragmentById(R.id.sidebar) == this) {
                setToolbarAsActionBar();
            }
        };
        fm.addOnBackStackChangedListener(backStackListener);
    }


    private void setToolbarAsActionBar() {
        // The cast assumes the host is an AppCompatActivity, as setSupportActionBar needs.
        AppCompatActivity activity = (AppCompatActivity) requireActivity();
        activity.setSupportActionBar(toolbar);
        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }


    private void setupSearchField(EditText searchField) {
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including one that clears the field to empty, goes to the shared
                // filter; nothing here redraws the list directly.
                viewModel.getFilter().setFilterText(s.toString());
            }
        });
    }


    /**
     * A tab is added only for each enabled flag. Example: if the saved sort is SORT_TRIPADVISOR
     * but that flag is off, the first added tab stays selected and the tag read back below
     * replaces sortType with that tab's type.
     */
    private void setupSortTabs(TabLayout tabs) {
        addSortTab(tabs, FlavorConfig.POIS_TAB_AZ, SORT_AZ, R.string.pois_tab_az);
        addSortTab(tabs, FlavorConfig.POIS_TAB_DISTANCE, SORT_DISTANCE, R.string.pois_tab_distance);
        addSortTab(tabs, FlavorConfig.POIS_TAB_TRIPADVISOR, SORT_TRIPADVISOR, R.string.pois_tab_tripadvisor);
        addSortTab(tabs, FlavorConfig.POIS_TAB_THUMB_RATE, SORT_THUMBS, R.string.pois_tab_thumbs);

        // The saved sort is kept when its tab exists; otherwise the first tab decides.
        TabLayout.Tab selected = tabs.getTabAt(tabs.getSelectedTabPosition());
        if (selected != null) {
            // The tag is the Integer set in addSortTab, so the unboxing cast always succeeds.
            sortType = (Integer) selected.getTag();
        }

        // One sort needs no tabs.
        tabs.setVisibility(tabs.getTabCount() > 1 ? View.VISIBLE : View.GONE);

        // The listener is added after the tabs, so selecting tabs during setup does not call
        // showPoiList before the list arrives.
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Reselecting the same tab goes to onTabReselected and does not sort again.
                sortType = (Integer) tab.getTag();
                Log.d(TAG, "sort by: " + sortType);
                showPoiList();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }


    private void addSortTab(TabLayout tabs, boolean enabled, int type, int titleId) {
        if (!enabled) {
            return;
        }
        TabLayout.Tab tab = tabs.newTab().setText(titleId).setTag(type);
        // A tab is selected if it is the first one or matches sortType, and a later match takes
        // the selection over. Example: with A-Z and distance enabled and sortType 1, A-Z is
        // selected first, then distance replaces it.
        tabs.addTab(tab, tabs.getTabCount() == 0 || type == sortType);
    }


    private void showPoiList() {
        // Guards against calls made before onCreateView has built the adapter.
        if (adapter == null) {
            return;
        }
        adapter.setPoiList(PoisnewFilter.sort(poiList, sortType));
        // The empty label depends on the unsorted list's size, which sorting does not change.
        noObjLabel.setVisibility(poiList.isEmpty() ? View.VISIBLE : View.GONE);
    }


    /**
     * Locked POIs open the unlock code dialog; after a successful unlock the OK button opens the
     * POI that was tapped.
     */
    private void setupPoiUnlocking() {
        // Any change in lock status redraws all rows, because the view model does not say which
        // POIs changed.
        viewModel.poisLockStatusUpdate.observe(getViewLifecycleOwner(), v -> adapter.notifyDataSetChanged());

        viewModel.goToPurchaseCartEvent.observe(getViewLifecycleOwner(), uri ->
                startActivity(new Intent(Intent.ACTION_VIEW, uri)));

        // Unlike the two states below, this one has no visibility check; each emission shows a new
        // dialog.
        viewModel.unlockCodeInputDialogState.observe(getViewLifecycleOwner(), state -> {
            UnlockCodeInputDialog dialog = new UnlockCodeInputDialog(state);
            dialog.show(getParentFragmentManager(), "poiUnlockCodeDialog");
        });

        viewModel.routeUnlockSuccessDialogState.observe(getViewLifecycleOwner(), state -> {
            if (!state.isVisible()) {
                return;
            }
            // The OK button opens the POI the user tapped most recently through the view model, so
            // the unlocked POI opens without a second tap.
            InformationDialogX.newInstance(getString(R.string.route_unlocked_success_dialog_title),
                    state.getText().value(getContext()), R.drawable.ic_thumb_up_black_24dp)
                    .setOkCallback(viewModel::activateMostRecentlySelectedPoi)
                    .show(getParentFragmentManager(), "poiUnlockSuccessDialog");
        });

        viewModel.routeUnlockErrorDialogState.observe(getViewLifecycleOwner(), state -> {
            if (!state.isVisible()) {
                return;
            }
            // The error dialog has an empty title; only its text comes from the state.
            InformationDialogX.newWithDefaultIcon("", state.getText().value(getContext()))
                    .show(getParentFragmentManager(), "poiUnlockErrorDialog");
        });
    }


    /**
     * Every location fix refreshes the POI distances (shown on the cards, used by the distance
     * sort).
     */
    private void setupLocationUpdates() {
        locationCallback = new BaseActivity.LocationUpdateCallback() {
            @Override
            public void onLocationChanged(Location location) {
                // Each fix is handed to the view model, which holds the distances; this fragment
                // keeps no location of its own.
                viewModel.setLocation(location);
            }

            @Override
            public void onPermissionsRefused() {
                Log.d(TAG, "onPermissionsRefused()");
                // A missing GPS only matters for the distance sort, so the other sorts stay
                // silent.
                if (sortType == SORT_DISTANCE) {
                    Toast.makeText(getContext(), R.string.error_gps_not_accessible, Toast.LENGTH_LONG).show();
                }
            }
        };
        ((BaseActivity) requireActivity()).addLocationListener(locationCallback);
    }


    /**
     * The map and filter items are handled by PoisnewActivity.
     */
    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.poi_list_menu, menu);

        // The map is already beside the list in dual pane.
        if (BaseActivity.isDualPane((BaseActivity) requireActivity())) {
            // The item is only hidden, not removed, so the inflated menu is the same in both
            // layouts.
            menu.findItem(R.id.poi_menu_map).setVisible(false);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the sort type is saved; the list comes back from the activity-scoped view model.
        outState.putInt(STATE_SORT_TYPE, sortType);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(TAG, "onDestroyView()");

        // requireActivity still succeeds here, because the fragment is attached while its view is
        // destroyed.
        if (locationCallback != null) {
            ((BaseActivity) requireActivity()).removeLocationListener(locationCallback);
            locationCallback = null;
        }
        if (backStackListener != null) {
            getParentFragmentManager().removeOnBackStackChangedListener(backStackListener);
            backStackListener = null;
        }
    }
}
