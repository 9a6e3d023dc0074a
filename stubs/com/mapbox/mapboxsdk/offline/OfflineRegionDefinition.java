/*
 * Stand-in for com.mapbox.mapboxsdk.offline.OfflineRegionDefinition of the Mapbox Maps SDK for Android. The SDK is
 * not used in this build because its map view and offline engine need a native renderer that cannot load
 * on the JVM; this class keeps only the members the app calls.
 */
package com.mapbox.mapboxsdk.offline;

import com.mapbox.mapboxsdk.geometry.LatLngBounds;

/**
 * What an offline region covers: an area and a zoom range.
 */
public interface OfflineRegionDefinition {
    LatLngBounds getBounds();

    double getMinZoom();

    double getMaxZoom();
}
