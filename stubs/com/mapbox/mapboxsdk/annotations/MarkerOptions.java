/*
 * Stand-in for com.mapbox.mapboxsdk.annotations.MarkerOptions of the Mapbox Maps SDK for Android. The SDK is
 * not used in this build because its map view and offline engine need a native renderer that cannot load
 * on the JVM; this class keeps only the members the app calls.
 */
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

/**
 * Builder of a marker's position, icon, title and snippet, passed to MapboxMap.addMarker.
 */
public final class MarkerOptions {
    private LatLng position;
    private Icon icon;
    private String snippet;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(Icon icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions setTitle(String title) {
        // The title is dropped here, unlike the SDK, which keeps it.
        return this;
    }

    public MarkerOptions setSnippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public Icon getIcon() {
        return icon;
    }

    public String getSnippet() {
        return snippet;
    }

    public Marker getMarker() {
        return new Marker(this);
    }
}
