package dorbevio.turizmo.rinkodara.com.turizmogidas.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import dorbevio.turizmo.rinkodara.com.turizmogidas.BuildConfig;
import dorbevio.turizmo.rinkodara.com.turizmogidas.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's activities: window colours and cutouts, orientation, up navigation, sharing,
 * the storage permission request and location updates for the screens that use GPS.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Request codes that tell the two answers apart in onRequestPermissionsResult.
     */
    private static final int REQUEST_FILE_PERMISSIONS = 4;
    private static final int REQUEST_LOCATION_PERMISSIONS = 5;

    /**
     * Hints to the provider: at most one fix per 2000 ms, and only after a move of at least 1 m.
     */
    private static final long LOCATION_MIN_TIME_MS = 2000;
    private static final float LOCATION_MIN_DISTANCE_M = 1;

    /**
     * Receives location fixes, or the news that the location permission was refused.
     */
    public interface LocationUpdateCallback {
        void onLocationChanged(Location location);

        void onPermissionsRefused();
    }

    public interface PermissionCallback {
        void onResult(boolean granted);
    }

    /**
     * No duplicates; addLocationListener ignores a callback that is already in the list.
     */
    private final List<LocationUpdateCallback> locationCallbacks = new ArrayList<>();
    /**
     * True once at least one provider accepted the update request. It stays false when every
     * provider failed.
     */
    private boolean locationUpdatesRunning = false;
    /**
     * Set on the first ask, so onResume asks by itself at most once per activity instance. Later
     * asks need requestLocationUpdates(true).
     */
    private boolean locationPermissionAsked = false;
    /**
     * True between the location request and its answer. It blocks a second location request and
     * holds back the file request.
     */
    private boolean locationPermissionPending = false;
    private PermissionCallback filePermissionCallback;
    /**
     * A file request held back until the location answer has arrived.
     */
    private boolean filePermissionWaiting = false;

    /**
     * One listener serves both providers, so a single removeUpdates stops them all.
     */
    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            dispatchLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    protected abstract String tag();

    /**
     * True for screens that want location updates while they are shown.
     */
    protected abstract boolean usesGPS();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(tag(), "BaseActivity.onCreate()");
        // Status and navigation bar colours exist from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getStatusbarColor());
            getWindow().setNavigationBarColor(getNavigationColor());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs for screens that don't use GPS themselves once a fragment has added a
        // callback.
        if (usesGPS() || !locationCallbacks.isEmpty()) {
            if (hasLocationPermission()) {
                startLocationUpdates();
            } else if (!locationPermissionAsked) {
                askLocationPermission();
            }
        }
    }

    @Override
    protected void onPause() {
        // No fixes while the screen is not in front; onResume starts them again.
        stopLocationUpdates();
        super.onPause();
    }

    // <editor-fold desc="Window">

    /**
     * Status bar colour; by default the theme's.
     */
    public int getStatusbarColor() {
        return getWindow().getStatusBarColor();
    }

    /**
     * Navigation bar colour; by default the theme's.
     */
    public int getNavigationColor() {
        return getWindow().getNavigationBarColor();
    }

    /**
     * Sets how the window is laid out around display cutouts (Android 9+); mode is a
     * WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_* value, e.g. 1 = short edges,
     * 2 = never.
     */
    protected void expandThroughCutouts(int mode) {
        // Cutout modes exist from API 28; older devices ignore the call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.layoutInDisplayCutoutMode = mode;
            getWindow().setAttributes(attributes);
        }
    }

    /**
     * Phones (smallest width under 600dp) stay in portrait; tablets may rotate.
     */
    protected void forcePortraitModeOnSmallScreens() {
        // For example, a phone 411dp wide stays in portrait, while a tablet 800dp wide may rotate.
        if (getResources().getConfiguration().smallestScreenWidthDp < 600) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Whether the activity shows the list and the map side by side (its layout has a visible map
     * frame).
     */
    public static boolean isDualPane(BaseActivity activity) {
        if (activity == null) {
            return false;
        }
        // A layout without R.id.mapFrame counts as single pane.
        View mapFrame = activity.findViewById(R.id.mapFrame);
        return mapFrame != null && mapFrame.getVisibility() == View.VISIBLE;
    }

    /**
     * Sets up the navigation drawer of a layout with R.id.drawer_layout and R.id.nav_view; the
     * drawer, toggle, view and menu arguments may be null, they are looked up or made here.
     */
    protected static void initDrawerMenu(BaseActivity activity, Toolbar toolbar, DrawerLayout drawer,
                                         ActionBarDrawerToggle toggle, NavigationView navigationView,
                                         Menu drawerMenu,
                                         NavigationView.OnNavigationItemSelectedListener listener) {
        if (drawer == null) {
            drawer = activity.findViewById(R.id.drawer_layout);
        }
        if (navigationView == null) {
            navigationView = activity.findViewById(R.id.nav_view);
        }
        if (toggle == null) {
            toggle = new ActionBarDrawerToggle(activity, drawer, toolbar,
                    R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        }
        // A layout without R.id.drawer_layout leaves drawer null, and this line throws.
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navigationView.setNavigationItemSelectedListener(listener);
        if (drawerMenu == null) {
            drawerMenu = navigationView.getMenu();
        }
        // The language choice is offered only when the build has more than one language.
        MenuItem options = drawerMenu.findItem(R.id.options);
        if (options != null) {
            options.setVisible(BuildConfig.LANGS.length > 1);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow acts like the back button.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    // </editor-fold>

    /**
     * Opens the system share sheet with the URL as text.
     */
    public void shareURL(String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, url);
        // A null title gives the system chooser its default title.
        startActivity(Intent.createChooser(intent, null));
    }

    // <editor-fold desc="Storage permission">

    /**
     * Asks for external storage read/write permission (unless held) and reports the outcome.
     */
    public void openFileReadPermissionDialog(PermissionCallback callback) {
        if (hasPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            callback.onResult(true);
            return;
        }
        // Only the latest callback is kept. An earlier one still waiting is replaced and never
        // called.
        filePermissionCallback = callback;
        // Android answers a second request made while one is open with nothing; this one is
        // asked once the location answer is in.
        filePermissionWaiting = locationPermissionPending;
        if (!filePermissionWaiting) {
            askFilePermissions();
        }
    }

    private void askFilePermissions() {
        ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        }, REQUEST_FILE_PERMISSIONS);
    }

    private boolean hasPermissions(String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private static boolean allGranted(int[] grantResults) {
        // Android hands back empty result arrays when the request is interrupted; that counts as
        // refused.
        if (grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_FILE_PERMISSIONS) {
            PermissionCallback callback = filePermissionCallback;
            // Cleared before the call, so the callback may ask again.
            filePermissionCallback = null;
            if (callback != null) {
                callback.onResult(allGranted(grantResults));
            }
        } else if (requestCode == REQUEST_LOCATION_PERMISSIONS) {
            // Cleared first, so listeners called below may ask for location again.
            locationPermissionPending = false;
            // Coarse alone is enough for network fixes, so any grant counts.
            boolean granted = false;
            // Empty results leave granted false and are reported as refused.
            for (int result : grantResults) {
                granted |= result == PackageManager.PERMISSION_GRANTED;
            }
            if (granted) {
                startLocationUpdates();
            } else {
                dispatchPermissionsRefused();
            }
            // The file request held back by openFileReadPermissionDialog goes out now that the
            // location dialog is closed.
            if (filePermissionWaiting) {
                filePermissionWaiting = false;
                askFilePermissions();
            }
        }
    }
    // </editor-fold>

    // <editor-fold desc="Location">

    public void addLocationListener(LocationUpdateCallback callback) {
        if (!locationCallbacks.contains(callback)) {
            locationCallbacks.add(callback);
        }
    }

    public void removeLocationListener(LocationUpdateCallback callback) {
        // Updates keep running when the list becomes empty; only onPause stops them.
        locationCallbacks.remove(callback);
    }

    /**
     * Starts location updates if the permission is held. Otherwise asks for it when
     * askPermission is set, or tells the listeners it is refused.
     */
    public void requestLocationUpdates(boolean askPermission) {
        if (hasLocationPermission()) {
            startLocationUpdates();
        } else if (askPermission) {
            askLocationPermission();
        } else {
            // Every registered callback hears the refusal, not only the caller.
            dispatchPermissionsRefused();
        }
    }

    private boolean hasLocationPermission() {
        // Either permission is enough: fine for GPS, coarse for network fixes.
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private void askLocationPermission() {
        // A call while a request is open is ignored. No refusal is dispatched for it either.
        if (locationPermissionPending) {
            return;
        }
        locationPermissionPending = true;
        locationPermissionAsked = true;
        ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        }, REQUEST_LOCATION_PERMISSIONS);
    }

    @SuppressWarnings("MissingPermission")
    private void startLocationUpdates() {
        // Providers are registered once; repeated calls, as from onResume and fragments, do
        // nothing.
        if (locationUpdatesRunning) {
            return;
        }
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Without a LocationManager nothing starts and nothing is dispatched.
        if (lm == null) {
            return;
        }
        Location best = null;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            // A provider the device doesn't have, such as GPS on some tablets, is skipped.
            if (!lm.getAllProviders().contains(provider)) {
                continue;
            }
            try {
                // Fixes are delivered on the main thread, so callbacks may touch views.
                lm.requestLocationUpdates(provider, LOCATION_MIN_TIME_MS, LOCATION_MIN_DISTANCE_M,
                        locationListener, Looper.getMainLooper());
                // One provider that succeeds is enough. If both fail, the flag stays false and the
                // next call tries again.
                locationUpdatesRunning = true;
                Location last = lm.getLastKnownLocation(provider);
                // The newer of the two last known fixes, by timestamp, wins.
                if (last != null && (best == null || last.getTime() > best.getTime())) {
                    best = last;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // A provider that refuses is only logged, and the next one is still tried.
                Log.e(tag(), "location provider " + provider + " not usable", e);
            }
        }
        Log.d(tag(), "startLocationUpdates() running: " + locationUpdatesRunning);
        // The last known fix goes out right after the current lifecycle step, so listeners get a
        // position before the first new fix arrives.
        if (best != null) {
            final Location lastKnown = best;
            new Handler(Looper.getMainLooper()).post(() -> dispatchLocation(lastKnown));
        }
    }

    private void stopLocationUpdates() {
        if (!locationUpdatesRunning) {
            return;
        }
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (lm != null) {
            // Removes the listener from every provider it was registered with.
            lm.removeUpdates(locationListener);
        }
        locationUpdatesRunning = false;
    }

    private void dispatchLocation(Location location) {
        // A copy, so a callback may remove itself (or others) while being called.
        for (LocationUpdateCallback callback : new ArrayList<>(locationCallbacks)) {
            // Skips a callback that an earlier callback in this same round removed.
            if (locationCallbacks.contains(callback)) {
                callback.onLocationChanged(location);
            }
        }
    }

    private void dispatchPermissionsRefused() {
        // Unlike dispatchLocation, callbacks removed during this round are still called.
        for (LocationUpdateCallback callback : new ArrayList<>(locationCallbacks)) {
            callback.onPermissionsRefused();
        }
    }
    // </editor-fold>
}
