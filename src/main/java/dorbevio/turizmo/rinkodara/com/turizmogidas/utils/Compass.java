/*
 * Turns orientation-sensor azimuth readings into an angle that points from the current location
 * toward a target location. The caller must set the target before the current location, because
 * the current location is only stored once a target exists; storing it also builds a
 * GeomagneticField used for the declination. onResume and onPause register and unregister the
 * listener. Each reading combines the true-north heading with the bearing between the two
 * locations, and compassDegree carries the last angle forward as the start of the next rotation.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.utils;

import android.content.Context;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

public class Compass implements SensorEventListener {

    private Location currentLocation;
    private Location targetLocation;
    private GeomagneticField geoField;

    private float currentDegree = 0f;
    /**
     * End angle of the previous rotation, reused as the start angle of the next one, so that
     * successive rotations continue from the last angle instead of from 0.
     */
    private float compassDegree = 0f;

    private static final int DEGREE = 180;
    private SensorManager mSensorManager;

    public Compass(Context context) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setCurrentLocation(Location currentLocation) {
        // Calls made before setTargetLocation are dropped, and currentLocation and geoField stay
        // unchanged.
        if (targetLocation != null) {
            this.currentLocation = currentLocation;
            if (this.currentLocation != null) {
                // The field model, and with it the declination, is built once per location update,
                // not on every sensor event, from float coordinates and the current time in
                // milliseconds.
                geoField = new GeomagneticField(
                        Double.valueOf(this.currentLocation.getLatitude()).floatValue(),
                        Double.valueOf(this.currentLocation.getLongitude()).floatValue(),
                        Double.valueOf(this.currentLocation.getAltitude()).floatValue(),
                        System.currentTimeMillis()
                );
            } else {
                geoField = null;
            }
        }

    }

    public void setTargetLocation(Location targetLocation) {
        this.targetLocation = targetLocation;
    }

    public void onResume() {
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_GAME);
    }


    public void onPause() {
        mSensorManager.unregisterListener(this);
    }


    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Readings are ignored until both locations are known.
        if (geoField == null || targetLocation == null) {
            return;
        }

        currentDegree = -Math.round(event.values[0]);
        // magnetic heading corrected to true north
        float heading = (float) Math.round(event.values[0]) + geoField.getDeclination();
        // Safe to dereference because geoField is only built after currentLocation was set to a
        // non-null value, and cleared when it is set to null.
        float bearing = currentLocation.bearingTo(targetLocation);

        // Example: heading 30 and bearing 90 give (90 - 30) * -1 = -60, which normalizeDegree
        // turns into 300, so degree becomes -300.
        float pfDegree = normalizeDegree((bearing - heading) * -1);

        float degree = -pfDegree;

        // the animation is prepared but not attached to any view
        RotateAnimation raAngle = new RotateAnimation(
                compassDegree,
                degree, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
        );

        // The rotation lasts 210 ms, and setFillAfter keeps it at its end angle once it finishes.
        raAngle.setDuration(210);

        raAngle.setFillAfter(true);
        compassDegree = degree;
    }


    /**
     * Values from 0 to 180 inclusive are returned as they are; any other value has 360 added, e.g.
     * -60 becomes 180 + (180 - 60) = 300.
     */
    private float normalizeDegree(float value) {
        if (value >= 0.0f && value <= DEGREE) {
            return value;
        } else {
            return DEGREE + (DEGREE + value);
        }
    }
}
