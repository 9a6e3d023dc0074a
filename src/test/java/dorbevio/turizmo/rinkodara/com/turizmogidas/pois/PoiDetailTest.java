/*
 * Opens PoisnewDetailActivity for single POI ids on the backend's English data, and checks what
 * the detail shows and what its taps start. open builds the activity from newInstance's intent and
 * runs setup, text reads a TextView, and nextStarted takes the next intent Robolectric recorded as
 * started. The thumb test checks three places: the screen, the backend (asked directly over HTTP
 * by backendThumbRate), and the row PoiDao stores. One vote must show up in all three. Permission
 * flows are finished by hand, by calling onRequestPermissionsResult with the request code
 * Robolectric recorded.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.pois;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import dorbevio.turizmo.rinkodara.com.turizmogidas.AppTestBase;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.PoiModel2;
import dorbevio.turizmo.rinkodara.com.turizmogidas.R;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.HomeActivity;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.pois.PoisnewDetailActivity;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.pois.PoisnewMapActivity;
import dorbevio.turizmo.rinkodara.com.turizmogidas.db.PoiDao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** PoisnewDetailActivity with PoisnewDetailFragment, on the backend's data. */
public class PoiDetailTest extends AppTestBase {

    private static PoisnewDetailActivity open(int poiId) {
        // setup() runs the lifecycle to resumed, so for an id the app cannot find, the activity
        // has already finished on return.
        return Robolectric.buildActivity(PoisnewDetailActivity.class,
                PoisnewDetailActivity.newInstance(context(), poiId)).setup().get();
    }

    private static String text(PoisnewDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Intent nextStarted() {
        return shadowOf((Application) context()).getNextStartedActivity();
    }

    /** The thumb count the backend holds for a POI, asked over its own API. */
    private static int backendThumbRate(int poiId) throws Exception {
        // The item type and id go in the query; the reply is JSON holding the count at
        // data.thumb_rate.
        URL url = new URL(backend.getBaseUrl() + "function-getThumbRate/?authToken=test&item_type=poi&item_id=" + poiId);
        // try-with-resources closes the stream even when parsing throws; readAllBytes needs Java 9
        // or later.
        try (InputStream in = url.openStream()) {
            String json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return JsonParser.parseString(json).getAsJsonObject()
                    .getAsJsonObject("data").get("thumb_rate").getAsInt();
        }
    }

    @Test
    public void detailShowsThePoisData() throws Exception {
        loadBackendData("en");
        // POI 3 is the museum, with every contact field filled and a single photo.
        PoisnewDetailActivity activity = open(3);

        assertEquals("Object", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals("Crafts Museum", text(activity, R.id.poi_name));
        assertEquals("Museums", text(activity, R.id.poi_category));
        assertEquals("Old tools and workshops.", text(activity, R.id.description).trim());
        // The street and the coordinates are joined by a newline; POI 4 below has no street, so it
        // shows only the coordinates.
        assertEquals("Crafts Street 3\n54.683, 25.289", text(activity, R.id.text_address));
        assertEquals("+37000000003", text(activity, R.id.text_telephoneNumber));
        assertEquals("museum@guide-portal.example", text(activity, R.id.text_email));
        assertEquals("https://www.guide-portal.example/museum", text(activity, R.id.text_url));
        // One photo only and no video or AR content: those galleries stay hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.gallery_block).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.video_gallery_block).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ar_gallery_block).getVisibility());

        // A POI without phone, email or web hides those rows.
        PoisnewDetailActivity park = open(4);
        assertEquals("River Park", text(park, R.id.poi_name));
        assertEquals("54.69, 25.28", text(park, R.id.text_address));
        assertEquals(View.GONE, park.findViewById(R.id.contact_block_phone).getVisibility());
        assertEquals(View.GONE, park.findViewById(R.id.contact_block_email).getVisibility());
        assertEquals(View.GONE, park.findViewById(R.id.contact_block_url).getVisibility());

        // The map item opens this POI alone on the map.
        shadowOf(activity).clickMenuItem(R.id.menu_single_poi_map);
        // The menu click goes to the first activity, opened before the park, so the map gets id 3,
        // not 4.
        Intent map = nextStarted();
        assertEquals(PoisnewMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(3, map.getIntExtra("poiId", -1));
        // The default passed is true, so false means the intent carries the extra set to false.
        assertFalse(map.getBooleanExtra("allow_bottom_sheet", true));
    }

    @Test
    public void thumbUpIsStoredByTheBackendAndShown() throws Exception {
        loadBackendData("en");
        // Read before opening so the test does not depend on the seeded count; the screen shows it
        // with a plus sign, e.g. a count of 7 as +7.
        int before = backendThumbRate(5);
        PoisnewDetailActivity activity = open(5);
        await(() -> text(activity, R.id.rate).equals("+" + before));

        // The first tap on this POI sends a vote to the backend.
        activity.findViewById(R.id.like_img).performClick();
        await(() -> text(activity, R.id.rate).equals("+" + (before + 1)));
        assertEquals("Thank you, your vote was saved.", ShadowToast.getTextOfLatestToast());
        // The backend count, the stored count and a stored user vote of 1 must all agree after one
        // tap.
        assertEquals(before + 1, backendThumbRate(5));
        PoiModel2 stored = new PoiDao().get(5);
        assertEquals(before + 1, stored.getThumbRate().intValue());
        assertEquals(1, stored.getUserThumbVote().intValue());

        // A second thumb-up, also after the detail is opened again, is refused on the device and
        // never reaches the backend.
        activity.findViewById(R.id.like_img).performClick();
        assertEquals("You have already rated this.", ShadowToast.getTextOfLatestToast());
        // A fresh activity reads the stored vote, so the refusal holds after reopening; the
        // backend count stays at before + 1.
        PoisnewDetailActivity again = open(5);
        await(() -> text(again, R.id.rate).equals("+" + (before + 1)));
        again.findViewById(R.id.like_img).performClick();
        assertEquals("You have already rated this.", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, backendThumbRate(5));
    }

    @Test
    public void unknownPoiIdShowsNotFoundOpensHomeAndCloses() throws Exception {
        loadBackendData("en");
        PoisnewDetailActivity activity = open(999);

        // The requested id is echoed in the toast.
        assertEquals("The object was not found. ID: 999", ShadowToast.getTextOfLatestToast());
        // Besides the toast, HomeActivity is started and the detail finishes.
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // A missing id (0) is reported as -1.
        PoisnewDetailActivity none = open(0);
        assertEquals("The object was not found. ID: -1", ShadowToast.getTextOfLatestToast());
        assertTrue(none.isFinishing());
    }

    @Test
    public void phoneRowAsksForTheCallPermissionAndWebRowOpensTheSite() throws Exception {
        loadBackendData("en");
        PoisnewDetailActivity activity = open(3);

        // The tap requests CALL_PHONE rather than calling, since the permission is not granted
        // yet.
        activity.findViewById(R.id.contact_block_phone).performClick();
        assertEquals(Manifest.permission.CALL_PHONE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Read back from Robolectric, so the result below answers the same request.
        int code = shadowOf(activity).getLastRequestedPermission().requestCode;
        String[] perms = {Manifest.permission.CALL_PHONE};

        // A denied result only toasts; no call intent is started.
        activity.onRequestPermissionsResult(code, perms, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission to make phone calls was not granted.", ShadowToast.getTextOfLatestToast());

        // asked again on the next visit, and granted this time
        PoisnewDetailActivity again = open(3);
        again.findViewById(R.id.contact_block_phone).performClick();
        // Also granted in the shadow application, so a permission check made while the result is
        // handled passes too.
        shadowOf((Application) context()).grantPermissions(Manifest.permission.CALL_PHONE);
        again.onRequestPermissionsResult(shadowOf(again).getLastRequestedPermission().requestCode, perms,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call;
        // Skips the REQUEST_PERMISSIONS intents recorded by the two requests, leaving the call.
        do call = nextStarted(); while ("android.content.pm.action.REQUEST_PERMISSIONS".equals(call.getAction()));
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+37000000003", call.getDataString());

        // Back on the first activity: the web row needs no permission and starts ACTION_VIEW on
        // the POI's site.
        activity.findViewById(R.id.contact_block_url).performClick();
        Intent web = nextStarted();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://www.guide-portal.example/museum", web.getDataString());
    }
}
