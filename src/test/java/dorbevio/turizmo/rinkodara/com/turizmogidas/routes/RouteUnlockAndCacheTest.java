/*
 * Checks the route detail screen from two sides: a paid route that stays locked until the unlock
 * dialog accepts a registered code, and free routes whose media can be copied for offline use or
 * whose GPX track can be exported. Each test starts from English backend data loaded in setUp,
 * opens the activity directly on a route's "routeClick" detail, and reaches the About and POIs
 * tabs through the static helpers of RoutesBrowseTest. Asynchronous work is waited out with idle,
 * which drains the main looper, or with await, which polls a condition. The unlock result is
 * checked in the view model, the screen and the stored preferences, and the cache flow is followed
 * from the menu item through the download dialog into DataCacheService and back to deletion.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.routes;

import android.Manifest;
import android.app.Application;
import android.app.DialogFragment;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import dorbevio.turizmo.rinkodara.com.turizmogidas.AppTestBase;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.MediaFileModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.MediaModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.RouteModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.R;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes.RoutesnewActivity;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes.route_fragments.RouteDetailAboutFragment;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes.route_fragments.RouteDetailPoisFragment;
import dorbevio.turizmo.rinkodara.com.turizmogidas.apis.CacheController;
import dorbevio.turizmo.rinkodara.com.turizmogidas.db.MediaDao;
import dorbevio.turizmo.rinkodara.com.turizmogidas.db.RouteDao;
import dorbevio.turizmo.rinkodara.com.turizmogidas.servises.DataCacheService;

import static dorbevio.turizmo.rinkodara.com.turizmogidas.routes.RoutesBrowseTest.idle;
import static dorbevio.turizmo.rinkodara.com.turizmogidas.routes.RoutesBrowseTest.openRoutes;
import static dorbevio.turizmo.rinkodara.com.turizmogidas.routes.RoutesBrowseTest.rowTexts;
import static dorbevio.turizmo.rinkodara.com.turizmogidas.routes.RoutesBrowseTest.shown;
import static dorbevio.turizmo.rinkodara.com.turizmogidas.routes.RoutesBrowseTest.tab;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The paid route's unlock by code, and the offline copy and GPX export of a free route. */
public class RouteUnlockAndCacheTest extends AppTestBase {
    /**
     * Route id the tests treat as paid: the browse test shows the third list row priced at 4.99 €,
     * and its stored unlock is keyed by this id as the string "3".
     */
    private static final int PAID_ROUTE = 3;

    /**
     * Runs before every test, so each one sees the same backend routes and English texts.
     */
    @Before
    public void setUp() throws Exception {
        loadBackendData("en");
    }

    /**
     * Opens the activity straight on the detail screen of routeId, bypassing the list; the last
     * argument is passed as -1.
     */
    private static RoutesnewActivity openRoute(int routeId) {
        return openRoutes(RoutesnewActivity.newInstance(context(), "routeClick", routeId, -1));
    }

    /**
     * Looks the About tab up again on each call rather than holding a view, so every assertion
     * reads the current fragment's view; requireView throws if that fragment has no view.
     */
    private static View about(RoutesnewActivity activity) {
        return tab(shown(activity, "routeClick"), RouteDetailAboutFragment.class).requireView();
    }

    private static View pois(RoutesnewActivity activity) {
        return tab(shown(activity, "routeClick"), RouteDetailPoisFragment.class).requireView();
    }

    /**
     * Unlock dialogs are found by tag in the About fragment's parent fragment manager; a null
     * result means no dialog with that tag is shown, which the tests use to check that a dialog
     * has closed.
     */
    private static androidx.fragment.app.DialogFragment dialog(RoutesnewActivity activity, String tag) {
        Fragment about = tab(shown(activity, "routeClick"), RouteDetailAboutFragment.class);
        return (androidx.fragment.app.DialogFragment) about.getParentFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Types the code and presses unlock in one step; the answer arrives asynchronously, so callers
     * wait with await before asserting.
     */
    private static void enterCode(androidx.fragment.app.DialogFragment dialog, String code) {
        ((EditText) dialog.requireView().findViewById(R.id.codeInputView)).setText(code);
        dialog.requireView().findViewById(R.id.unlockRouteButton).performClick();
    }

    /**
     * Reads the options menu Robolectric recorded for the activity; the item must exist in that
     * menu, or findItem returns null and the call fails.
     */
    private static boolean menuVisible(RoutesnewActivity activity, int id) {
        return shadowOf(activity).getOptionsMenu().findItem(id).isVisible();
    }

    @Test
    public void paidRouteRefusesAWrongCodeAndARegisteredCodeUnlocksIt() throws Exception {
        // A locked paid route shows a priced buy button, hides its stop list and audio player, and
        // hides both the offline-copy and GPX menu items.
        RoutesnewActivity activity = openRoute(PAID_ROUTE);
        assertEquals("Castle Audio Tour", text(about(activity), R.id.guide_name));
        assertEquals("Buy for 4.99 €", text(about(activity), R.id.purchase_button));
        assertEquals(View.INVISIBLE, pois(activity).findViewById(R.id.tour_obj_recycle_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.audio_player_frame).getVisibility());
        assertFalse(menuVisible(activity, R.id.menu_cache));
        assertFalse(menuVisible(activity, R.id.menu_download_gpx));

        // The purchase button opens the route's cart
        about(activity).findViewById(R.id.purchase_button).performClick();
        // The click is verified by the intent it started: a VIEW intent carrying the route's cart
        // address.
        Intent cart = shadowOf((Application) context()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, cart.getAction());
        assertEquals("https://www.guide-portal.example/cart/route-3", cart.getDataString());

        about(activity).findViewById(R.id.unlock_button).performClick();
        // Without draining the looper the dialog's fragment transaction is not yet committed and
        // the tag lookup below would return null.
        idle();
        androidx.fragment.app.DialogFragment codeDialog = dialog(activity, "routeUnlockCodeDialog");
        assertEquals("Unlock the route", text(codeDialog.requireView(), R.id.titleView));
        // The random suffix makes the code one the backend has never registered.
        enterCode(codeDialog, "not-a-code-" + UUID.randomUUID());
        View error = codeDialog.requireView().findViewById(R.id.errorMsgView);
        await(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("This code is not valid.", text(codeDialog.requireView(), R.id.errorMsgView));
        // A refused code leaves the view model's lock flag TRUE.
        assertEquals(Boolean.TRUE, RoutesBrowseTest.viewModel(activity).isRouteLocked.getValue());

        // A fresh code valid for 30 days and for route 3 only; validTo is reused below to build
        // the expected texts.
        String code = "code-" + UUID.randomUUID();
        Date validTo = new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(30));
        backend.registerOpenCode(code, List.of(PAID_ROUTE), validTo);
        enterCode(codeDialog, code);
        // Waits for the view model to report the route unlocked, then drains the looper so the
        // dialogs and tabs reflect it.
        await(() -> Boolean.FALSE.equals(RoutesBrowseTest.viewModel(activity).isRouteLocked.getValue()));
        idle();

        // The day of validTo formatted as yyyy-MM-dd is the exact string expected in both the
        // success dialog and the About tab.
        String day = new SimpleDateFormat("yyyy-MM-dd").format(validTo);
        // The code dialog is dismissed and replaced by a success dialog under its own tag.
        assertNull(dialog(activity, "routeUnlockCodeDialog"));
        assertEquals("Unlocked successfully. Access is valid until " + day + ".",
                text(dialog(activity, "routeUnlockSuccessDialog").requireView(), R.id.text));
        assertEquals("Unlocked until " + day, text(about(activity), R.id.expirtaion_date_info_text));
        assertEquals(View.GONE, about(activity).findViewById(R.id.purchase_button).getVisibility());
        RecyclerView stops = pois(activity).findViewById(R.id.tour_obj_recycle_view);
        assertEquals(View.VISIBLE, stops.getVisibility());
        // Once unlocked, the stop list becomes visible with three stops.
        assertEquals(3, rowTexts(stops, R.id.poi_name).size());
        assertTrue(menuVisible(activity, R.id.menu_cache));
        // The unlock is stored under the route id "3" with validTo at minute precision, in the
        // yyyy-MM-dd HH:mm pattern.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(validTo), storedUnlocks().getString("3", null));

        // The unlock is kept: the list shows the route as unlocked
        RoutesnewActivity list = openRoutes(RoutesnewActivity.newInstance(context()));
        // A freshly opened list reads the stored unlock; index 2 is the third row, the paid route.
        assertEquals("Unlocked", rowTexts(RoutesBrowseTest.routeList(list), R.id.routeUnlockedStatusText).get(2));
    }

    private static android.content.SharedPreferences storedUnlocks() {
        // The preferences file where unlocks are kept, keyed by route id.
        return context().getSharedPreferences("com.turizmogidas.db.UnlockedRoutesStore", Context.MODE_PRIVATE);
    }

    @Test
    public void codesForOtherRoutesOrPastTheirValidToDoNotUnlock() throws Exception {
        // Two refused codes in a row through one dialog, then a stored unlock that has already
        // expired.
        RoutesnewActivity activity = openRoute(PAID_ROUTE);
        about(activity).findViewById(R.id.unlock_button).performClick();
        idle();
        androidx.fragment.app.DialogFragment codeDialog = dialog(activity, "routeUnlockCodeDialog");

        // A code whose valid_to has passed is refused by the backend: the invalid-code message
        String expired = "expired-" + UUID.randomUUID();
        // Its valid_to lies 60000 ms, one minute, in the past.
        backend.registerOpenCode(expired, List.of(PAID_ROUTE), new Date(System.currentTimeMillis() - 60000));
        enterCode(codeDialog, expired);
        View error = codeDialog.requireView().findViewById(R.id.errorMsgView);
        await(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("This code is not valid.", text(codeDialog.requireView(), R.id.errorMsgView));

        // A valid code for another route only: the route stays locked, with the error dialog
        String other = "other-" + UUID.randomUUID();
        // Valid for two more days but registered for route 1 only, so route 3 is not included.
        backend.registerOpenCode(other, List.of(1), new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(2)));
        enterCode(codeDialog, other);
        // This refusal shows a separate error dialog rather than the inline message, so the test
        // waits for that tag to appear.
        await(() -> dialog(activity, "routeUnlockErrorDialog") != null);
        idle();
        assertEquals("This code does not unlock this route, or it has expired.",
                text(dialog(activity, "routeUnlockErrorDialog").requireView(), R.id.text));
        assertEquals(Boolean.TRUE, RoutesBrowseTest.viewModel(activity).isRouteLocked.getValue());
        // A refused code must not write an unlock for route 3.
        assertNull(storedUnlocks().getString("3", null));

        // An unlock stored earlier whose valid_to has passed since leaves the route locked
        storedUnlocks().edit().putString("3", "2020-01-01 10:00").commit();
        RoutesnewActivity again = openRoute(PAID_ROUTE);
        // The expired entry is ignored: the buy button is shown again and the stops stay hidden.
        assertEquals(View.VISIBLE, about(again).findViewById(R.id.purchase_button).getVisibility());
        assertEquals(View.INVISIBLE, pois(again).findViewById(R.id.tour_obj_recycle_view).getVisibility());
    }

    /**
     * Grants both storage permissions up front, so caching and export skip the permission request.
     */
    private static void grantStorage() {
        shadowOf((Application) context()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void cachingAFreeRouteStoresItsMediaFilesAndMarksItCached() throws Exception {
        grantStorage();
        // Route 2 is free, so the cache menu item is available without unlocking.
        RoutesnewActivity activity = openRoute(2);

        shadowOf(activity).clickMenuItem(R.id.menu_cache);
        idle();
        // The download dialog is a framework DialogFragment, so it is found in the activity's
        // framework fragment manager, not the support one.
        DialogFragment download = (DialogFragment) activity.getFragmentManager().findFragmentByTag("download_dialog");
        assertNotNull(download);
        assertEquals("File size: 19.5 MB", text(download.getView(), R.id.size_label));
        download.getView().findViewById(R.id.download_button).performClick();
        Intent service;
        // Started-service intents are read in order until the one for DataCacheService is reached,
        // skipping any other service the screen started.
        do {
            service = shadowOf((Application) context()).getNextStartedService();
        } while (!DataCacheService.class.getName().equals(service.getComponent().getClassName()));
        assertEquals(DataCacheService.ACTION_ROUTE_CACHE, service.getAction());
        // The intent is handed to runStartedService, then the DAO is polled until route 2 is
        // marked cached.
        runStartedService(service);
        await(() -> new RouteDao().get(2).isCached());
        idle();

        RouteModel route = new RouteDao().get(2);
        List<MediaModel> media = route.getAllMedia();
        assertTrue(media.size() > 3);
        for (MediaModel m : media) {
            for (MediaFileModel f : m.getFiles()) {
                // Every file of every media item must exist with nonzero length at its local path;
                // the path is the failure message.
                assertTrue(f.getLocalPath(), new File(f.getLocalPath()).length() > 0);
            }
        }
        File gpx = new File(route.getGpxMedia().getFiles().get(0).getLocalPath());
        // The cached GPX must match the backend's route2.gpx byte for byte.
        assertArrayEquals(Files.readAllBytes(new File("stubs/backend/media/route2.gpx").toPath()), Files.readAllBytes(gpx.toPath()));
        assertEquals("The route is saved for offline use.", ShadowToast.getTextOfLatestToast());
        // The detail's cache item now offers to delete the copy
        android.view.MenuItem cacheItem = shadowOf(activity).getOptionsMenu().findItem(R.id.menu_cache);
        // After caching, the cache item's icon becomes the delete drawable.
        assertEquals(R.drawable.ic_delete_black_24dp, shadowOf(cacheItem.getIcon()).getCreatedFromResId());

        // The same menu item then deletes the offline copy
        shadowOf(activity).clickMenuItem(R.id.menu_cache);
        assertFalse(new RouteDao().get(2).isCached());
        assertFalse(gpx.exists());
        assertEquals("The offline copy of the route was deleted.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mediaWithAFileThatFailsToDownloadStaysUncached() {
        grantStorage();
        String media = backend.getBaseUrl() + "media/";
        // One media item with two files: an English one the backend serves and a Lithuanian one at
        // a missing address.
        int id = new MediaDao().create(new MediaModel.Builder().addFileForLang(media + "route1.png", "png", "en")
                .addFileForLang(media + "missing.png", "png", "lt").build());
        // A one-element array lets the callback lambda write the finish code; -1 means the
        // callback has not run yet.
        int[] finished = {-1};
        // The controller gets a list whose first entry is null, followed by the new media item.
        new CacheController.Builder(new ArrayList<>(Arrays.asList(null, MediaModel.byId(id))))
                .setFinishCallback(code -> finished[0] = code).build().cache();
        await(() -> finished[0] == 0);
        // Finishing with code 0 does not cache the item when one of its files failed to download.
        assertFalse(MediaModel.byId(id).isCached());
    }

    @Test
    public void withoutStoragePermissionCachingAsksForItAndARefusalStartsNothing() throws Exception {
        // No grantStorage here, so the cache item must ask for permission first.
        RoutesnewActivity activity = openRoute(2);

        shadowOf(activity).clickMenuItem(R.id.menu_cache);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertTrue(List.of(request.requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // The refusal is fed back directly, with one DENIED result for each of the two entries
        // passed.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});

        idle();
        assertEquals("Permission to access storage was not granted.", ShadowToast.getTextOfLatestToast());
        assertNull(activity.getFragmentManager().findFragmentByTag("download_dialog"));
        Intent started;
        // Every started service is drained, and none may be DataCacheService.
        while ((started = shadowOf((Application) context()).getNextStartedService()) != null) {
            assertFalse(started.toString(), DataCacheService.class.getName().equals(started.getComponent().getClassName()));
        }
    }

    @Test
    public void gpxExportCopiesTheRouteTrackToDownloads() throws Exception {
        grantStorage();
        // Route 1's export is expected under its title "Old Town Walk" with spaces turned into
        // underscores, as Old_Town_Walk.gpx.
        RoutesnewActivity activity = openRoute(1);

        shadowOf(activity).clickMenuItem(R.id.menu_download_gpx);
        File exported = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Old_Town_Walk.gpx");
        // The export runs asynchronously, so the test waits until the file has content.
        await(() -> exported.length() > 0);
        idle();

        assertArrayEquals(Files.readAllBytes(new File("stubs/backend/media/route1.gpx").toPath()), Files.readAllBytes(exported.toPath()));
        assertEquals("The GPX file was saved to Downloads.", ShadowToast.getTextOfLatestToast());
        DownloadManager downloads = (DownloadManager) context().getSystemService(Context.DOWNLOAD_SERVICE);
        // The export is also reported to DownloadManager as exactly one completed download.
        assertEquals(1, shadowOf(downloads).getCompletedDownloadsCount());
    }
}
