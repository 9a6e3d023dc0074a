/*
 * Stand-in for com.mapbox.mapboxsdk.annotations.Icon of the Mapbox Maps SDK for Android. The SDK is
 * not used in this build because its map view and offline engine need a native renderer that cannot load
 * on the JVM; this class keeps only the members the app calls.
 */
package com.mapbox.mapboxsdk.annotations;

import android.graphics.Bitmap;

/**
 * A marker image: the bitmap drawn for the marker.
 */
public class Icon {
    private final Bitmap bitmap;

    Icon(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
