package dorbevio.turizmo.rinkodara.com.turizmogidas.activities.arLocationMarkers.helper;

import android.location.Location;

/**
 * Coordinate conversions for the AR view: WGS84 geodetic position to Earth-centred Earth-fixed
 * (ECEF) metres, and an ECEF point to east/north/up metres around the observer.
 */
public class LocationHelper {
    // WGS84 ellipsoid
    private static final double WGS84_A = 6378137.0;
    private static final double WGS84_F = 1.0 / 298.257223563;
    /**
     * First eccentricity squared, e² = f(2 − f). With f ≈ 0.0033528 this gives about 0.0066944.
     */
    private static final double WGS84_E2 = WGS84_F * (2 - WGS84_F);

    /**
     * @return {x, y, z} in metres.
     */
    public static float[] WSG84toECEF(Location location) {
        double lat = Math.toRadians(location.getLatitude());
        double lon = Math.toRadians(location.getLongitude());
        double h = location.getAltitude();

        double sinLat = Math.sin(lat);
        double cosLat = Math.cos(lat);
        // prime vertical radius of curvature
        double n = WGS84_A / Math.sqrt(1 - WGS84_E2 * sinLat * sinLat);

        // (n + h) is the distance from the Earth's axis line along the normal; z uses n(1 − e²)
        // because the ellipsoid is flattened at the poles.
        double x = (n + h) * cosLat * Math.cos(lon);
        double y = (n + h) * cosLat * Math.sin(lon);
        double z = (n * (1 - WGS84_E2) + h) * sinLat;
        // ECEF values are around 6.4 million metres, where a float steps by 0.5 m, so each
        // coordinate keeps only about half a metre of resolution.
        return new float[]{(float) x, (float) y, (float) z};
    }

    /**
     * @param currentLocation the observer, whose latitude/longitude orient the local frame
     * @param ecefCurrentLocation the observer in ECEF
     * @param ecefPOI the point in ECEF
     * @return {east, north, up, 1} in metres, a homogeneous vector for the projection.
     */
    public static float[] ECEFtoENU(Location currentLocation, float[] ecefCurrentLocation, float[] ecefPOI) {
        double lat = Math.toRadians(currentLocation.getLatitude());
        double lon = Math.toRadians(currentLocation.getLongitude());
        double sinLat = Math.sin(lat);
        double cosLat = Math.cos(lat);
        double sinLon = Math.sin(lon);
        double cosLon = Math.cos(lon);

        // The subtraction is done in double, but the inputs were already rounded to float, so each
        // difference carries that rounding.
        double dx = (double) ecefPOI[0] - ecefCurrentLocation[0];
        double dy = (double) ecefPOI[1] - ecefCurrentLocation[1];
        double dz = (double) ecefPOI[2] - ecefCurrentLocation[2];

        // Rotates the offset into the observer's east/north/up frame. The rotation uses only
        // latitude and longitude, not altitude.
        double east = -sinLon * dx + cosLon * dy;
        double north = -sinLat * cosLon * dx - sinLat * sinLon * dy + cosLat * dz;
        double up = cosLat * cosLon * dx + cosLat * sinLon * dy + sinLat * dz;
        // The fourth component 1 marks a point, not a direction, for a 4x4 projection matrix.
        return new float[]{(float) east, (float) north, (float) up, 1};
    }
}
