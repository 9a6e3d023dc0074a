/*
 * Stand-in for com.mapbox.mapboxsdk.geometry.LatLng of the Mapbox Maps SDK for Android. The SDK is not
 * used in this build because its map view and offline engine need a native renderer that cannot load on
 * the JVM; this class keeps only the members the app calls.
 */
package com.mapbox.mapboxsdk.geometry;

/**
 * A geographic position in degrees.
 */
public class LatLng {
    /** Equatorial radius of the WGS84 ellipsoid in metres, used as the sphere radius for distances. */
    static final double EARTH_RADIUS_M = 6378137;

    private double latitude;
    private double longitude;

    public LatLng() {
    }

    /**
     * There is no range check here, while the SDK throws for a latitude outside -90 to 90.
     */
    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Great-circle (haversine) distance to the other point in metres.
     */
    public double distanceTo(LatLng other) {
        double lat1 = Math.toRadians(latitude);
        double lat2 = Math.toRadians(other.latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(other.longitude - longitude);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        return EARTH_RADIUS_M * c;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LatLng)) return false;
        LatLng other = (LatLng) o;
        return Double.compare(latitude, other.latitude) == 0 && Double.compare(longitude, other.longitude) == 0;
    }

    @Override
    public int hashCode() {
        long bits = Double.doubleToLongBits(latitude) * 31 + Double.doubleToLongBits(longitude);
        return (int) (bits ^ (bits >>> 32));
    }

    @Override
    public String toString() {
        return "LatLng [latitude=" + latitude + ", longitude=" + longitude + "]";
    }
}
