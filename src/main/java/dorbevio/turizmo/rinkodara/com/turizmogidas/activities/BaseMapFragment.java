package dorbevio.turizmo.rinkodara.com.turizmogidas.activities;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.akexorcist.localizationactivity.core.LanguageSetting;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;

import dorbevio.turizmo.rinkodara.com.turizmogidas.AudioController;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.MediaFileModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.MediaModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.PoiModel2;
import dorbevio.turizmo.rinkodara.com.turizmogidas.R;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Views.AudioPlayerView;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.pois.PoisnewDetailActivity;
import dorbevio.turizmo.rinkodara.com.turizmogidas.db.PoiDao;
import dorbevio.turizmo.rinkodara.com.turizmogidas.map_box.MapsHelper;
import dorbevio.turizmo.rinkodara.com.turizmogidas.utils.FlavorConfig;
import dorbevio.turizmo.rinkodara.com.turizmogidas.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Common part of the map screens: the map view and its lifecycle, the camera helpers, the "center
 * me" button fed by the host's location updates, and the POI card with its audio player at the
 * bottom. The subclass's layout holds R.id.mapView (and optionally R.id.map_center_me); the card
 * views are handed in through initiatePoiBottomSheet.
 */
public abstract class BaseMapFragment extends Fragment implements OnMapReadyCallback, MapboxMap.OnMarkerClickListener {
    private static final String TAG = "BaseMapFragment";
    /** Zoom used when the camera goes to the user's position. */
    private static final double USER_ZOOM = 15.0;
    /** Zoom used by fitToScreen when the map holds a single marker. */
    private static final double SINGLE_MARKER_ZOOM = 14.0;
    /**
     * Converted to pixels by fitPadding. At density 2.0 this gives 96 px.
     */
    private static final int FIT_PADDING_DP = 48;

    protected MapView mapView;
    protected MapboxMap mapboxMap;
    /**
     * Null until the first fix arrives; centerOnUser waits for it.
     */
    protected Location lastUserLocation;
    /** When set, the next POI shown on the card starts its audio at once. */
    protected boolean autoplayPoiAudio = false;

    private View centerMeButton;
    /**
     * Guards against adding or removing the callback twice on the host.
     */
    private boolean listensToLocation = false;
    private final BaseActivity.LocationUpdateCallback locationCallback = new BaseActivity.LocationUpdateCallback() {
        @Override
        public void onLocationChanged(Location location) {
            // Stored before the hook, so subclasses see the same value in lastUserLocation.
            lastUserLocation = location;
            onUserLocationChanged(location);
        }

        @Override
        public void onPermissionsRefused() {
            Log.d(TAG, "onPermissionsRefused()");
            // After detaching there is no context, so the toast is skipped.
            if (getContext() != null) {
                Toast.makeText(getContext(), R.string.error_gps_not_accessible, Toast.LENGTH_LONG).show();
            }
        }
    };

    // POI card
    private View poiBottomSheet;
    private AudioPlayerView poiAudioView;
    private AudioController audioController;
    private TextView cardName;
    private TextView cardCategory;
    private TextView cardPosition;
    private boolean cardShowsPosition;
    /** False when the screen was opened from a POI's detail ("allow_bottom_sheet"): no card then. */
    private boolean allowBottomSheet = true;
    private final List<PoiModel2> bottomSheetPois = new ArrayList<>();
    private PoiModel2 cardPoi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without the argument, the card is allowed.
            allowBottomSheet = getArguments().getBoolean("allow_bottom_sheet", true);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated()");

        centerMeButton = view.findViewById(R.id.map_center_me);
        // The "center me" button is optional in the layout.
        if (centerMeButton != null) {
            centerMeButton.setOnClickListener(v -> centerOnUser());
        }

        mapView = view.findViewById(R.id.mapView);
        // R.id.mapView is required. The MapView needs onCreate with the saved state before
        // getMapAsync, and every later lifecycle call forwarded.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
    }

    @Override
    public void onMapReady(MapboxMap map) {
        Log.d(TAG, "onMapReady()");
        mapboxMap = map;
        mapboxMap.setOnMarkerClickListener(this);
        // The first camera shows the whole base map area, without animation.
        mapboxMap.moveCamera(CameraUpdateFactory.newLatLngBounds(FlavorConfig.BASEMAP_BOUNDS, fitPadding()));
    }

    /**
     * Not consumed here; the subclasses handle their markers.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false leaves Mapbox's default marker handling in place.
        return false;
    }

    // <editor-fold desc="Lifecycle">

    @Override
    public void onStart() {
        super.onStart();
        // mapView is null until onViewCreated has run.
        if (mapView != null) mapView.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) mapView.onResume();
        // The controller exists only when the card was given an audio player.
        if (audioController != null) audioController.onResume();
    }

    @Override
    public void onPause() {
        if (mapView != null) mapView.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        if (mapView != null) mapView.onStop();
        super.onStop();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) mapView.onLowMemory();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        Log.d(TAG, "onDestroyView()");
        // Listening and audio are released before the map view is destroyed.
        stopLocationUpdates();
        if (audioController != null) {
            audioController.onDestroy();
            // Nulled so a later onResume doesn't touch a released controller.
            audioController = null;
        }
        if (mapView != null) mapView.onDestroy();
        super.onDestroyView();
    }

    // </editor-fold>

    // <editor-fold desc="Camera and user location">

    /**
     * Shows or hides the "center me" button; while shown, the host's location updates are
     * followed.
     */
    protected void setDisplayCenterMeButton(boolean display) {
        if (centerMeButton != null) {
            centerMeButton.setVisibility(display ? View.VISIBLE : View.GONE);
        }
        if (display) {
            // Passing true asks for the permission when it is missing.
            startLocationUpdates();
        } else {
            stopLocationUpdates();
        }
    }

    private void startLocationUpdates() {
        // Only a BaseActivity host delivers fixes. In any other host the button shows, but
        // centerOnUser keeps reporting that it is waiting.
        if (listensToLocation || !(getActivity() instanceof BaseActivity)) {
            return;
        }
        BaseActivity activity = (BaseActivity) getActivity();
        activity.addLocationListener(locationCallback);
        activity.requestLocationUpdates(true);
        listensToLocation = true;
    }

    private void stopLocationUpdates() {
        if (listensToLocation && getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).removeLocationListener(locationCallback);
        }
        // Reset even when the host is gone, so the next start registers again.
        listensToLocation = false;
    }

    /**
     * Each new fix of the user's position while the location is followed.
     */
    protected void onUserLocationChanged(Location location) {
    }

    private void centerOnUser() {
        if (lastUserLocation == null) {
            // With no fix yet, the camera does not move.
            Toast.makeText(getContext(), R.string.maps_waiting_for_location, Toast.LENGTH_SHORT).show();
            return;
        }
        setCameraPosition(MapsHelper.locationToLatLng(lastUserLocation), USER_ZOOM);
    }

    /**
     * Shows the whole box; with null, all the markers on the map (or the base map area when there
     * are none).
     */
    protected void fitToScreen(LatLngBounds bounds) {
        if (mapboxMap == null) {
            return;
        }
        if (bounds == null) {
            List<Marker> markers = mapboxMap.getMarkers();
            if (markers.isEmpty()) {
                bounds = FlavorConfig.BASEMAP_BOUNDS;
            } else if (markers.size() == 1) {
                setCameraPosition(markers.get(0).getPosition(), SINGLE_MARKER_ZOOM);
                return;
            } else {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                for (Marker marker : markers) {
                    builder.include(marker.getPosition());
                }
                bounds = builder.build();
            }
        }
        // Animated, unlike the first placement in onMapReady.
        mapboxMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, fitPadding()));
    }

    protected void setCameraPosition(LatLng latLng, double zoom) {
        if (mapboxMap == null) {
            return;
        }
        mapboxMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
    }

    private int fitPadding() {
        // Rounded to whole pixels.
        return Math.round(FIT_PADDING_DP * getResources().getDisplayMetrics().density);
    }

    // </editor-fold>

    // <editor-fold desc="POI card">

    /**
     * Sets up the card: name and category open the POI's detail, the close button calls
     * onPoiCardClose, and the audio player plays the POI's audio. With showPosition the POI's
     * number in its route is shown too. The card stays hidden until a POI is selected.
     */
    protected void initiatePoiBottomSheet(View bottomSheet, AudioPlayerView audioPlayerView, boolean showPosition) {
        Log.d(TAG, "initiatePoiBottomSheet()");
        poiBottomSheet = bottomSheet;
        poiAudioView = audioPlayerView;
        cardShowsPosition = showPosition;

        cardName = bottomSheet.findViewById(R.id.map_card_name);
        cardCategory = bottomSheet.findViewById(R.id.map_card_category);
        cardPosition = bottomSheet.findViewById(R.id.map_card_position);
        // The sheet must contain map_card_info and map_card_close, or these lines throw.
        bottomSheet.findViewById(R.id.map_card_info).setOnClickListener(v -> openCardPoiDetail());
        bottomSheet.findViewById(R.id.map_card_close).setOnClickListener(v -> onPoiCardClose());

        if (audioPlayerView != null) {
            // requireActivity throws when the fragment is not attached, so call this only from
            // onViewCreated onward.
            audioController = new AudioController(requireActivity(), audioPlayerView, "MapPoiCard");
        }
        bottomSheet.setVisibility(View.GONE);
    }

    /**
     * The POIs the card can show (others are read from the database); hideCard hides it.
     */
    protected void loadPoisBottomSheet(List<PoiModel2> pois, boolean hideCard) {
        // Replaces the previous list; null leaves it empty.
        bottomSheetPois.clear();
        if (pois != null) {
            bottomSheetPois.addAll(pois);
        }
        if (hideCard) {
            hidePoiBottomSheet();
        }
    }

    protected void hidePoiBottomSheet() {
        if (poiBottomSheet != null) {
            poiBottomSheet.setVisibility(View.GONE);
        }
        // Forgetting the POI makes the next selection of the same one redraw the card.
        cardPoi = null;
    }

    /**
     * Shows the selected POI on the card (when this screen has one).
     */
    protected void onPoiSelected(int id) {
        Log.d(TAG, "onPoiSelected(" + id + ")");
        // Nothing happens before initiatePoiBottomSheet or when the card is not allowed.
        if (poiBottomSheet == null || !allowBottomSheet) {
            return;
        }
        PoiModel2 poi = null;
        for (PoiModel2 p : bottomSheetPois) {
            if (p.getId() == id) {
                poi = p;
                break;
            }
        }
        if (poi == null) {
            // Ids not handed in through loadPoisBottomSheet are read from the database. If still
            // not found, the card stays as it is.
            poi = new PoiDao().get(id);
        }
        if (poi == null) {
            return;
        }
        showPoiCard(poi);
    }

    private void showPoiCard(PoiModel2 poi) {
        boolean autoplay = autoplayPoiAudio;
        // The flag is used up by the next POI shown, whichever it is.
        autoplayPoiAudio = false;
        // The same POI again keeps its audio where it is
        if (cardPoi != null && cardPoi.getId() == poi.getId()
                && poiBottomSheet.getVisibility() == View.VISIBLE && !autoplay) {
            return;
        }
        cardPoi = poi;

        cardName.setText(Utils.stripHtml(poi.getName()));
        cardCategory.setText(poi.getCatName());
        // A sequence of 0 or less means no position, so the number is hidden.
        if (cardShowsPosition && poi.getSequenceInList() > 0) {
            cardPosition.setText(String.valueOf(poi.getSequenceInList()));
            cardPosition.setVisibility(View.VISIBLE);
        } else {
            cardPosition.setVisibility(View.GONE);
        }

        if (poiAudioView != null) {
            MediaFileModel audioFile = audioFileOf(poi);
            // Without a matching file or without a controller, the player is hidden.
            if (audioFile != null && audioController != null) {
                poiAudioView.setVisibility(View.VISIBLE);
                audioController.loadAudio(audioFile, autoplay);
            } else {
                poiAudioView.setVisibility(View.GONE);
            }
        }

        poiBottomSheet.setVisibility(View.VISIBLE);
    }

    /**
     * The POI's audio in the app's language, else its first audio file; null without audio.
     */
    private MediaFileModel audioFileOf(PoiModel2 poi) {
        MediaModel audio = poi.getAudioMedia();
        if (audio == null || audio.getFiles() == null || audio.getFiles().isEmpty()) {
            return null;
        }
        String language = LanguageSetting.getLanguage(requireContext()).getLanguage();
        for (MediaFileModel file : audio.getFiles()) {
            // An exact match of language codes, for example "en" against the file's lang.
            if (language.equals(file.getLang())) {
                return file;
            }
        }
        return audio.getFile();
    }

    private void openCardPoiDetail() {
        // A click after the card was hidden does nothing.
        if (cardPoi == null) {
            return;
        }
        Intent intent = PoisnewDetailActivity.newInstance(requireContext(), cardPoi.getId());
        // the detail then offers no way back to a map
        intent.putExtra("mapCall", true);
        startActivity(intent);
    }

    /**
     * The card's close button.
     */
    protected void onPoiCardClose() {
        hidePoiBottomSheet();
    }

    // </editor-fold>
}
