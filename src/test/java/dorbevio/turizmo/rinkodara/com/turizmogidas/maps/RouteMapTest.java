/*
 * Tests the route map for route 1: the GPX track polyline, numbered POI markers and cards,
 * navigation alerts driven by simulated GPS fixes, the geofence radius, stopped navigation, and
 * the offline map region DataCacheService stores for a route. Each map test first calls
 * openRouteMap. That call fills the shared activity, root and map fields, answers the permission
 * requests and waits for the track. status() and card() then read the screen, returning null when
 * their view is hidden. moveUserTo advances the main looper clock by 5 s before each injected fix,
 * so any time-based rule, such as the repeated off-track alert, runs on that simulated clock.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.maps;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.offline.OfflineManager;
import com.mapbox.mapboxsdk.offline.OfflineRegion;
import com.mapbox.mapboxsdk.offline.OfflineRegionDefinition;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import dorbevio.turizmo.rinkodara.com.turizmogidas.AppTestBase;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.RouteModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.R;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes.RoutesnewMapActivity;
import dorbevio.turizmo.rinkodara.com.turizmogidas.db.RouteDao;
import dorbevio.turizmo.rinkodara.com.turizmogidas.servises.DataCacheService;

import static dorbevio.turizmo.rinkodara.com.turizmogidas.maps.PoiMapTest.idle;
import static dorbevio.turizmo.rinkodara.com.turizmogidas.maps.PoiMapTest.mapOf;
import static dorbevio.turizmo.rinkodara.com.turizmogidas.maps.PoiMapTest.positions;
import static dorbevio.turizmo.rinkodara.com.turizmogidas.maps.PoiMapTest.tapMarker;
import static dorbevio.turizmo.rinkodara.com.turizmogidas.maps.PoiMapTest.textView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The route map (RoutesnewMapActivity, RoutesnewMapFragment, MyNavigation) and the route's offline map region. */
@Config(instrumentedPackages = "dorbevio.turizmo.rinkodara.com.turizmogidas.map_box") // navigation on the looper's clock
public class RouteMapTest extends AppTestBase {
    /** Track points of the backend's route1.gpx (Old Town Walk). */
    private static final double[][] ROUTE1_TRACK = {{54.681, 25.287}, {54.68242, 25.2879}, {54.68385, 25.2888},
            {54.68528, 25.2897}, {54.6867, 25.2906}, {54.68577, 25.2902}, {54.68485, 25.2898}, {54.68393, 25.2894},
            {54.683, 25.289}};

    /**
     * Set by openRouteMap; null in a test that never calls it.
     */
    private AppCompatActivity activity;
    private View root;
    private MapboxMap map;

    /**
     * A fresh install: the user allows each permission request as the system hands it back (the
     * location for the alerts, then the storage for the GPX).
     */
    private void allowPermissionRequests() {
        List<String> asked = new ArrayList<>();
        ShadowActivity.IntentForResult request;
        // Loops until no request is pending; the answer to one request can queue the next, which
        // is why each pass ends with idle().
        while ((request = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            // Robolectric records requestPermissions as a startActivityForResult carrying this
            // action.
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", request.intent.getAction());
            String[] names = request.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
            asked.addAll(List.of(names));
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
            shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[names.length]));
            idle();
        }
        // The location pair is asked for first, then the storage pair, each as one request.
        assertEquals(List.of(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), asked);
    }

    /** Opens the map of route 1 (POIs 1, 2, 3) as the route detail's map menu does, or at a POI. */
    private void openRouteMap(int poiId) throws Exception {
        loadBackendData("en");
        // A poiId of -1 opens the route with no POI selected; a real id opens it at that POI.
        activity = Robolectric.buildActivity(RoutesnewMapActivity.class,
                RoutesnewMapActivity.newInstance(context(), "routeClick", 1, poiId)).setup().get();
        idle();
        // This comes after idle() so the requests raised during setup are already queued.
        allowPermissionRequests();
        root = activity.findViewById(R.id.mapView).getRootView();
        map = mapOf(root);
        // the GPX comes from the backend
        await(() -> !map.getPolylines().isEmpty());
    }

    /** A GPS fix reaching the activity's location listener, a few seconds after the last one. */
    private void moveUserTo(double lat, double lng) {
        // Each fix comes 5 s after the previous one on the looper's clock; twelve calls therefore
        // span a minute.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        // The fix carries both wall-clock and elapsed-realtime stamps, as a real GPS fix does.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager lm = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(location);
        idle();
    }

    private String status() {
        View status = root.findViewById(R.id.map_navigation_status);
        // Null when the status view is not VISIBLE.
        return status.getVisibility() == View.VISIBLE ? textView(root, R.id.map_navigation_status).getText().toString() : null;
    }

    private String card() {
        if (root.findViewById(R.id.bottom_sheet55).getVisibility() != View.VISIBLE) return null;
        // Position number, then name, for example "3 Crafts Museum".
        return textView(root, R.id.map_card_position).getText() + " " + textView(root, R.id.map_card_name).getText();
    }

    @Test
    public void routeMapShowsGpxTrackAndNumberedPoiMarkers() throws Exception {
        openRouteMap(-1);
        RouteModel route = new RouteDao().get(1);

        assertEquals("Old Town Walk", activity.getSupportActionBar().getTitle().toString());
        List<Polyline> lines = map.getPolylines();
        assertEquals(1, lines.size());
        List<LatLng> track = lines.get(0).getPoints();
        // All nine GPX points are drawn, in file order.
        assertEquals(ROUTE1_TRACK.length, track.size());
        for (int i = 0; i < track.size(); i++) {
            assertEquals(new LatLng(ROUTE1_TRACK[i][0], ROUTE1_TRACK[i][1]), track.get(i));
        }
        // The markers follow the route's POI order, not the POI ids.
        assertEquals(List.of(route.getPoiList().get(0).getMapboxLatLng(), route.getPoiList().get(1).getMapboxLatLng(),
                route.getPoiList().get(2).getMapboxLatLng()), positions(map.getMarkers()));
        assertNull(card());

        // a tap on the third marker shows that POI's card with its number in the route
        tapMarker(root, map, map.getMarkers().get(2));
        assertEquals("3 Crafts Museum", card());
    }

    @Test
    public void openedAtAPoiShowsItsCardAndMarkerActive() throws Exception {
        openRouteMap(2);
        assertEquals("2 Castle Hill", card());
        // Opening at POI 2 centres the camera on it.
        assertEquals(new RouteDao().get(1).getPoiList().get(1).getMapboxLatLng(), map.getCameraPosition().target);
        // the active marker has the other icon than its neighbours
        assertTrue(map.getMarkers().get(1).getIcon() != map.getMarkers().get(0).getIcon());

        root.findViewById(R.id.map_card_close).performClick();
        idle();
        assertNull(card());
    }

    @Test
    public void offTrackAndPoiGeofenceAlertsFromTheUsersLocation() throws Exception {
        openRouteMap(-1);
        root.findViewById(R.id.map_navigation_button).performClick();
        idle();
        // Navigation starts in a waiting state until the first fix arrives.
        assertEquals("Waiting for GPS…", status());

        // about 2.3 km west of the track
        moveUserTo(54.69, 25.25);
        // The expected distance is the minimum over the track's vertices, not over its segments,
        // using Location.distanceTo.
        Location user = new Location("");
        user.setLatitude(54.69);
        user.setLongitude(25.25);
        float nearest = Float.MAX_VALUE;
        for (double[] p : ROUTE1_TRACK) {
            Location t = new Location("");
            t.setLatitude(p[0]);
            t.setLongitude(p[1]);
            nearest = Math.min(nearest, user.distanceTo(t));
        }
        String offTrack = status();
        assertNotNull(offTrack);
        // All non-digit characters are stripped, and the remaining digits are read as one whole
        // number of metres.
        int shown = Integer.parseInt(offTrack.replaceAll("\\D", ""));
        // A 1 % tolerance, for example 23 m on about 2300 m.
        assertEquals(nearest, shown, nearest * 0.01);
        // The same off-track text is also shown as a toast.
        assertEquals(offTrack, ShadowToast.getTextOfLatestToast());
        assertNull(card());
        // still off the track with a fix every 5 s: the alert is repeated after a minute
        int toasts = ShadowToast.shownToastCount();
        // Twelve fixes 5 s apart add 60 s, each moving 0.0001° north (about 11 m) and staying far
        // off the track; exactly one new toast follows.
        for (int i = 1; i <= 12; i++) moveUserTo(54.69 + i / 10000.0, 25.25);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());

        // at Castle Hill (POI 2, geofence 40 m), which lies on the track
        moveUserTo(54.68672, 25.29062);
        // Back on the track, the status view hides.
        assertNull(status());
        assertEquals("You are back on the route", ShadowToast.getTextOfLatestToast());
        assertEquals("2 Castle Hill", card());
        // The audio player appears together with the geofenced POI's card.
        assertEquals(View.VISIBLE, root.findViewById(R.id.audio_player_frame).getVisibility());
    }

    @Test
    public void geofenceRadiusAndStoppedNavigation() throws Exception {
        openRouteMap(-1);
        root.findViewById(R.id.map_navigation_button).performClick();
        idle();

        // 35 m north of Old Town Square (POI 1, geofence 30 m): on the track, no POI
        moveUserTo(54.681 + 35 / 111200.0, 25.287);
        // 35 / 111200 degrees is about 35 m, since one degree of latitude is about 111.2 km; that
        // is outside the 30 m geofence, so there is no card, and the point is a track vertex, so
        // there is no status.
        assertNull(status());
        assertNull(card());

        // 20 m from it: its card
        moveUserTo(54.681 + 20 / 111200.0, 25.287);
        // At 20 m, inside the 30 m radius, the card opens.
        assertEquals("1 Old Town Square", card());

        // once navigation is stopped, fixes give no alerts
        root.findViewById(R.id.map_navigation_button).performClick();
        idle();
        // An off-track fix followed by an on-track one: after the stop, neither shows a status.
        moveUserTo(54.69, 25.25);
        moveUserTo(54.683, 25.289);
        assertNull(status());
        // Stopping leaves the last card in place.
        assertEquals("1 Old Town Square", card());
    }

    /** The map regions stored so far for a route, by the "regionId" of their metadata. */
    private static List<OfflineRegion> regionsOf(int routeId) {
        List<OfflineRegion> found = new ArrayList<>();
        // A one-element flag array, so the anonymous callback can mark the listing as delivered.
        boolean[] listed = {false};
        OfflineManager.getInstance(context()).listOfflineRegions(new OfflineManager.ListOfflineRegionsCallback() {
            @Override
            public void onList(OfflineRegion[] offlineRegions) {
                for (OfflineRegion r : offlineRegions) {
                    try {
                        // Metadata bytes are parsed as JSON and matched on "regionId"; a region
                        // whose metadata lacks it fails the test through the AssertionError.
                        if (new JSONObject(new String(r.getMetadata())).getInt("regionId") == routeId) found.add(r);
                    } catch (JSONException e) {
                        throw new AssertionError(e);
                    }
                }
                listed[0] = true;
            }

            @Override
            public void onError(String error) {
            }
        });
        // The regions are only read after onList has run.
        await(() -> listed[0]);
        return found;
    }

    @Test
    public void cachingARouteDownloadsItsMapRegion() throws Exception {
        loadBackendData("en");
        // the storage the route detail's download asks for is allowed
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SharedPreferences state = context().getSharedPreferences("user_state", Context.MODE_PRIVATE);

        // without a connection no region is asked for
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The original network info is kept so it can be restored after the offline check.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network means no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        runStartedService(DataCacheService.newInstance(context(), DataCacheService.ACTION_ROUTE_CACHE, 1));
        idle();
        // Route 1 gets no region while offline.
        assertEquals(0, regionsOf(1).size());
        shadowOf(cm).setActiveNetworkInfo(online);

        // as the route detail's download does: the route's media and its map region, zoom 8 to 14
        runStartedService(DataCacheService.newInstance(context(), DataCacheService.ACTION_ROUTE_CACHE, 2));
        // Both the route's cached flag and the BASE_MAP_LOADED preference must be set before the
        // regions are listed.
        await(() -> new RouteDao().get(2).isCached());
        await(() -> state.getBoolean("BASE_MAP_LOADED", false));
        List<OfflineRegion> regions = regionsOf(2);
        assertEquals(1, regions.size());
        OfflineRegionDefinition definition = regions.get(0).getDefinition();
        // Bounds are compared through toString.
        assertEquals(new RouteDao().get(2).getMapboxRouteBounds().toString(), definition.getBounds().toString());
        // Zero delta: the zoom range must be exactly 8 to 14.
        assertEquals(8, definition.getMinZoom(), 0);
        assertEquals(14, definition.getMaxZoom(), 0);
    }
}
