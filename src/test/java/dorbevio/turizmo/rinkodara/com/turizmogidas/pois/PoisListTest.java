package dorbevio.turizmo.rinkodara.com.turizmogidas.pois;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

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
        Intent intent = PoisnewActivity.newInstanceByMainCat(context(), type);
        ActivityController<PoisnewActivity> controller = Robolectric.buildActivity(PoisnewActivity.class, intent);
        return controller.setup().get();
    }

    /** The names on the list's cards, top to bottom. */
    private static List<String> rows(PoisnewActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.poi_recycler_view);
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
        search.setText("TOWN");
        awaitRows(activity, List.of("Old Town Square"));

        search.setText("no such place");
        awaitRows(activity, List.of());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noObjLabel).getVisibility());

        search.setText("");
        awaitRows(activity, List.of("Castle Hill", "Old Town Square"));
    }

    @Test
    public void categoryFilterFragmentNarrowsTheListAndClearRestoresIt() throws Exception {
        loadBackendData("en");
        // The backend's data has one category per type; Nature is moved under "poi" here so that
        // the type has two categories to choose from.
        ContentValues values = new ContentValues();
        values.put(DbHelper.cat_type, "poi");
        App.getDb().update(DbHelper.T_POI_CATS, values, DbHelper.cat_id + " = ?", new String[]{"3"});

        PoisnewActivity activity = open("poi");
        awaitRows(activity, List.of("Castle Hill", "Old Town Square", "River Park"));

        shadowOf(activity).clickMenuItem(R.id.menu_filter_icon);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView cats = activity.findViewById(R.id.cat_list);
        cats.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        cats.layout(0, 0, 480, 2000);
        assertEquals(2, cats.getChildCount());
        View nature = cats.getChildAt(1);
        assertEquals("Nature", ((TextView) nature.findViewById(R.id.category_name)).getText().toString());

        nature.findViewById(R.id.category_block).performClick();
        awaitRows(activity, List.of("River Park"));

        // Clear resets the categories and closes the filter screen.
        shadowOf(activity).clickMenuItem(R.id.menu_clear);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.findViewById(R.id.cat_list));
        awaitRows(activity, List.of("Castle Hill", "Old Town Square", "River Park"));
    }

    @Test
    public void distanceSortOrdersByTheUsersLocation() throws Exception {
        loadBackendData("en");
        Application app = (Application) context();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        PoisnewActivity activity = open("poi");
        awaitRows(activity, List.of("Castle Hill", "Old Town Square"));

        TabLayout tabs = activity.findViewById(R.id.poi_sort_tabs);
        assertEquals("Nearest", tabs.getTabAt(1).getText().toString());
        tabs.getTabAt(1).select();

        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Beside the Old Town Square, then beside the castle.
        shadowOf(lm).simulateLocation(location(54.6808, 25.2866));
        awaitRows(activity, List.of("Old Town Square", "Castle Hill"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        shadowOf(lm).simulateLocation(location(54.6868, 25.2905));
        awaitRows(activity, List.of("Castle Hill", "Old Town Square"));

        // Back on A-Z the location no longer decides.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        shadowOf(lm).simulateLocation(location(54.6808, 25.2866));
        tabs.getTabAt(0).select();
        awaitRows(activity, List.of("Castle Hill", "Old Town Square"));
    }

    private static Location location(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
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
        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent detail = nextStartedScreen();
        assertEquals(PoisnewDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(3, detail.getIntExtra("poiId", -1));

        // Castle Hill is a stop of the paid route: its row opens the unlock code dialog instead.
        PoisnewActivity sights = open("poi");
        awaitRows(sights, List.of("Castle Hill", "Old Town Square"));
        ((RecyclerView) sights.findViewById(R.id.poi_recycler_view)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(sights.getSupportFragmentManager().findFragmentByTag("poiUnlockCodeDialog"));
        assertNull(nextStartedScreen());
    }

    /** The next activity of the app that was started, past the system's permission requests. */
    private static Intent nextStartedScreen() {
        Intent intent;
        do {
            intent = shadowOf((Application) context()).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }
}
