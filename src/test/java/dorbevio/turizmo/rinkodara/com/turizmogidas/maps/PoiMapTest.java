/*
 * Drives the POI map screen under Robolectric against the real Mapbox map: one marker per POI of a
 * main category, marker taps opening the card and detail, icon swapping between selections,
 * opening the map from the list's menu, data language after a reload, and the single-POI mode.
 * Every test loads data, builds PoisnewMapActivity from an intent, idles the main looper, and only
 * then fetches the MapboxMap through getMapAsync. It acts through real touch events on the
 * MapView. The static helpers here, idle, mapOf, tapMarker, positions and textView, are also
 * imported by RouteMapTest, so changing them affects both test classes.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.maps;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import dorbevio.turizmo.rinkodara.com.turizmogidas.AppTestBase;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.PoiModel2;
import dorbevio.turizmo.rinkodara.com.turizmogidas.R;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.pois.PoisnewDetailActivity;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.pois.PoisnewActivity;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.pois.PoisnewMapActivity;
import dorbevio.turizmo.rinkodara.com.turizmogidas.db.DbHelper;
import dorbevio.turizmo.rinkodara.com.turizmogidas.db.PoiDao;
import dorbevio.turizmo.rinkodara.com.turizmogidas.utils.FlavorConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The POI map: PoisnewMapActivity with PoisnewMapFragment on BaseMapFragment. */
public class PoiMapTest extends AppTestBase {

    /** The host's part: the location permission granted. */
    @Before
    public void grantLocation() {
        // The grant is in place before any activity is built in a test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    static void idle() {
        // Runs every task queued on the paused main looper, such as posted map callbacks, which
        // otherwise stay pending.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The map the fragment's MapView hands out, as the fragment gets it. */
    static MapboxMap mapOf(View root) {
        // A one-element array, because a lambda can only capture effectively final locals yet must
        // hand the map back.
        MapboxMap[] map = new MapboxMap[1];
        ((MapView) root.findViewById(R.id.mapView)).getMapAsync(m -> map[0] = m);
        // The getMapAsync callback is delivered through the looper; without idling, map[0] would
        // still be null here.
        idle();
        assertNotNull("map ready", map[0]);
        return map[0];
    }

    /** The user pans the map to the marker, zooms in and taps its image. */
    static void tapMarker(View root, MapboxMap map, Marker marker) {
        MapView mapView = root.findViewById(R.id.mapView);
        // Centring on the marker at zoom 18 puts its position at the middle of the MapView.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), 18));
        float x = mapView.getWidth() / 2f;
        // A marker's image is drawn above its anchor at the bottom centre, so the tap aims half
        // the bitmap's height above the centre; a 60 px icon, for example, is tapped 30 px above
        // the middle.
        float y = mapView.getHeight() / 2f - marker.getIcon().getBitmap().getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same point, 50 ms apart, form a tap rather than a drag.
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    static List<LatLng> positions(List<Marker> markers) {
        List<LatLng> list = new ArrayList<>();
        for (Marker m : markers) list.add(m.getPosition());
        return list;
    }

    static TextView textView(View root, int id) {
        return root.findViewById(id);
    }

    @Test
    public void markerPerPoiAndTapOpensTheCardAndDetail() throws Exception {
        loadBackendData("en");
        PoisnewMapActivity activity = Robolectric.buildActivity(PoisnewMapActivity.class,
                PoisnewMapActivity.newInstanceByMainCat(context(), "poi")).setup().get();
        idle();
        View root = activity.findViewById(R.id.mapView).getRootView();
        MapboxMap map = mapOf(root);

        // the "poi" type holds the Sights category: Old Town Square (1) and Castle Hill (2)
        PoiDao dao = new PoiDao();
        List<Marker> markers = map.getMarkers();
        // Markers appear in POI id order: 1, then 2.
        assertEquals(List.of(dao.get(1).getMapboxLatLng(), dao.get(2).getMapboxLatLng()), positions(markers));
        View card = root.findViewById(R.id.bottom_sheet55);
        // The card stays hidden until a marker is selected.
        assertEquals(View.GONE, card.getVisibility());

        Marker castle = markers.get(1);
        tapMarker(root, map, castle);

        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals("Castle Hill", textView(root, R.id.map_card_name).getText().toString());
        assertEquals("Sights", textView(root, R.id.map_card_category).getText().toString());
        // the tapped marker turns to its active icon, the camera goes to it
        assertEquals(castle.getPosition(), map.getCameraPosition().target);
        // The selection itself moves the camera to zoom 10, replacing the 18 that tapMarker set.
        assertEquals(10.0, map.getCameraPosition().zoom, 0.001);

        root.findViewById(R.id.map_card_info).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(PoisnewDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail is told which POI to show through the "poiId" extra; 2 is Castle Hill.
        assertEquals(2, detail.getIntExtra("poiId", 0));

        // closing the card drops the selection
        root.findViewById(R.id.map_card_close).performClick();
        idle();
        assertEquals(View.GONE, card.getVisibility());
    }

    @Test
    public void selectedMarkerSwapsItsIconAndTheOtherGoesBack() throws Exception {
        loadBackendData("en");
        PoisnewMapActivity activity = Robolectric.buildActivity(PoisnewMapActivity.class,
                PoisnewMapActivity.newInstanceByMainCat(context(), "poi")).setup().get();
        idle();
        View root = activity.findViewById(R.id.mapView).getRootView();
        MapboxMap map = mapOf(root);
        Marker square = map.getMarkers().get(0);
        Marker castle = map.getMarkers().get(1);
        // The normal icon is captured before any marker has been selected.
        Object normal = castle.getIcon();

        tapMarker(root, map, square);
        Object active = square.getIcon();
        assertEquals("Old Town Square", textView(root, R.id.map_card_name).getText().toString());
        // assertNotSame compares identity: the selected marker now holds a different icon object.
        assertNotSame(normal, active);

        tapMarker(root, map, castle);
        assertEquals("Castle Hill", textView(root, R.id.map_card_name).getText().toString());
        // The active icon moves to the newly tapped marker, and the previous one gets its normal
        // icon back.
        assertEquals(active, castle.getIcon());
        assertEquals(normal, square.getIcon());

        // a tap on empty map changes nothing
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(54.60, 25.10), 18));
        MapView mapView = root.findViewById(R.id.mapView);
        long t = SystemClock.uptimeMillis();
        // Point (5, 5) on a camera over empty ground at zoom 18 hits no marker.
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
        // The selection from before the tap is still shown.
        assertEquals("Castle Hill", textView(root, R.id.map_card_name).getText().toString());
    }

    @Test
    public void listsMapMenuShowsTheListsPoisOnTheMap() throws Exception {
        loadBackendData("en");
        PoisnewActivity list = Robolectric.buildActivity(PoisnewActivity.class,
                PoisnewActivity.newInstanceByMainCat(context(), "leisure")).setup().get();
        idle();
        // The list's map menu item starts the map activity rather than switching views in place.
        shadowOf(list).clickMenuItem(R.id.poi_menu_map);
        Intent mapIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(PoisnewMapActivity.class.getName(), mapIntent.getComponent().getClassName());

        PoisnewMapActivity activity = Robolectric.buildActivity(PoisnewMapActivity.class, mapIntent).setup().get();
        idle();
        // This map is built from the list's own intent, so the main category reaches it through
        // that intent.
        MapboxMap map = mapOf(activity.findViewById(R.id.mapView).getRootView());
        // the "leisure" type holds the Nature category: River Park (Castle Hill's category is Sights)
        assertEquals(List.of(new PoiDao().get(4).getMapboxLatLng()), positions(map.getMarkers()));
    }

    /** Opens the "poi" type's map and taps Castle Hill; returns its card's name and category. */
    private static String castleHillCard() {
        // A fresh activity on every call, so the card reflects whatever is in the database at that
        // moment.
        PoisnewMapActivity activity = Robolectric.buildActivity(PoisnewMapActivity.class,
                PoisnewMapActivity.newInstanceByMainCat(context(), "poi")).setup().get();
        idle();
        View root = activity.findViewById(R.id.mapView).getRootView();
        MapboxMap map = mapOf(root);
        tapMarker(root, map, map.getMarkers().get(1));
        // Name and category are joined as "name / category".
        return textView(root, R.id.map_card_name).getText() + " / " + textView(root, R.id.map_card_category).getText();
    }

    @Test
    public void cardFollowsTheDataLanguageAfterALanguageChange() throws Exception {
        loadBackendData("en");
        assertEquals("Castle Hill / Sights", castleHillCard());

        // another language picked on the language screen: it empties the database and loads the data again
        DbHelper.deleteDatabase(context());
        loadBackendData("lt");
        assertEquals("Pilies kalnas / Lankytinos vietos", castleHillCard());
    }

    @Test
    public void singlePoiWindowFromTheDetailShowsOnlyThatPoiWithoutCard() throws Exception {
        loadBackendData("en");
        Intent intent = new Intent(context(), PoisnewMapActivity.class);
        intent.putExtra("poiId", 4);
        // With allow_bottom_sheet false, tapping the marker must not show the card.
        intent.putExtra("allow_bottom_sheet", false);
        PoisnewMapActivity activity = Robolectric.buildActivity(PoisnewMapActivity.class, intent).setup().get();
        idle();
        View root = activity.findViewById(R.id.mapView).getRootView();
        MapboxMap map = mapOf(root);

        PoiModel2 park = new PoiDao().get(4);
        assertEquals(List.of(park.getMapboxLatLng()), positions(map.getMarkers()));
        // The camera starts centred on the single POI.
        assertEquals(park.getMapboxLatLng(), map.getCameraPosition().target);
        tapMarker(root, map, map.getMarkers().get(0));
        assertEquals(View.GONE, root.findViewById(R.id.bottom_sheet55).getVisibility());
        // The tap starts no other activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // an id that is not in the data: an empty map over the guide's area
        intent.putExtra("poiId", 999);
        // The intent is reused, so allow_bottom_sheet stays false while only poiId changes to 999.
        activity = Robolectric.buildActivity(PoisnewMapActivity.class, intent).setup().get();
        idle();
        map = mapOf(activity.findViewById(R.id.mapView).getRootView());
        assertEquals(0, map.getMarkers().size());
        LatLng target = map.getCameraPosition().target;
        LatLngBounds area = FlavorConfig.BASEMAP_BOUNDS;
        // Strict bounds: the camera target lies inside BASEMAP_BOUNDS on both axes.
        assertTrue(target.getLatitude() > area.getLatSouth() && target.getLatitude() < area.getLatNorth());
        assertTrue(target.getLongitude() > area.getLonWest() && target.getLongitude() < area.getLonEast());
        // A zoom below 8 means an overview of the area rather than a close-up of a point.
        assertTrue(map.getCameraPosition().zoom < 8);
    }
}
