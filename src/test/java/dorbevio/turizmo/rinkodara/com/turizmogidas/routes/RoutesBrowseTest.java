/*
 * Drives the route list, its filter screen, the route detail with its POI tab and the thumb-up
 * vote, all through RoutesnewActivity, and supplies the static helpers that
 * RouteUnlockAndCacheTest imports. Each test loads English backend data, opens the activity with
 * openRoutes, acts by clicks, menu items or touch events, then calls idle before reading the
 * screen. Lists are read through rowTexts, which forces a layout so that each row has a child view
 * to inspect. Fragments are located by the tags "routeList", "routeClick" and "poiClick", and
 * detail tabs are found among the detail fragment's child fragments.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.routes;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import dorbevio.turizmo.rinkodara.com.turizmogidas.AppTestBase;
import dorbevio.turizmo.rinkodara.com.turizmogidas.R;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes.RoutesnewActivity;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes.ViewModels.RoutesViewModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes.route_fragments.RouteDetailAboutFragment;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes.route_fragments.RouteDetailPoisFragment;
import dorbevio.turizmo.rinkodara.com.turizmogidas.db.RouteDao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Route list, its filters, the route detail and a route POI, through RoutesnewActivity. */
public class RoutesBrowseTest extends AppTestBase {

    /**
     * setup carries the activity through create, start and resume; draining the looper afterwards
     * lets posted list and fragment work finish before the test reads anything.
     */
    static RoutesnewActivity openRoutes(Intent intent) {
        ActivityController<RoutesnewActivity> controller = Robolectric.buildActivity(RoutesnewActivity.class, intent).setup();
        idle();
        return controller.get();
    }

    /**
     * Runs every task queued on the main looper; fragment transactions and posted UI updates are
     * not visible until this is called.
     */
    static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Returns null when no fragment carries the tag, which tests use to check that a screen was
     * popped.
     */
    static Fragment shown(RoutesnewActivity activity, String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The texts of one TextView id in each row of a list, as the user reads them. */
    static List<String> rowTexts(RecyclerView list, int textId) {
        // The list is measured 1080 px wide with no height limit and then laid out, so it creates
        // a child view for each row instead of only those fitting a screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(textId);
            // A row without the id yields an empty string, keeping indexes aligned with child
            // positions for the indexOf lookups in the filter test.
            texts.add(text == null ? "" : text.getText().toString());
        }
        return texts;
    }

    static RecyclerView routeList(RoutesnewActivity activity) {
        return shown(activity, "routeList").requireView().findViewById(R.id.routes_recycler_view);
    }

    /**
     * Returns the view model scoped to the activity, created on first request, so its LiveData can
     * be read directly.
     */
    static RoutesViewModel viewModel(RoutesnewActivity activity) {
        return new ViewModelProvider(activity).get(RoutesViewModel.class);
    }

    /**
     * Searches the detail fragment's child fragments for the first instance of the type; if none
     * matches, it throws an AssertionError naming the tab.
     */
    static <T extends Fragment> T tab(Fragment detail, Class<T> type) {
        for (Fragment f : detail.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    @Test
    public void listShowsTheBackendRoutesWithTheirPriceBadges() throws Exception {
        loadBackendData("en");
        RoutesnewActivity activity = openRoutes(RoutesnewActivity.newInstance(context()));

        RecyclerView list = routeList(activity);
        assertEquals(List.of("Old Town Walk", "River Bike Loop", "Castle Audio Tour"),
                rowTexts(list, R.id.audio_guide_text));
        // Free routes show "Free", and the paid one shows its price.
        assertEquals(List.of("Free", "Free", "4.99 €"), rowTexts(list, R.id.routeUnlockedStatusText));
        assertEquals("Routes", activity.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void travelTypeAndDistanceFiltersNarrowTheList() throws Exception {
        loadBackendData("en");
        RoutesnewActivity activity = openRoutes(RoutesnewActivity.newInstance(context()));

        shadowOf(activity).clickMenuItem(R.id.menu_filter_icon);
        idle();
        RecyclerView filters = activity.findViewById(R.id.route_filters_list);
        // Labels are read first, which also lays out the filter list, so indexOf gives the child
        // position to click.
        List<String> labels = rowTexts(filters, R.id.category_name);
        filters.getChildAt(labels.indexOf("Cycling")).performClick();
        idle();
        assertEquals(List.of("River Bike Loop"), rowTexts(routeList(activity), R.id.audio_guide_text));

        // Walking as well: travel types combine as "any of"
        labels = rowTexts(filters, R.id.category_name);
        filters.getChildAt(labels.indexOf("Walking")).performClick();
        idle();
        // With Cycling and Walking both ticked, all three routes match: travel types combine as
        // "any of".
        assertEquals(3, routeList(activity).getAdapter().getItemCount());

        // Drag the distance range's upper thumb from 4.8 km to the middle: the 4.8 km loop goes
        rowTexts(filters, R.id.category_name);
        CrystalRangeSeekbar seekbar = null;
        // Keeps the last row that holds a range seekbar.
        for (int i = 0; i < filters.getChildCount(); i++) {
            View bar = filters.getChildAt(i).findViewById(R.id.rangeSeekbar);
            if (bar != null) seekbar = (CrystalRangeSeekbar) bar;
        }
        assertNotNull(seekbar);
        // Starts one pixel inside the right padding, where the upper thumb sits at the maximum,
        // and drops it at half the width.
        drag(seekbar, seekbar.getWidth() - seekbar.getPaddingRight() - 1, seekbar.getWidth() / 2f);
        idle();
        assertEquals(List.of("Old Town Walk", "Castle Audio Tour"),
                rowTexts(routeList(activity), R.id.audio_guide_text));
        TextView high = ((View) seekbar.getParent()).findViewById(R.id.rangeHighValueLabel);
        // The upper label must now read 2 point something; the text is the failure message.
        assertTrue(high.getText().toString(), high.getText().toString().startsWith("2."));

        // Unticking both travel types keeps the distance range: still two routes
        labels = rowTexts(filters, R.id.category_name);
        filters.getChildAt(labels.indexOf("Cycling")).performClick();
        filters.getChildAt(labels.indexOf("Walking")).performClick();
        idle();
        // With no travel type ticked, only the distance range filters, which still leaves two
        // routes.
        assertEquals(2, routeList(activity).getAdapter().getItemCount());

        // Back closes the filter screen over the list, which keeps the filtered routes
        activity.onBackPressed();
        idle();
        // The filter list is gone once back is pressed, and the filtered list remains.
        assertNull(activity.findViewById(R.id.route_filters_list));
        assertEquals(List.of("Old Town Walk", "Castle Audio Tour"),
                rowTexts(routeList(activity), R.id.audio_guide_text));

        // Clear on the filter screen lists every route again
        shadowOf(activity).clickMenuItem(R.id.menu_filter_icon);
        idle();
        // Clear closes the filter screen and lists all three routes again.
        shadowOf(activity).clickMenuItem(R.id.menu_clear);
        idle();
        assertNull(activity.findViewById(R.id.route_filters_list));
        assertEquals(List.of("Old Town Walk", "River Bike Loop", "Castle Audio Tour"),
                rowTexts(routeList(activity), R.id.audio_guide_text));
    }

    private static void drag(View view, float fromX, float toX) {
        // Sends DOWN, MOVE and UP at mid-height, 10 ms apart, so the seekbar sees one continuous
        // drag.
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, toX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, y, 0));
    }

    @Test
    public void routeOpensItsDetailAndAPoiRowOpensThePoiDetail() throws Exception {
        loadBackendData("en");
        RoutesnewActivity activity = openRoutes(RoutesnewActivity.newInstance(context()));

        RecyclerView list = routeList(activity);
        rowTexts(list, R.id.audio_guide_text);
        // The first row is clicked after rowTexts has laid the list out, so getChildAt(0) exists.
        list.getChildAt(0).performClick();
        idle();

        Fragment detail = shown(activity, "routeClick");
        assertNotNull(detail);
        View about = tab(detail, RouteDetailAboutFragment.class).requireView();
        assertEquals("Old Town Walk", text(about, R.id.guide_name));
        assertEquals("A short walk through the old town squares.", text(about, R.id.tour_description).trim());
        assertEquals("1.2 km", text(about, R.id.route_distance));
        assertEquals(View.GONE, about.findViewById(R.id.purchase_button).getVisibility());

        RecyclerView pois = tab(detail, RouteDetailPoisFragment.class).requireView().findViewById(R.id.tour_obj_recycle_view);
        assertEquals(View.VISIBLE, pois.getVisibility());
        // POI rows are numbered 1 to 3 in route order.
        assertEquals(List.of("1", "2", "3"), rowTexts(pois, R.id.route_poi_position));
        assertEquals("Old Town Square", rowTexts(pois, R.id.poi_name).get(0));

        // The second POI opens its detail, whose name must equal that row's name.
        pois.getChildAt(1).performClick();
        idle();
        Fragment poi = shown(activity, "poiClick");
        assertNotNull(poi);
        String secondPoi = rowTexts(pois, R.id.poi_name).get(1);
        assertEquals(secondPoi, text(poi.requireView(), R.id.poi_name));

        // Back goes up one screen at a time: route, then the list
        activity.onBackPressed();
        idle();
        assertNotNull(shown(activity, "routeClick"));
        assertNull(shown(activity, "poiClick"));
        activity.onBackPressed();
        idle();
        assertNotNull(shown(activity, "routeList"));
        assertEquals(3, routeList(activity).getAdapter().getItemCount());
    }

    @Test
    public void routeThumbUpIsKeptSoTheRouteCantBeRatedTwice() throws Exception {
        loadBackendData("en");
        View about = openAbout(2);
        about.findViewById(R.id.like_img).performClick();
        // The vote is saved asynchronously, so the test waits for the thanks toast before reading
        // the stored vote.
        await(() -> "Thank you, your vote was saved.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, new RouteDao().get(2).getUserThumbVote().intValue());

        // Opening the route again and pressing thumb up is refused, because the stored vote of 1
        // is read.
        openAbout(2).findViewById(R.id.like_img).performClick();
        assertEquals("You have already rated this.", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Opens the activity on the route's detail and returns its About tab's view.
     */
    private static View openAbout(int routeId) {
        RoutesnewActivity activity = openRoutes(RoutesnewActivity.newInstance(context(), "routeClick", routeId, -1));
        return tab(shown(activity, "routeClick"), RouteDetailAboutFragment.class).requireView();
    }

}
