/*
 * Stand-in for com.mapbox.mapboxsdk.annotations.Marker of the Mapbox Maps SDK for Android. The SDK is
 * not used in this build because its map view and offline engine need a native renderer that cannot load
 * on the JVM; this class keeps only the members the app calls.
 */
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

/**
 * A marker on the map. Changing the icon asks the owning map to redraw.
 */
public class Marker {
    private LatLng position;
    private Icon icon;
    private String snippet;
    private Runnable onChange;

    Marker(MarkerOptions options) {
        position = options.getPosition();
        icon = options.getIcon();
        snippet = options.getSnippet();
    }

    public LatLng getPosition() {
        return position;
    }

    public Icon getIcon() {
        return icon;
    }

    public void setIcon(Icon icon) {
        this.icon = icon;
        changed();
    }

    public String getSnippet() {
        return snippet;
    }

    /**
     * Set by the map the marker is added to (null once removed).
     */
    public void setOnChangeListener(Runnable onChange) {
        this.onChange = onChange;
    }

    private void changed() {
        if (onChange != null) {
            onChange.run();
        }
    }
}
