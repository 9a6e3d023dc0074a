/*
 * Draws the route held by the activity-scoped RoutesViewModel and reacts to its action. When the
 * action arrives and the route id differs from the one drawn, the markers and the track are
 * reloaded. A "poiClick" highlights the active POI, and any other action clears the highlight and
 * the card. Marker taps and geofence hits are handed to the view model as the active POI instead
 * of changing the map directly. The observer is attached only in onMapReady, so mapboxMap is set
 * before any drawing. The GPX track arrives later through CacheController and is drawn only if its
 * route is still the one shown. MyNavigation receives each user location and reports back through
 * the listener methods, which update the status text and the navigation button.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes;

import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.annotations.PolylineOptions;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.MediaModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.PoiModel2;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.RouteModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.R;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.BaseActivity;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.BaseMapFragment;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes.Models.MarkerCollection;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes.Models.MyMarker;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes.Models.UpdateAction;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes.ViewModels.RoutesViewModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.apis.CacheController;
import dorbevio.turizmo.rinkodara.com.turizmogidas.map_box.IconManager;
import dorbevio.turizmo.rinkodara.com.turizmogidas.map_box.MapsHelper;
import dorbevio.turizmo.rinkodara.com.turizmogidas.map_box.MyNavigation;
import dorbevio.turizmo.rinkodara.com.turizmogidas.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Map of the route in RoutesViewModel: its track from the GPX file, its POIs as numbered markers in
 * route order, the active POI highlighted and shown on the card, and navigation along the track
 * (off-track alerts, POI geofences) from the user's location.
 */
public class RoutesnewMapFragment extends BaseMapFragment implements MyNavigation.NavigationListener {
    private static final String TAG = RoutesnewMapFragment.class.getSimpleName();
    /**
     * Zoom used when the camera centres on a selected POI marker.
     */
    private static final double POI_ZOOM = 15.0;
    /**
     * Width of the track polyline.
     */
    private static final float TRACK_WIDTH = 5f;

    private RoutesViewModel viewModel;
    /**
     * Route currently drawn; onAction compares its id with the view model's route to decide
     * whether to reload.
     */
    private RouteModel route;
    /**
     * Holds one marker for each drawn POI that has a location, and tracks which of them is
     * highlighted.
     */
    private final MarkerCollection markerCollection = new MarkerCollection();
    private IconManager iconManager;
    private MyNavigation navigation;
    /**
     * Decided once per view: true in single pane, where this fragment also sets up the POI card.
     */
    private boolean ownsToolbar;
    private View navigationButton;
    private TextView navigationStatus;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Log.d(TAG, "onCreateView()");

        View rootView = inflater.inflate(R.layout.routesnew_map_fragment, container, false);

        RoutesViewModel.Factory factory = new RoutesViewModel.Factory(requireActivity().getApplication());
        // The activity is the owner, so this is the same instance that RoutesnewActivity creates,
        // sharing its action and route.
        viewModel = new ViewModelProvider(requireActivity(), factory).get(RoutesViewModel.class);

        iconManager = IconManager.getInstance(getContext());
        // Navigation reports back to this fragment through the NavigationListener methods below.
        navigation = new MyNavigation(this);

        // In single pane this fragment owns the toolbar and the POI card
        ownsToolbar = !BaseActivity.isDualPane((BaseActivity) getActivity());
        if (ownsToolbar) {
            AppCompatActivity activity = (AppCompatActivity) requireActivity();
            Toolbar toolbar = rootView.findViewById(R.id.toolbar);
            toolbar.setVisibility(View.VISIBLE);
            activity.setSupportActionBar(toolbar);
            if (activity.getSupportActionBar() != null) {
                activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }

            // In dual pane no bottom sheet is set up here.
            initiatePoiBottomSheet(
                    rootView.findViewById(R.id.bottom_sheet55),
                    rootView.findViewById(R.id.audio_player_frame),
                    true);
        }

        navigationStatus = rootView.findViewById(R.id.map_navigation_status);
        navigationButton = rootView.findViewById(R.id.map_navigation_button);
        // The button only toggles; its selected state changes when navigation calls onStarted or
        // onStopped.
        navigationButton.setOnClickListener(v -> navigation.toggleNavigation());

        return rootView;
    }

    @Override
    public void onMapReady(MapboxMap map) {
        super.onMapReady(map);
        Log.d(TAG, "onMapReady()");
        setDisplayCenterMeButton(true);

        // Observing here instead of in onCreateView keeps mapboxMap non-null for loadRoute;
        // LiveData delivers the current action at once, so the current route is drawn immediately.
        viewModel.getAction().observe(getViewLifecycleOwner(), this::onAction);
    }

    private void onAction(UpdateAction action) {
        Log.d(TAG, "onAction(): " + (action == null ? null : action.getAction()));
        RouteModel current = viewModel.getRouteDetail();
        // The reload runs before the selection below, so the marker for the active POI exists when
        // onPoiSelected looks for it.
        if (isOtherRoute(current)) {
            loadRoute(current);
        }

        if (action != null && "poiClick".equals(action.getAction())) {
            onPoiSelected(viewModel.getActivePoiId());
        } else {
            markerCollection.removeActiveMarker();
            hidePoiBottomSheet();
        }
    }

    /**
     * Returns true when exactly one side is null. When both are set, only the ids count. Example:
     * both null gives false; nothing drawn and a route present gives true; two objects with the
     * same id give false.
     */
    private boolean isOtherRoute(RouteModel current) {
        if (current == null || route == null) {
            return current != route;
        }
        return current.getId() != route.getId();
    }

    private void loadRoute(RouteModel newRoute) {
        Log.d(TAG, "loadRoute()");
        // Navigation is stopped before the map and markers are cleared, so it does not keep
        // working on the old POIs and track.
        navigation.stop();
        mapboxMap.clear();
        markerCollection.clear();
        route = newRoute;

        if (route == null) {
            // With no route the card gets a null list and the map stays empty.
            loadPoisBottomSheet(null, true);
            return;
        }

        if (ownsToolbar && ((AppCompatActivity) requireActivity()).getSupportActionBar() != null) {
            ((AppCompatActivity) requireActivity()).getSupportActionBar().setTitle(Utils.stripHtml(route.getName()));
        }

        // A route without a POI list is treated as an empty route.
        List<PoiModel2> pois = route.getPoiList() != null ? route.getPoiList() : new ArrayList<>();
        loadPoisBottomSheet(pois, true);
        navigation.setPois(pois);

        for (int i = 0; i < pois.size(); i++) {
            PoiModel2 poi = pois.get(i);
            // POIs without a location get no marker, but they still go to the card and to
            // navigation.
            if (!poi.isLocation()) {
                continue;
            }
            // The route's sequence number wins; otherwise the 1-based position is used. Skipped
            // POIs still use up an index, so the third POI with sequence 0 is labelled 3 even if
            // the second had no location.
            int number = poi.getSequenceInList() > 0 ? poi.getSequenceInList() : i + 1;
            IconManager.MyIcon myIcon = iconManager.getRoutePoiMyIcon(number);
            Marker marker = mapboxMap.addMarker(new MarkerOptions()
                    .position(poi.getMapboxLatLng())
                    .icon(myIcon.getIcon(MyMarker.ICON_STATE_INACTIVE))
                    .setSnippet(String.valueOf(poi.getId()))
                    .setTitle(poi.getName()));
            markerCollection.add(new MyMarker(poi.getId(), marker, myIcon));
        }
        fitToScreen(null);

        // The track loads asynchronously after the markers are on the map.
        loadTrack(route);
    }

    /**
     * Reads the track from the route's GPX file, downloading it first when it is not cached.
     */
    private void loadTrack(RouteModel trackRoute) {
        MediaModel gpx = trackRoute.getGpxMedia();
        // Without a GPX the route shows markers only, and navigation gets no track.
        if (gpx == null) {
            Log.e(TAG, "route " + trackRoute.getId() + " has no GPX");
            return;
        }

        new CacheController.Builder(gpx)
                .setErrorMsg(R.string.error_couldnt_load_gpx)
                .setNoInternetMsg(R.string.route_internet_needed_to_load_gpx)
                .displayErrorDialogs((BaseActivity) requireActivity())
                .setSuccessCallback(list -> showTrack(trackRoute, gpx))
                .build()
                .cache();
    }

    /**
     * The route check uses reference equality. A reload with a new route object therefore drops
     * the older callback even when the id is the same.
     */
    private void showTrack(RouteModel trackRoute, MediaModel gpx) {
        // the route may have changed, or the view gone, while the file was downloading
        if (trackRoute != route || !isAdded() || getView() == null) {
            return;
        }
        String path = gpx.getLocalPath();
        if (path == null) {
            return;
        }

        List<LatLng> track;
        try {
            // A read failure is logged and the track is skipped; the markers stay.
            track = MapsHelper.decodeGPX(new File(path));
        } catch (IOException e) {
            Log.e(TAG, "GPX not readable: " + e.getMessage());
            return;
        }
        if (track == null || track.isEmpty()) {
            return;
        }

        mapboxMap.addPolyline(new PolylineOptions()
                .addAll(track)
                .color(ContextCompat.getColor(requireContext(), R.color.maps_route_track))
                .width(TRACK_WIDTH));
        navigation.setRouteTrack(track);

        // The camera fits the track only when no POI is highlighted, so it does not move away from
        // a selection. At least two points are needed to form bounds.
        if (markerCollection.getActiveMarker() == null && track.size() > 1) {
            fitToScreen(new LatLngBounds.Builder().includes(track).build());
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Log.d(TAG, "onMarkerClick()");
        // Markers are matched by object identity against the Mapbox marker that was clicked.
        for (MyMarker myMarker : markerCollection) {
            if (myMarker.getMbMarker() == marker) {
                int position = routePoiPosition(myMarker.getPoiId());
                if (position >= 0) {
                    // The selection goes to the view model instead of highlighting the marker
                    // directly; a POI not found in the current route is ignored.
                    viewModel.setActiveRoutePoiPosition(position);
                }
                // A marker of this route consumes the click; any other marker returns false and is
                // left to default handling.
                return true;
            }
        }
        return false;
    }

    /**
     * Position of the POI in the view model's route, -1 when it is not there.
     */
    private int routePoiPosition(int poiId) {
        RouteModel current = viewModel.getRouteDetail();
        if (current == null || current.getPoiList() == null) {
            return -1;
        }
        List<PoiModel2> pois = current.getPoiList();
        for (int i = 0; i < pois.size(); i++) {
            if (pois.get(i).getId() == poiId) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onPoiSelected(int id) {
        super.onPoiSelected(id);
        // The old highlight is cleared first. If the id has no marker, for example a POI without a
        // location, nothing is highlighted and the camera stays put.
        markerCollection.removeActiveMarker();
        markerCollection.setActiveMarker(id);
        MyMarker active = markerCollection.getActiveMarker();
        if (active != null) {
            setCameraPosition(active.getMbMarker().getPosition(), POI_ZOOM);
        }
    }

    @Override
    protected void onPoiCardClose() {
        super.onPoiCardClose();
        markerCollection.removeActiveMarker();
    }

    @Override
    protected void onUserLocationChanged(Location location) {
        // Every location fix goes to navigation, which decides on off-track alerts and geofences.
        navigation.newLocation(location);
    }

    @Override
    public void onDestroyView() {
        // Navigation stops before super tears down the views, so its callbacks do not reach views
        // that are gone.
        navigation.stop();
        super.onDestroyView();
    }

    // <editor-fold desc="MyNavigation.NavigationListener">

    @Override
    public void onStarted() {
        navigationButton.setSelected(true);
        showNavigationStatus(getString(R.string.maps_navigation_started));
    }

    @Override
    public void onRunning() {
        navigationStatus.setVisibility(View.GONE);
    }

    @Override
    public void onStopped() {
        navigationButton.setSelected(false);
        navigationStatus.setVisibility(View.GONE);
    }

    @Override
    public void onError(int errorCode) {
        Log.d(TAG, "navigation error " + errorCode);
        // Other error codes are only logged.
        if (errorCode == MyNavigation.ERROR_GPX_NOT_LOADED) {
            showNavigationStatus(getString(R.string.maps_navigation_no_track));
        } else if (errorCode == MyNavigation.ERROR_WAITING_FOR_GPS) {
            showNavigationStatus(getString(R.string.maps_navigation_waiting_gps));
        }
    }

    @Override
    public void onCameraMoveRequested(Location location) {
        // Navigation may ask for a camera move before the map is ready, so a null map is ignored.
        if (mapboxMap != null) {
            mapboxMap.animateCamera(CameraUpdateFactory.newLatLng(MapsHelper.locationToLatLng(location)));
        }
    }

    @Override
    public void onOutOfTrack(long distance) {
        // The distance is formatted into the status text, which onOutOfTrackRepeated then shows
        // again as a toast.
        showNavigationStatus(getString(R.string.maps_navigation_off_track, distance));
    }

    @Override
    public void onOutOfTrackRepeated() {
        // Repeats whatever the status line currently shows, normally the off-track text set by
        // onOutOfTrack.
        Toast.makeText(getContext(), navigationStatus.getText(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onBackOnTrack() {
        navigationStatus.setVisibility(View.GONE);
        Toast.makeText(getContext(), R.string.maps_navigation_back_on_track, Toast.LENGTH_SHORT).show();
    }

    /**
     * Reaching a POI selects it, with its audio started; staying inside does not repeat it.
     */
    @Override
    public void onPoiGeofenceTriggered(PoiModel2 poi) {
        Log.d(TAG, "onPoiGeofenceTriggered(" + poi.getId() + ")");
        // Example: with POI 12 active, another trigger for 12 does nothing, while a trigger for 15
        // sets the audio flag and selects 15.
        if (viewModel.getActivePoiId() != poi.getId()) {
            // The flag is set before the selection goes to the view model, so the card opened for
            // this POI starts its audio.
            autoplayPoiAudio = true;
            viewModel.setActiveRoutePoiId(poi.getId());
        }
    }

    /**
     * One status line is shared by the start, off-track, no-track and waiting-for-GPS messages;
     * the newest message replaces the previous one.
     */
    private void showNavigationStatus(String text) {
        navigationStatus.setText(text);
        navigationStatus.setVisibility(View.VISIBLE);
    }

    // </editor-fold>
}
