/*
 * Stand-in for com.mapbox.mapboxsdk.camera.CameraUpdate of the Mapbox Maps SDK for Android. The SDK is
 * not used in this build because its map view and offline engine need a native renderer that cannot load
 * on the JVM; this class keeps only the members the app calls.
 */
package com.mapbox.mapboxsdk.camera;

import com.mapbox.mapboxsdk.maps.MapboxMap;

/**
 * A camera change, resolved against the map it is applied to.
 */
public interface CameraUpdate {
    CameraPosition getCameraPosition(MapboxMap mapboxMap);
}
