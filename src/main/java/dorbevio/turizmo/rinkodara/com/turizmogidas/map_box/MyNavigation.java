/*
 * Tracks GPS fixes against a loaded route track and reports state changes, off-track alerts and
 * POI geofence hits to a NavigationListener. start, stop, setRouteTrack and newLocation share the
 * started flag, the track and the last fix. Each fix received while running moves the camera,
 * measures the distance to the nearest track point, raises or clears off-track alerts and then
 * checks POI geofences.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.map_box;

import android.location.Location;
import android.util.Log;

import com.mapbox.mapboxsdk.geometry.LatLng;

import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.PoiModel2;

import java.util.List;

public class MyNavigation {
    private final static String TAG = "MyNavigation";

    public  static final int ERROR_GPX_NOT_LOADED = 501;
    public  static final int ERROR_WAITING_FOR_GPS = 502;

    private static final int OFFTRACK_TOLERANCE_METERS = 300;

    /**
     * Seconds required between repeated off-track alerts, indexed by how many off-track fixes have
     * occurred in a row. Past the last entry, ALERT_TIME_INTERVAL_MAX applies.
     */
    private int[] ALERT_TIME_INTERVALS = new int[]{0,  15, 15,  30, 30, 30,  60, 60, 60};
    private int ALERT_TIME_INTERVAL_MAX = 60;
    private int alertTimeCount = 0;
    private long lastAlertTime = -1;

    private NavigationListener listener;
    private List<LatLng> routeTrack = null;
    private Location lastLocation = null;
    private int distanceToTrack;
    private boolean isStarted = false;

    private List<PoiModel2> poiList;

    public MyNavigation(NavigationListener navigationListener) {
        Log.d(TAG,"Constructor()");

        listener = navigationListener;
    }

    /**
     * onStarted fires only on the change from not started to started. The status callback, either
     * an error or onRunning, fires on every call.
     */
    public void start() {
        Log.d(TAG, "start()");

        // Set started ONLY if NOT set
        if (!isStarted) {
            listener.onStarted();
        }
        isStarted = true;

        if(routeTrack == null || routeTrack.size()<=0) {
            listener.onError(ERROR_GPX_NOT_LOADED);
        } else if(lastLocation == null) {
            listener.onError(ERROR_WAITING_FOR_GPS);
        } else {
            listener.onRunning();
        }
    }

    public void stop() {
        Log.d(TAG, "stop()");

        // Stop ONLY if isStarted
        if (!isStarted) { return; }

        // Veiksmai
        resetOutOfTrackCounters();

        // State
        isStarted = false;
        // Clearing the last fix sends the first fix after a restart through the first-start path
        // in newLocation.
        lastLocation = null;

        listener.onStopped();
    }

    public void toggleNavigation() {
        // if NOT started -> START
        if (!isStarted) {
            start();
        } else {
            stop();
        }
    }

    public boolean isRunning() {
        return routeTrack != null && lastLocation != null;
    }

    public boolean isStarted() {
        return isStarted;
    }

    public void newLocation(Location location){
        Log.d(TAG, "Navigation->newLocation");

        if (location == null || !isStarted) {
            return;
        }

        // if x: lastLocation == null -> FIRST start
        if (lastLocation == null) {
            lastLocation = location;

            start();
        }

        lastLocation = location;

        // if x: NOT running (no gpx OR no gps info)
        if (!isRunning()) { return; }

        listener.onCameraMoveRequested(location);

        distanceToTrack = locationDistanceToPolygon(location, routeTrack);
        int offtrackDistance = distanceToTrack;

        //User is outside valid track zone
        //User is on trrack
        if (offtrackDistance > OFFTRACK_TOLERANCE_METERS) {
            displayOfftrackAlert(offtrackDistance);
        } else if (alertTimeCount > 0 && offtrackDistance != -1) {
            resetOutOfTrackCounters();
            listener.onBackOnTrack();
        }

        checkGeofences(location);
    }

    public void setRouteTrack(List<LatLng> track) {
        Log.d(TAG, "setRouteTrack()");
        boolean isFirstRoute = routeTrack == null;
        routeTrack = track;

        // start is re-run only for the first track set while started, so the listener learns that
        // a track is now present. Replacing an existing track does not re-run it.
        if (isStarted && isFirstRoute) { //if start called, before track loaded
            start();
        }
    }

    private void displayOfftrackAlert(long distance){
        // lastAlertTime is -1 initially and 0 after a reset, so the first off-track fix always
        // repeats the alert. The second fix needs 15 s since that alert, the fourth 30 s, the
        // seventh 60 s, and the tenth onward ALERT_TIME_INTERVAL_MAX of 60 s. onOutOfTrack itself
        // fires on every off-track fix.
        int timeInterval = (ALERT_TIME_INTERVALS.length > alertTimeCount) ? ALERT_TIME_INTERVALS[alertTimeCount] : ALERT_TIME_INTERVAL_MAX;

        listener.onOutOfTrack(distance);

        // The span is measured from the last repeated alert.
        if (alertTimeSpan() >= timeInterval) {
            lastAlertTime = System.currentTimeMillis();
            listener.onOutOfTrackRepeated();
        }

        alertTimeCount += 1;
    }

    private void resetOutOfTrackCounters(){
        //Reset out of track values
        alertTimeCount = 0;
        lastAlertTime = 0;
    }

    //Show time in seconds tarp pranesimu
    private long alertTimeSpan() {
        return (System.currentTimeMillis() - lastAlertTime) / 1000;
    }

    // Smallest distance in meters from the location to any track point, -1 for an empty track
    private static int locationDistanceToPolygon(Location location, List<LatLng> track) {
        if (track == null || track.size() == 0) {
            Log.e(TAG,"EMPTY TRACK!");

            return -1;
        }

        LatLng userPos = MapsHelper.locationToLatLng(location);
        double smallestDistance = -1;

        // Compares against track vertices only, not the segments between them. For example,
        // vertices at 80.9 m and 120 m give 80, because the cast truncates.
        for (LatLng t : track) {
            double dist = userPos.distanceTo(t);

            if (smallestDistance > dist || smallestDistance == -1) {
                smallestDistance = dist;
            }
        }

        return (int) smallestDistance;
    }

    public interface NavigationListener {
        void onStarted();
        void onRunning();
        void onStopped();
        void onError(int errorCode);

        void onCameraMoveRequested(Location location);

        void onOutOfTrack(long distance);
        void onOutOfTrackRepeated(); // Every interval while in that state
        void onBackOnTrack();

        void onPoiGeofenceTriggered(PoiModel2 peekedPoi);
    }



    //GEOFENCES
    public void setPois(List<PoiModel2> poiList) {
        this.poiList = poiList;
    }

    public void checkGeofences(Location location) {
        if (poiList == null) {
            Log.e(TAG, "poiList is null");

            return;
        }

        for(PoiModel2 poi : poiList){
            float distance = location.distanceTo(poi.getLocation());

            Log.d(TAG, "distance "+distance+" vs geo "+poi.getGeofenceRadius());
            // The radius is truncated to an int before the comparison. Per fix, only the first POI
            // in list order whose radius contains the user is reported, and it is reported again
            // on every fix while the user stays inside.
            if (distance <= poi.getGeofenceRadius().intValue()) {
                this.listener.onPoiGeofenceTriggered(poi);

                break;
            }
        }
    }
}
