/*
 * Opens PoisnewActivity for one main type and checks its card list under text and category
 * filters, distance sorting, location fixes, the dual-pane layout and locked rows. rows drains the
 * main looper, lays out the RecyclerView at 480 by 4000 pixels so the cards are bound as children,
 * and reads each card's poi_name. awaitRows waits until that list matches. Two tests first change
 * category 3's type to poi in the app's database, which adds River Park to the poi list. Location
 * is granted through the shadow application and fed with simulateLocation, using fixes from
 * location().
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.pois;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import dorbevio.turizmo.rinkodara.com.turizmogidas.App;
import dorbevio.turizmo.rinkodara.com.turizmogidas.AppTestBase;
import dorbevio.turizmo.rinkodara.com.turizmogidas.R;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.pois.PoisnewActivity;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.pois.PoisnewDetailActivity;
import dorbevio.turizmo.rinkodara.com.turizmogidas.db.DbHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** PoisnewActivity with its list and filter fragments, on the backend's data. */
public class PoisListTest extends AppTestBase {

    private PoisnewActivity open(String type) {
        // The main type, e.g. poi or education, picks which POIs and title the screen gets; the
        // poi list is titled Sights.
        Intent intent = PoisnewActivity.newInstanceByMainCat(context(), type);
        ActivityController<PoisnewActivity> controller = Robolectric.buildActivity(PoisnewActivity.class, intent);
        return controller.setup().get();
    }

    /** The names on the list's cards, top to bottom. */
    private static List<String> rows(PoisnewActivity activity) {
        // Pending filter and adapter work on the main looper runs first, so the children read
        // below reflect the latest data.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.poi_recycler_view);
        // Measuring and laying out by hand gives the list a fixed size tall enough for the few
        // cards here; only laid-out children are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.poi_name)).getText().toString());
        }
        return names;
    }

    private static void awaitRows(PoisnewActivity activity, List<String> expected) {
        // Re-reads the rows on every check, since filtering and sorting update the list after the
        // triggering call returns.
        await(() -> rows(activity).equals(expected));
    }

    @Test
    public void listShowsTheTypesPoisAndTheTextFilterNarrowsIt() throws Exception {
        loadBackendData("en");
        PoisnewActivity activity = open("poi");

        awaitRows(activity, List.of("Castle Hill", "Old Town Square"));
        assertEquals("Sights", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.noObjLabel).getVisibility());

        EditText search = activity.findViewById(R.id.poi_search_text);
        // The upper-case TOWN still matches Old Town Square, so the match ignores case.
        search.setText("TOWN");
        awaitRows(activity, List.of("Old Town Square"));

        search.setText("no such place");
        // No match leaves zero children, and noObjLabel becomes visible.
        awaitRows(activity, List.of());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noObjLabel).getVisibility());

        search.setText("");
        // An empty query brings every row back in A-Z order.
        awaitRows(activity, List.of("Castle Hill", "Old Town Square"));
    }

    @Test
    public void categoryFilterFragmentNarrowsTheListAndClearRestoresIt() throws Exception {
        loadBackendData("en");
        // The backend's data has one category per type; Nature is moved under "poi" here so that
        // the type has two categories to choose from.
        ContentValues values = new ContentValues();
        values.put(DbHelper.cat_type, "poi");
        // The whereArgs placeholder limits the update to the row whose cat_id is 3.
        App.getDb().update(DbHelper.T_POI_CATS, values, DbHelper.cat_id + " = ?", new String[]{"3"});

        PoisnewActivity activity = open("poi");
        awaitRows(activity, List.of("Castle Hill", "Old Town Square", "River Park"));

        // The filter icon opens the fragment that holds cat_list.
        shadowOf(activity).clickMenuItem(R.id.menu_filter_icon);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView cats = activity.findViewById(R.id.cat_list);
        // Laid out by hand like rows, so both category rows exist as children; Nature is the
        // second.
        cats.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        cats.layout(0, 0, 480, 2000);
        assertEquals(2, cats.getChildCount());
        View nature = cats.getChildAt(1);
        assertEquals("Nature", ((TextView) nature.findViewById(R.id.category_name)).getText().toString());

        // Picking Nature alone leaves only its one POI.
        nature.findViewById(R.id.category_block).performClick();
        awaitRows(activity, List.of("River Park"));

        // Clear resets the categories and closes the filter screen.
        shadowOf(activity).clickMenuItem(R.id.menu_clear);
        shadowOf(Looper.getMainLooper()).idle();
        // With the filter screen gone, cat_list is no longer among the activity's views.
        assertNull(activity.findViewById(R.id.cat_list));
        awaitRows(activity, List.of("Castle Hill", "Old Town Square", "River Park"));
    }

    @Test
    public void distanceSortOrdersByTheUsersLocation() throws Exception {
        loadBackendData("en");
        Application app = (Application) context();
        // Granted before the activity is built, so the screen starts with location access.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        PoisnewActivity activity = open("poi");
        awaitRows(activity, List.of("Castle Hill", "Old Town Square"));

        TabLayout tabs = activity.findViewById(R.id.poi_sort_tabs);
        // Tab 1 sorts by distance; tab 0 is A-Z.
        assertEquals("Nearest", tabs.getTabAt(1).getText().toString());
        tabs.getTabAt(1).select();

        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Beside the Old Town Square, then beside the castle.
        shadowOf(lm).simulateLocation(location(54.6808, 25.2866));
        // The first fix is beside Old Town Square, which moves it to the top.
        awaitRows(activity, List.of("Old Town Square", "Castle Hill"));

        // The main clock is moved on three seconds before each new fix is simulated.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        shadowOf(lm).simulateLocation(location(54.6868, 25.2905));
        // The second fix, near the castle, puts Castle Hill back on top.
        awaitRows(activity, List.of("Castle Hill", "Old Town Square"));

        // Back on A-Z the location no longer decides.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        shadowOf(lm).simulateLocation(location(54.6808, 25.2866));
        tabs.getTabAt(0).select();
        // The fix near Old Town Square is sent again, yet after tab 0 is selected the order stays
        // alphabetical.
        awaitRows(activity, List.of("Castle Hill", "Old Town Square"));
    }

    @Test
    @Config(qualifiers = "w1000dp-h700dp")
    public void dualPaneKeepsOneMapAndOneActiveMarkerAndItsDetailPlacesACall() throws Exception {
        loadBackendData("en");
        // Nature is moved under "poi", so that River Park, which no route locks, is on the list too.
        ContentValues values = new ContentValues();
        values.put(DbHelper.cat_type, "poi");
        // As in the category test, only the row with cat_id 3 is rewritten.
        App.getDb().update(DbHelper.T_POI_CATS, values, DbHelper.cat_id + " = ?", new String[]{"3"});
        Application app = (Application) context();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<PoisnewActivity> screen = Robolectric.buildActivity(PoisnewActivity.class,
                PoisnewActivity.newInstanceByMainCat(context(), "poi")).setup();
        // recreate runs a configuration change; the count below then checks that re-creation left
        // a single fragment in mapFrame.
        screen.recreate(); // as on a rotation
        shadowOf(Looper.getMainLooper()).idle();
        PoisnewActivity activity = screen.get();
        int maps = 0;
        // Counts the fragments whose container id is mapFrame.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (f.getId() == R.id.mapFrame) maps++;
        assertEquals(1, maps);

        // River Park picked from the list; a location fix then reloads the map's markers.
        awaitRows(activity, List.of("Castle Hill", "Old Town Square", "River Park"));
        // The one-element array lets the lambda store the map it is handed; idling the looper
        // delivers it.
        MapboxMap[] map = new MapboxMap[1];
        ((MapView) activity.findViewById(R.id.mapView)).getMapAsync(m -> map[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        // The icon of each marker before any POI is picked, by index, as the baseline.
        List<Object> normal = new ArrayList<>();
        for (Marker m : map[0].getMarkers()) normal.add(m.getIcon());
        ((RecyclerView) activity.findViewById(R.id.poi_recycler_view)).getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The first marker object is kept so the await can tell when the location fix has replaced
        // the markers.
        Marker before = map[0].getMarkers().get(0);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(location(54.6808, 25.2866));
        await(() -> map[0].getMarkers().get(0) != before);
        int active = 0;
        // A marker whose icon differs from its baseline at the same index counts as active;
        // exactly one may differ.
        for (int i = 0; i < normal.size(); i++) if (!normal.get(i).equals(map[0].getMarkers().get(i).getIcon())) active++;
        assertEquals(1, active);

        // The museum's detail opens beside the map and calls once the permission is granted.
        PoisnewActivity museum = Robolectric.buildActivity(PoisnewActivity.class,
                PoisnewActivity.newInstanceByMainCat(context(), "education")).setup().get();
        // A second screen on the education type lists only the museum; in this wide configuration
        // its detail opens inside that screen.
        awaitRows(museum, List.of("Crafts Museum"));
        ((RecyclerView) museum.findViewById(R.id.poi_recycler_view)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Same permission round as the detail test, on the embedded detail.
        museum.findViewById(R.id.contact_block_phone).performClick();
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        museum.onRequestPermissionsResult(shadowOf(museum).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call;
        // Skips intents that are not ACTION_CALL, such as the permission request. It stops at null
        // when none are left, which the assertion then reports.
        do call = shadowOf(app).getNextStartedActivity(); while (call != null && !Intent.ACTION_CALL.equals(call.getAction()));
        assertNotNull("no call placed", call);
        assertEquals("tel:+37000000003", call.getDataString());
    }

    private static Location location(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // Both timestamps come from the current clocks, so each fix is dated when it is made.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        return location;
    }

    @Test
    public void aRowOpensItsDetailAndALockedRowAsksForACode() throws Exception {
        loadBackendData("en");
        PoisnewActivity activity = open("education");
        awaitRows(activity, List.of("Crafts Museum"));

        RecyclerView list = activity.findViewById(R.id.poi_recycler_view);
        // Tapping the only row starts PoisnewDetailActivity with poiId 3.
        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Read past the permission-request intents, which have no component.
        Intent detail = nextStartedScreen();
        assertEquals(PoisnewDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(3, detail.getIntExtra("poiId", -1));

        // Castle Hill is a stop of the paid route: its row opens the unlock code dialog instead.
        PoisnewActivity sights = open("poi");
        awaitRows(sights, List.of("Castle Hill", "Old Town Square"));
        ((RecyclerView) sights.findViewById(R.id.poi_recycler_view)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Castle Hill's row shows the dialog tagged poiUnlockCodeDialog, and no app screen is
        // started.
        assertNotNull(sights.getSupportFragmentManager().findFragmentByTag("poiUnlockCodeDialog"));
        assertNull(nextStartedScreen());
    }

    /** The next activity of the app that was started, past the system's permission requests. */
    private static Intent nextStartedScreen() {
        Intent intent;
        // Intents with no component, such as the system's permission requests, are skipped; null
        // ends the loop once nothing is left.
        do {
            intent = shadowOf((Application) context()).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }
}
