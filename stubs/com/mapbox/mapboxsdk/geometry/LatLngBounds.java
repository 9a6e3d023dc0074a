/*
 * Stand-in for com.mapbox.mapboxsdk.geometry.LatLngBounds of the Mapbox Maps SDK for Android. The SDK is
 * not used in this build because its map view and offline engine need a native renderer that cannot load
 * on the JVM; this class keeps only the members the app calls.
 */
package com.mapbox.mapboxsdk.geometry;

import java.util.ArrayList;
import java.util.List;

/**
 * A latitude/longitude box given by its north, east, south and west edges (degrees).
 */
public class LatLngBounds {
    private final double latitudeNorth;
    private final double longitudeEast;
    private final double latitudeSouth;
    private final double longitudeWest;

    LatLngBounds(double northLatitude, double eastLongitude, double southLatitude, double westLongitude) {
        this.latitudeNorth = northLatitude;
        this.longitudeEast = eastLongitude;
        this.latitudeSouth = southLatitude;
        this.longitudeWest = westLongitude;
    }

    public double getLatNorth() {
        return latitudeNorth;
    }

    public double getLatSouth() {
        return latitudeSouth;
    }

    public double getLonEast() {
        return longitudeEast;
    }

    public double getLonWest() {
        return longitudeWest;
    }

    @Override
    public String toString() {
        return "N:" + latitudeNorth + "; E:" + longitudeEast + "; S:" + latitudeSouth + "; W:" + longitudeWest;
    }

    public static final class Builder {
        private final List<LatLng> latLngList = new ArrayList<>();

        public Builder include(LatLng latLng) {
            latLngList.add(latLng);
            return this;
        }

        public Builder includes(List<LatLng> latLngs) {
            latLngList.addAll(latLngs);
            return this;
        }

        /**
         * As in the SDK, a box needs at least two points.
         */
        public LatLngBounds build() {
            if (latLngList.size() < 2) {
                throw new IllegalStateException("Cannot create a LatLngBounds from " + latLngList.size()
                        + " items");
            }
            double north = -90, south = 90, east = -180, west = 180;
            for (LatLng p : latLngList) {
                north = Math.max(north, p.getLatitude());
                south = Math.min(south, p.getLatitude());
                east = Math.max(east, p.getLongitude());
                west = Math.min(west, p.getLongitude());
            }
            return new LatLngBounds(north, east, south, west);
        }
    }
}
