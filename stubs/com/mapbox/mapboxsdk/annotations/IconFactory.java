/*
 * Stand-in for com.mapbox.mapboxsdk.annotations.IconFactory of the Mapbox Maps SDK for Android. The SDK is
 * not used in this build because its map view and offline engine need a native renderer that cannot load
 * on the JVM; this class keeps only the members the app calls.
 */
package com.mapbox.mapboxsdk.annotations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * Makes marker icons from bitmaps or drawable resources.
 */
public final class IconFactory {
    private static IconFactory instance;

    private final Context context;

    private IconFactory(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized IconFactory getInstance(Context context) {
        if (instance == null) {
            instance = new IconFactory(context);
        }
        return instance;
    }

    public Icon fromBitmap(Bitmap bitmap) {
        return new Icon(bitmap);
    }

    /**
     * Draws the drawable at its intrinsic size (1 px when it has none) into a bitmap.
     */
    public Icon fromResource(int resourceId) {
        Drawable drawable = ContextCompat.getDrawable(context, resourceId);
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return fromBitmap(bitmap);
    }
}
