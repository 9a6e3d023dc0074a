/*
 * Tests the AR entry on Home's drawer and the AR marker screen by faking the device: sensors,
 * camera feature and permissions are set through Robolectric shadows, and location arrives through
 * the LocationManager shadow. Orientation is simulated by turning a target direction into a
 * rotation matrix, then a quaternion, and sending it as a rotation vector event. The overlay is
 * then drawn onto a bitmap and the main looper advanced, after which the hover card's text shows
 * which POI is in view. startArScreenAtUser must run before pointCameraAt, since it stores the
 * controller and delivers the user's location.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.ar;

import android.Manifest;
import android.app.Application;
import android.app.DialogFragment;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import dorbevio.turizmo.rinkodara.com.turizmogidas.AppTestBase;
import dorbevio.turizmo.rinkodara.com.turizmogidas.R;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.HomeActivity;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.arLocationMarkers.ARLocationMarkersActivity;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.arLocationMarkers.AROverlayView;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.pois.PoisnewDetailActivity;
import dorbevio.turizmo.rinkodara.com.turizmogidas.db.DbHelper;
import dorbevio.turizmo.rinkodara.com.turizmogidas.db.PoiDao;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.PoiModel2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home's AR item and the AR screen: markers for the nearest POIs, the hover card and its tap. */
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real bitmaps and canvas, as the screen draws the pins
public class ArLocationMarkersTest extends AppTestBase {
    // The user stands among the backend's POIs; seen from here they lie in clearly different directions.
    private static final double USER_LAT = 54.685, USER_LNG = 25.284, USER_ALT = 105;

    /**
     * Set in device() before every test; used to reach shadows for permissions, features and
     * started activities.
     */
    private Application app;
    private SensorManager sensors;
    /**
     * Controller of the AR screen last started by startArScreenAtUser, kept so a test can pause,
     * resume and destroy it.
     */
    private ActivityController<ARLocationMarkersActivity> arScreen;

    @Before
    public void device() throws Exception {
        app = (Application) context();
        sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Each test in this class starts from the backend data loaded in English.
        loadBackendData("en");
    }

    /**
     * The rotation vector sensor is always added; only the compass, the camera feature and the
     * camera permission vary. Calls add to the sensors already registered, so a later call with
     * compass true adds a magnetic sensor to a device that lacked one.
     */
    private void giveDevice(boolean compass, boolean camera, boolean cameraPermission) {
        if (compass) shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, camera);
        if (cameraPermission) shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        else shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
    }

    @Test
    public void homeArItemShowsSafetyNoticeThenOpensArScreen() {
        giveDevice(true, true, true);
        // setup() runs the activity through create, start and resume, so the drawer menu exists.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        clickDrawerItem(home, R.id.augumented_reality);
        DialogFragment notice = (DialogFragment) home.getFragmentManager().findFragmentByTag("ARSafety");
        assertNotNull(notice);
        assertEquals(home.getString(R.string.ar_safety_title),
                ((TextView) notice.getView().findViewById(R.id.title)).getText().toString());
        // Nothing is started until the notice is confirmed.
        assertNull(shadowOf(app).getNextStartedActivity());

        notice.getView().findViewById(R.id.okbutton).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ARLocationMarkersActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void homeArItemStopsWithoutCompassCameraOrPermission() {
        // The three cases run on the same Home activity in turn: no compass, no camera, then no
        // camera permission. Each checks that the safety notice did not appear.
        giveDevice(false, true, true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        clickDrawerItem(home, R.id.augumented_reality);
        assertEquals(home.getString(R.string.coreapp_no_compass), ShadowToast.getTextOfLatestToast());
        assertNull(home.getFragmentManager().findFragmentByTag("ARSafety"));

        giveDevice(true, false, true);
        clickDrawerItem(home, R.id.augumented_reality);
        assertEquals(home.getString(R.string.coreapp_no_camera), ShadowToast.getTextOfLatestToast());
        assertNull(home.getFragmentManager().findFragmentByTag("ARSafety"));

        // Without the camera permission it is asked for first; the answer runs the item again.
        giveDevice(true, true, false);
        // The permission request is the only effect; the notice appears after the grant result
        // arrives.
        clickDrawerItem(home, R.id.augumented_reality);
        assertNull(home.getFragmentManager().findFragmentByTag("ARSafety"));
        assertEquals(Manifest.permission.CAMERA, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The result is delivered by hand with the request code the activity used, because the
        // shadow records the request but does not answer it.
        home.onRequestPermissionsResult(shadowOf(home).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        // idle(0) runs work the result posted to the main looper without moving the clock forward.
        idle(0);
        assertNotNull(home.getFragmentManager().findFragmentByTag("ARSafety"));
    }

    @Test
    @Config(qualifiers = "mdpi") // 160 dpi: the pins keep their pixel size
    public void arScreenShowsTheNearestPoisAndTheTappedCardOpensThatPoi() {
        // the user enters AR, leaves it and enters it again
        for (int visit = 1; visit <= 2; visit++) {
            // Each visit builds a new AR screen, so both the first entry and a re-entry are
            // checked against POIs 1 to 6.
            ARLocationMarkersActivity ar = startArScreenAtUser();
            TextView distance = ar.findViewById(R.id.distance_to_user);
            for (int id = 1; id <= 6; id++) {
                PoiModel2 poi = new PoiDao().get(id);
                // pointCameraAt returns true only once the card shows this POI's name.
                assertTrue("card for " + poi.getName() + " on visit " + visit, pointCameraAt(ar, poi));
                assertEquals(1f, ar.findViewById(R.id.card).getAlpha(), 0.01f);
                // The expected text truncates the distance to whole meters, so 391.7 m is expected
                // as "391 m".
                assertEquals((int) userLocation().distanceTo(poi.getLocation()) + " m", distance.getText().toString());
            }

            PoiModel2 castle = new PoiDao().get(2);
            assertTrue(pointCameraAt(ar, castle));
            ar.findViewById(R.id.card).performClick();
            PoisnewDetailActivity detail = QrNfcTest.assertShowsOpened(PoisnewDetailActivity.class, "Castle Hill");
            assertEquals(2, detail.getIntent().getIntExtra("poiId", -1));
            // covered by the detail, the AR screen stops listening to the sensor until it is back
            arScreen.pause();
            assertFalse(shadowOf(sensors).hasListener(ar));
            arScreen.resume();
            assertTrue(shadowOf(sensors).hasListener(ar));
            // Destroying the screen before the second visit means that visit starts with no sensor
            // listener from the first.
            arScreen.pause().stop().destroy();
        }
    }

    @Test
    public void onlyTheTwentyNearestPoisBecomeMarkers() {
        // 19 stored POIs close by, behind the user: the backend's nearest one is the 20th, the next one the 21st.
        PoiDao dao = new PoiDao();
        // Each copy gets id 900 + i (900 to 918) and is then moved 70 m from the user. Bearings
        // run 195°, 200° up to 285° in 5° steps. The metres-per-degree factors match those in
        // pointCameraAt, so the copies lie 70 m away in that same approximation. For i = 0 the
        // offset is about 67.6 m south and 18.1 m west.
        for (int i = 0; i < 19; i++) {
            PoiModel2 copy = dao.get(1);
            copy.setId(900 + i);
            dao.create(copy);
            double bearing = Math.toRadians(195 + 5 * i);
            ContentValues cv = new ContentValues();
            cv.put(DbHelper.pois_name, "Near " + i);
            cv.put(DbHelper.pois_lat, USER_LAT + 70 * Math.cos(bearing) / 111200);
            cv.put(DbHelper.pois_lng, USER_LNG + 70 * Math.sin(bearing) / (111320 * Math.cos(Math.toRadians(USER_LAT))));
            // The copy is stored first, then its name and position are overwritten by an update on
            // its id, so it does not share POI 1's name.
            dao.db().update(dao.getTable(), cv, dao.getIdField() + "=?", new String[]{String.valueOf(900 + i)});
        }
        ARLocationMarkersActivity ar = startArScreenAtUser();
        // With 19 POIs at 70 m, only one backend POI still fits among the 20 nearest.
        assertTrue(pointCameraAt(ar, dao.get(3)));   // 391 m, 20th nearest
        assertFalse(pointCameraAt(ar, dao.get(2)));  // 465 m, 21st nearest
    }

    @Test
    public void arScreenClosesWithoutCompassOrLocation() {
        giveDevice(false, true, true);
        // A screen that finishes in onCreate goes straight to onDestroy.
        assertTrue(Robolectric.buildActivity(ARLocationMarkersActivity.class).create().get().isFinishing());

        giveDevice(true, true, true);
        // With both location permissions denied, the screen asks for them and stays open until it
        // gets an answer.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ARLocationMarkersActivity ar = Robolectric.buildActivity(ARLocationMarkersActivity.class).setup().get();
        assertFalse(ar.isFinishing());
        // The request is answered with the activity's own request code and permission list; the
        // two denied results line up with the requested permissions.
        ar.onRequestPermissionsResult(shadowOf(ar).getLastRequestedPermission().requestCode,
                shadowOf(ar).getLastRequestedPermission().requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(ar.getString(R.string.error_gps_not_accessible), ShadowToast.getTextOfLatestToast());
        assertTrue(ar.isFinishing());
    }

    // ---- the device's part

    private ARLocationMarkersActivity startArScreenAtUser() {
        // Grants the fine location permission so the screen can receive the simulated fix.
        giveDevice(true, true, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        arScreen = Robolectric.buildActivity(ARLocationMarkersActivity.class).setup();
        ARLocationMarkersActivity ar = arScreen.get();
        // simulateLocation delivers the user's position to the screen's location listeners.
        shadowOf((LocationManager) ar.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(userLocation());
        idle(4000); // past the card's initial hides
        return ar;
    }

    /**
     * A new Location with the same coordinates as the user; tests compare distances against it.
     */
    private static Location userLocation() {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(USER_LAT);
        l.setLongitude(USER_LNG);
        l.setAltitude(USER_ALT);
        l.setTime(System.currentTimeMillis());
        return l;
    }

    /** Turns the phone around the POI's direction until the hover card names it. */
    private boolean pointCameraAt(ARLocationMarkersActivity ar, PoiModel2 poi) {
        // Converts the POI's offset to metres with a flat-earth approximation: 111200 m per degree
        // of latitude and 111320·cos(latitude) m per degree of longitude. atan2(east, north) then
        // gives the azimuth clockwise from north, and the elevation comes from the height
        // difference over the ground distance.
        double north = (poi.getLat() - USER_LAT) * 111200;
        double east = (poi.getLon() - USER_LNG) * 111320 * Math.cos(Math.toRadians(USER_LAT));
        double azimuth = Math.atan2(east, north);
        double elevation = Math.atan2(poi.getAltitude() - USER_ALT, Math.hypot(north, east));
        TextView name = ar.findViewById(R.id.poi_name);
        // Sweeps a 25×25 grid of poses, ±6° around the azimuth and elevation in 0.5° steps, so at
        // most 625 poses are tried. It stops at the first pose where the card names the POI.
        for (int i = -12; i <= 12; i++) {
            for (int j = -12; j <= 12; j++) {
                holdPhone(ar, azimuth + Math.toRadians(i * 0.5), elevation + Math.toRadians(j * 0.5));
                if (poi.getName().equals(name.getText().toString())) return true;
            }
        }
        return false;
    }

    /** Upright phone, back camera looking at the azimuth (from north, clockwise), tilted up by pitch. */
    private void holdPhone(ARLocationMarkersActivity ar, double azimuth, double pitch) {
        // Rows are east, north and up; columns are the device x, y and z axes. For azimuth 0 and
        // pitch 0 the z column is (0, -1, 0), pointing south, so the back camera (-z) faces north.
        double sa = Math.sin(azimuth), ca = Math.cos(azimuth), sp = Math.sin(pitch), cp = Math.cos(pitch);
        // Device axes in east/north/up: x to the right, y up the screen, z out of the screen.
        double[][] r = {
                {ca, -sa * sp, -sa * cp},
                {-sa, -ca * sp, -ca * cp},
                {0, cp, -sp}};
        // The matrix maps device axes to world axes, the same orientation a rotation vector sensor
        // reports. It is sent as a quaternion in the sensor's x, y, z, w value order.
        float[] q = quaternion(r);
        Sensor rotation = sensors.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        shadowOf(sensors).sendSensorEventToListeners(new SensorEvent(rotation,
                SensorManager.SENSOR_STATUS_ACCURACY_HIGH, System.nanoTime(), q));
        AROverlayView overlay = overlay(ar);
        assertNotNull("overlay", overlay);
        View screen = ar.getWindow().getDecorView();
        // the screen's surface, of the screen's size
        overlay.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        idle(400);
    }

    /**
     * Converts a rotation matrix to a unit quaternion. Each component's size comes from the
     * diagonal; max(0, …) keeps rounding from passing a small negative value to sqrt. The signs of
     * x, y and z come from the off-diagonal differences. Example: for azimuth 0 and pitch 0 the
     * matrix is [[1,0,0],[0,0,-1],[0,1,0]]. That gives w = x = √2/2 ≈ 0.707 and y = z = 0, a 90°
     * turn about x.
     */
    private static float[] quaternion(double[][] m) {
        double w = Math.sqrt(Math.max(0, 1 + m[0][0] + m[1][1] + m[2][2])) / 2;
        double x = Math.sqrt(Math.max(0, 1 + m[0][0] - m[1][1] - m[2][2])) / 2;
        double y = Math.sqrt(Math.max(0, 1 - m[0][0] + m[1][1] - m[2][2])) / 2;
        double z = Math.sqrt(Math.max(0, 1 - m[0][0] - m[1][1] + m[2][2])) / 2;
        x = Math.copySign(x, m[2][1] - m[1][2]);
        y = Math.copySign(y, m[0][2] - m[2][0]);
        z = Math.copySign(z, m[1][0] - m[0][1]);
        return new float[]{(float) x, (float) y, (float) z, (float) w};
    }

    /**
     * Returns the first AROverlayView directly inside the camera container, or null if there is
     * none; holdPhone asserts it is present.
     */
    private static AROverlayView overlay(ARLocationMarkersActivity ar) {
        ViewGroup container = ar.findViewById(R.id.camera_container_layout);
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof AROverlayView) return (AROverlayView) container.getChildAt(i);
        }
        return null;
    }

    private static void clickDrawerItem(HomeActivity home, int id) {
        NavigationView nav = home.findViewById(R.id.nav_view);
        // performIdentifierAction with flags 0 runs the item's selection handler as a tap on the
        // drawer entry would.
        nav.getMenu().performIdentifierAction(id, 0);
        idle(0);
    }

    /**
     * Advances the main looper's clock by ms and runs every task due by then; 0 runs only what is
     * already due.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
