/*
 * Stand-in for com.mapbox.mapboxsdk.camera.CameraUpdateFactory of the Mapbox Maps SDK for Android. The SDK is
 * not used in this build because its map view and offline engine need a native renderer that cannot load
 * on the JVM; this class keeps only the members the app calls.
 */
package com.mapbox.mapboxsdk.camera;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;

/**
 * Makes the camera updates passed to MapboxMap.moveCamera / animateCamera.
 */
public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    /** Moves the centre, keeping the zoom, tilt and bearing. */
    public static CameraUpdate newLatLng(LatLng latLng) {
        return map -> new CameraPosition.Builder(map.getCameraPosition()).target(latLng).build();
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, double zoom) {
        return map -> new CameraPosition.Builder(map.getCameraPosition()).target(latLng).zoom(zoom).build();
    }

    /** Centres the box and takes the largest zoom that shows all of it inside the padding (px). */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return map -> map.getCameraForLatLngBounds(bounds, new int[]{padding, padding, padding, padding});
    }
}
