/*
 * Stand-in for com.mapbox.mapboxsdk.offline.OfflineTilePyramidRegionDefinition of the Mapbox Maps SDK for Android. The SDK is
 * not used in this build because its map view and offline engine need a native renderer that cannot load
 * on the JVM; this class keeps only the members the app calls.
 */
package com.mapbox.mapboxsdk.offline;

import com.mapbox.mapboxsdk.geometry.LatLngBounds;

/**
 * An offline region made of every tile of the style inside the bounds, for each zoom level in the range.
 */
public class OfflineTilePyramidRegionDefinition implements OfflineRegionDefinition {
    private final String styleURL;
    private final LatLngBounds bounds;
    private final double minZoom;
    private final double maxZoom;
    /**
     * Here styleURL and pixelRatio only appear in toString; the SDK downloads by them.
     */
    private final float pixelRatio;

    public OfflineTilePyramidRegionDefinition(String styleURL, LatLngBounds bounds, double minZoom, double maxZoom,
                                              float pixelRatio) {
        this.styleURL = styleURL;
        this.bounds = bounds;
        this.minZoom = minZoom;
        this.maxZoom = maxZoom;
        this.pixelRatio = pixelRatio;
    }

    @Override
    public LatLngBounds getBounds() {
        return bounds;
    }

    @Override
    public double getMinZoom() {
        return minZoom;
    }

    @Override
    public double getMaxZoom() {
        return maxZoom;
    }

    @Override
    public String toString() {
        return "OfflineTilePyramidRegionDefinition{styleURL=" + styleURL + ", bounds=" + bounds
                + ", minZoom=" + minZoom + ", maxZoom=" + maxZoom + ", pixelRatio=" + pixelRatio + "}";
    }
}
