/*
 * Shows the POIs of a shared PoisViewModel as Mapbox markers and keeps one marker highlighted for
 * the active POI. onCreateView gets the activity-scoped view model and, in single-pane mode, sets
 * up a toolbar and the POI bottom sheet. onMapReady then observes the active POI and, unless the
 * window shows only a detail, the filtered list. A marker click writes the POI id into the view
 * model, and the active-POI observer adds the marker if needed, swaps icons and moves the camera.
 * Two maps tie POI ids to markers and markers to their icon sets, so icons can be swapped by
 * state.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.activities.pois;

import android.content.Intent;
import android.os.Bundle;
import android.util.ArrayMap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.PoiModel2;
import dorbevio.turizmo.rinkodara.com.turizmogidas.R;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.BaseActivity;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.BaseMapFragment;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.pois.ViewModels.PoisViewModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.map_box.IconManager;

import java.util.List;
import java.util.Map;

public class PoisnewMapFragment extends BaseMapFragment {
    private static final String TAG = "PoisnewMapFragment";
    private PoisViewModel viewModel;
    /**
     * Starts true and is replaced in onCreateView from BaseActivity.isDualPane.
     */
    private Boolean mDualPane = true;
    /**
     * Marker currently drawn with the active icon, or null; setMarkerState ignores null.
     */
    private Marker activeMarker;
    /**
     * Icon set for each marker, used to redraw that marker in another state.
     */
    private ArrayMap<Marker, IconManager.MyIcon> markerIconList = new ArrayMap<>();
    /**
     * Maps a POI id to its marker; an existing entry stops setupPoiForMap from adding a second
     * marker for the same POI.
     */
    private ArrayMap<Integer, Marker> poiCategoryMarkerList = new ArrayMap<>();
    private IconManager mIconManager;


    public static PoisnewMapFragment newInstance(Intent intent) {
        PoisnewMapFragment poisnewMapFragment = new PoisnewMapFragment();
        // The intent extras become the fragment arguments.
        poisnewMapFragment.setArguments(intent.getExtras());
        return poisnewMapFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        Log.d(TAG, "onCreateView()");


        View rootView = inflater.inflate(R.layout.new_map, container, false);



        PoisViewModel.Factory factory = new PoisViewModel.Factory(requireActivity().getApplication());
        // Scoped to the activity, so fragments of the same activity share this view model, its
        // active POI and its list.
        viewModel = new ViewModelProvider(getActivity(), factory).get(PoisViewModel.class);

        mDualPane = BaseActivity.isDualPane((BaseActivity) getActivity());
        // Only single-pane mode gets its own toolbar and bottom sheet here.
        if (!mDualPane) {

            AppCompatActivity activity = (AppCompatActivity) getActivity();
            if (activity != null){
                setHasOptionsMenu(true);
                // adding toolbar
                Toolbar myToolbar = rootView.findViewById(R.id.toolbar);
                myToolbar.setVisibility(View.VISIBLE);
                activity.setSupportActionBar(myToolbar);
                if(activity.getSupportActionBar() != null){
                    activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
                }




            }


            initiatePoiBottomSheet(
                    rootView.findViewById(R.id.bottom_sheet55),
                    rootView.findViewById(R.id.audio_player_frame),
                    false);


        }


        mIconManager = IconManager.getInstance(getContext());

        return rootView;
    }



    @Override
    public void onMapReady(MapboxMap map) {
        super.onMapReady(map);
        Log.d(TAG, "onMapReady()");
        setDisplayCenterMeButton(true);

        // Registered only once the map exists, because both branches touch markers.
        viewModel.getActivePoi().observe(this, activePoi -> {
            Log.d(TAG, "getActivePoi() observed: " + activePoi);
            if (activePoi != null) {
                // Adding the marker first lets onPoiSelected find it even when no list was loaded,
                // as in detail-only windows.
                setupPoiForMap(activePoi);
                onPoiSelected(activePoi.getId());
            } else {


                // A null active POI resets the highlighted marker, fits the view and hides the
                // card.
                setMarkerState(activeMarker, markerIconList, IconManager.STATE_NORMAL);
                activeMarker = null;
                fitToScreen(null);
                hidePoiBottomSheet();
            }
        });

        if (!viewModel.isDetailOnlyWindow()) {
            viewModel.getFilteredPoiList().observe(this, poiList -> {
                Log.d(TAG, "getFilteredPoiList().observe. size: " + poiList.size());

                loadPoiListToMap(poiList);
            });
        }
    }


    private void loadPoiListToMap(List<PoiModel2> poiList) {
        Log.d(TAG, "loadPoiListToMap()");
        // Because clear removes every marker, stale entries left in the lookup maps would make
        // setupPoiForMap skip those POIs.
        mapboxMap.clear();
        // markers removed from the map must be added again below
        poiCategoryMarkerList.clear();
        markerIconList.clear();
        // The bottom sheet gets the same list before the markers are built.
        loadPoisBottomSheet(poiList, true);
        for (PoiModel2 poi : poiList) {
            setupPoiForMap(poi);
        }
        fitToScreen(null);
    }


    @Override
    public void onPoiCardClose() {
        super.onPoiCardClose();
        // Passes id 0 to the view model; the active-POI observer reacts to whatever value that
        // produces.
        viewModel.setActivePoi(0);
    }

    private void setupPoiForMap(PoiModel2 poi) {
        // Skips POIs that already have a marker, for example when the active-POI observer calls
        // this for a POI already drawn from the list.
        if(poiCategoryMarkerList.get(poi.getId()) != null){
            return;
        }

        int iconState;
        // The active icon state only for the active POI.
        PoiModel2 activePoi = viewModel.getActivePoi().getValue();
        iconState = (activePoi != null && activePoi.getId() == poi.getId()) ? IconManager.STATE_ACTIVE : IconManager.STATE_NORMAL;

        IconManager.MyIcon myIcon = mIconManager.getPoiCategoryMyIcon(poi.getCatId());
        // A category with no icon set gets no marker, so its POIs cannot be highlighted on the
        // map.
        if(myIcon == null) return;
        // The snippet carries the POI id as text, which onMarkerClick parses back.
        Marker marker = mapboxMap.addMarker(new MarkerOptions()
                .position(poi.getMapboxLatLng())
                .icon(myIcon.getIcon(iconState))
                .setSnippet(String.valueOf(poi.getId()))
                .setTitle("cat")
        );
        poiCategoryMarkerList.put(poi.getId(), marker);
        markerIconList.put(marker, myIcon);
        // Recorded so that a later selection can reset this marker to normal.
        if (iconState == IconManager.STATE_ACTIVE) activeMarker = marker;
    }



    @Override
    public boolean onMarkerClick(Marker marker) {
        Log.d(TAG, "onMarkerClick()");
        // Parses the id that setupPoiForMap wrote into the snippet.
        Integer poiId = Integer.valueOf(marker.getSnippet());
        viewModel.setActivePoi(poiId);
        // Returning true marks the click as consumed, so Mapbox skips its default marker-click
        // behavior.
        return true;
    }

    @Override
    protected void onPoiSelected(int id) {
        super.onPoiSelected(id);
        // Without a marker for this POI, the previous highlight stays as it is.
        Marker marker = poiCategoryMarkerList.get(id);
        if(marker == null) return;

        // The old marker is reset before the new one is highlighted, so a marker selected again
        // still ends up active.
        setMarkerState(activeMarker, markerIconList, IconManager.STATE_NORMAL);
        activeMarker = marker;
        setMarkerState(marker, markerIconList, IconManager.STATE_ACTIVE);
        // Moves the camera to the selected marker's position.
        setCameraPosition(marker.getPosition(), 10.0);

    }

    private void setMarkerState(Marker marker, Map<Marker, IconManager.MyIcon> list, int state) {
        Log.d(TAG, "setMarkerState()");
        if (marker != null) {
            Log.d(TAG, "active ne null");
            // Markers missing from the icon map are left unchanged.
            IconManager.MyIcon icon = list.get(marker);
            if (icon != null) {
                Log.d(TAG, "icon ne null, settinu: " + state);
                marker.setIcon(icon.getIcon(state));
            }
        }
    }



}
