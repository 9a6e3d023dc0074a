/*
 * Stand-in for com.mapbox.mapboxsdk.annotations.IconFactory of the Mapbox Maps SDK for Android. The SDK is
 * not used in this build because its map view and offline engine need a native renderer that cannot load
 * on the JVM; this class keeps only the members the app calls.
 */
package com.mapbox.mapboxsdk.annotations;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Makes marker icons from bitmaps.
 */
public final class IconFactory {
    private static IconFactory instance;

    private IconFactory() {
    }

    public static synchronized IconFactory getInstance(Context context) {
        if (instance == null) {
            instance = new IconFactory();
        }
        return instance;
    }

    public Icon fromBitmap(Bitmap bitmap) {
        return new Icon(bitmap);
    }
}
