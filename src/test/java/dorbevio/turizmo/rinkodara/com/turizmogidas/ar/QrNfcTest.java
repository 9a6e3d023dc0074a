/*
 * Tests that QR codes in camera frames and links delivered to NFCScannerActivity open the matching
 * POI or route screen, or else show an error or open outside the app. Frames are built as NV21
 * byte arrays with a ZXing-encoded code drawn into the luminance plane and passed straight to
 * QRscannerActivity.onFrame. Its boolean result tells whether the frame was handled. Results are
 * checked by taking the next started intent from the application shadow and, through
 * assertShowsOpened, building that screen and searching its views for the expected name.
 * assertShowsOpened and showsText are package-visible so ArLocationMarkersTest can reuse them.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.ar;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import dorbevio.turizmo.rinkodara.com.turizmogidas.AppTestBase;
import dorbevio.turizmo.rinkodara.com.turizmogidas.R;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.HomeActivity;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.NFCScannerActivity;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.QRscannerActivity;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.pois.PoisnewDetailActivity;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes.RoutesnewActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The QR scanner reading camera frames, and guide links opened from NFC tags or elsewhere. */
public class QrNfcTest extends AppTestBase {
    private static final String LINK = "https://www.guide-portal.example/qr/";
    /**
     * Size of every test frame in pixels; onFrame receives the same width and height.
     */
    private static final int W = 320, H = 240;

    private Application app;

    @Before
    public void device() throws Exception {
        app = (Application) context();
        // Each test starts with a camera present, the camera permission granted and the English
        // backend data loaded; individual tests override the permission.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        loadBackendData("en");
    }

    @Test
    public void homeQrItemOpensScannerAndAPoiCodeOpensThatPoi() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.qr_scanner, 0);
        Intent scanner = shadowOf(app).getNextStartedActivity();
        assertEquals(QRscannerActivity.class.getName(), scanner.getComponent().getClassName());

        QRscannerActivity qr = Robolectric.buildActivity(QRscannerActivity.class, scanner).setup().get();
        // true means the scanner handled the frame; a handled code also finishes the scanner.
        assertTrue(qr.onFrame(frameWithCode(LINK + "p2"), W, H));
        assertTrue(qr.isFinishing());
        assertShowsOpened(PoisnewDetailActivity.class, "Castle Hill");
    }

    @Test
    public void routeCodeOpensTheRoute() {
        QRscannerActivity qr = Robolectric.buildActivity(QRscannerActivity.class).setup().get();
        assertTrue(qr.onFrame(frameWithCode(LINK + "r1"), W, H));
        Intent opened = assertShowsOpened(RoutesnewActivity.class, "Old Town Walk").getIntent();
        // The route screen is opened with the routeClick action and the route's id as the routeId
        // extra.
        assertEquals("routeClick", opened.getAction());
        assertEquals(1, opened.getIntExtra("routeId", -1));
    }

    @Test
    public void badCodesShowQrBadUrlAndOtherLinksOpenOutside() {
        // A fresh scanner is built for each text because a handled frame finishes the scanner. The
        // text is the assertion message, so a failure names the code that broke.
        for (String bad : new String[]{"just some words", "mailto:guide@example.org"}) {
            QRscannerActivity qr = Robolectric.buildActivity(QRscannerActivity.class).setup().get();
            assertTrue(qr.onFrame(frameWithCode(bad), W, H));
            assertEquals(bad, app.getString(R.string.qr_bad_url), ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(app).getNextStartedActivity());
            assertTrue(qr.isFinishing());
        }

        // A frame without a code is skipped and the scanner keeps looking.
        QRscannerActivity qr = Robolectric.buildActivity(QRscannerActivity.class).setup().get();
        byte[] blank = frameWithCode(null);
        // A frame with no code returns false, and the same scanner stays open to take the next
        // frame below.
        assertFalse(qr.onFrame(blank, W, H));
        assertFalse(qr.isFinishing());

        // Any other web link opens outside the app, a guide link of an unknown kind too.
        assertTrue(qr.onFrame(frameWithCode(LINK + "x5"), W, H));
        // A guide link of an unknown kind opens outside the app with its URI unchanged.
        assertEquals(Uri.parse(LINK + "x5"), shadowOf(app).getNextStartedActivity().getData());
        // The previous scanner finished after opening the link, so a new one reads the next code.
        qr = Robolectric.buildActivity(QRscannerActivity.class).setup().get();
        assertTrue(qr.onFrame(frameWithCode("www.example.org/page"), W, H));
        Intent outside = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals(Uri.parse("http://www.example.org/page"), outside.getData());
    }

    @Test
    public void scannerWithoutCameraPermissionAsksAndCloses() {
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        QRscannerActivity qr = Robolectric.buildActivity(QRscannerActivity.class).setup().get();
        assertEquals(Manifest.permission.CAMERA, shadowOf(qr).getLastRequestedPermission().requestedPermissions[0]);
        // The denial is delivered by hand with the request code the scanner used; the scanner then
        // finishes.
        qr.onRequestPermissionsResult(shadowOf(qr).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(qr.isFinishing());
    }

    @Test
    public void guideLinkFromNfcTagOrBrowserOpensItsPoiOrRoute() {
        Intent tag = new Intent("android.nfc.action.NDEF_DISCOVERED", Uri.parse(LINK + "p3"));
        // Checks the manifest's intent filters: exactly one activity takes the NDEF intent for a
        // guide link, and a browsable VIEW of one resolves to the same activity.
        List<ResolveInfo> handlers = app.getPackageManager().queryIntentActivities(tag, 0);
        assertEquals(1, handlers.size());
        assertEquals(NFCScannerActivity.class.getName(), handlers.get(0).activityInfo.name);
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(LINK + "r2")).addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(NFCScannerActivity.class.getName(),
                app.getPackageManager().queryIntentActivities(view, 0).get(0).activityInfo.name);

        // The intent is made explicit before building, the way the system delivers it once
        // resolved.
        tag.setClassName(app, handlers.get(0).activityInfo.name);
        Robolectric.buildActivity(NFCScannerActivity.class, tag).setup();
        assertShowsOpened(PoisnewDetailActivity.class, "Crafts Museum");

        view.setClassName(app, NFCScannerActivity.class.getName());
        Robolectric.buildActivity(NFCScannerActivity.class, view).setup();
        assertEquals(2, assertShowsOpened(RoutesnewActivity.class, "River Bike Loop").getIntent().getIntExtra("routeId", -1));

        // Over NFC a link of an unknown kind shows the bad-URL toast and closes, whereas the QR
        // scanner opens such a link outside the app.
        Activity bad = Robolectric.buildActivity(NFCScannerActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(LINK + "q4"))).setup().get();
        assertEquals(app.getString(R.string.qr_bad_url), ShadowToast.getTextOfLatestToast());
        assertTrue(bad.isFinishing());
    }

    // ----

    /** Follows the activity the app started and checks that the screen shows the item's name. */
    static <T extends Activity> T assertShowsOpened(Class<T> screen, String name) {
        // getNextStartedActivity removes the intent from the queue, so each call checks the next
        // screen opened. The 500 ms idle lets the screen finish work posted during setup before
        // its views are searched.
        Application app = (Application) context();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), opened.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(name + " shown", showsText(activity.getWindow().getDecorView(), name));
        return activity;
    }

    /**
     * Searches the tree breadth-first and matches any TextView whose text contains the given text,
     * not only equal text. A view that is not VISIBLE is skipped along with all its children,
     * since they are never queued.
     */
    static boolean showsText(View view, String text) {
        List<View> todo = new ArrayList<>();
        todo.add(view);
        while (!todo.isEmpty()) {
            View v = todo.remove(0);
            if (v.getVisibility() != View.VISIBLE) continue;
            if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) todo.add(((ViewGroup) v).getChildAt(i));
            }
        }
        return false;
    }

    /** An NV21 preview frame (luminance plane, then neutral chroma) with the QR code printed in the middle. */
    private static byte[] frameWithCode(String text) {
        // W·H luminance bytes followed by W·H/2 chroma bytes: 76800 + 38400 = 115200 bytes for
        // 320×240. The luminance is a bright grey and the chroma 128, which carries no colour.
        byte[] frame = new byte[W * H * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 0xDC);
        java.util.Arrays.fill(frame, W * H, frame.length, (byte) 128);
        // null gives a frame with no code, used to check that an empty frame is skipped.
        if (text == null) return frame;
        try {
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
            // The code is centred using its actual size: for a 200×200 matrix, left = (320 −
            // 200)/2 = 60 and top = (240 − 200)/2 = 20. Set modules are written as dark luminance
            // bytes.
            int left = (W - code.getWidth()) / 2, top = (H - code.getHeight()) / 2;
            for (int y = 0; y < code.getHeight(); y++) {
                for (int x = 0; x < code.getWidth(); x++) {
                    if (code.get(x, y)) frame[(top + y) * W + left + x] = (byte) 0x18;
                }
            }
        } catch (Exception e) {
            // encode throws a checked WriterException; it is rethrown unchecked so callers stay
            // simple.
            throw new RuntimeException(e);
        }
        return frame;
    }
}
