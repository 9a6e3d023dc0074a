/*
 * Stand-in for com.mapbox.mapboxsdk.maps.MapView of the Mapbox Maps SDK for Android. The SDK is
 * not used in this build because its map view and offline engine need a native renderer that cannot load
 * on the JVM; this class keeps only the members the app calls.
 * This view draws no map tiles: it paints a plain background with the map's lines and marker icons at
 * their Web Mercator positions for the current camera, and passes taps on markers to the map.
 */
package com.mapbox.mapboxsdk.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates its MapboxMap in onCreate and holds getMapAsync callbacks until then, posting each to
 * the main thread. It saves only the camera's target and zoom, and turns short taps into marker
 * taps. Lines and markers are drawn through the map's screen projection, and the camera is sized
 * to a 320 dp square until the view is laid out.
 */
public class MapView extends FrameLayout {
    private static final String STATE_LAT = "mapbox_camera_latitude";
    private static final String STATE_LNG = "mapbox_camera_longitude";
    private static final String STATE_ZOOM = "mapbox_camera_zoom";
    /** Size used to fit the camera before the view has been laid out. */
    private static final int DEFAULT_SIZE_DP = 320;
    private static final float DEFAULT_MARKER_RADIUS_DP = 8;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> pendingCallbacks = new ArrayList<>();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private MapboxMap mapboxMap;
    private boolean destroyed;
    private float downX;
    private float downY;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(0xE9, 0xEF, 0xE3));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        markerPaint.setColor(Color.rgb(0xD3, 0x2F, 0x2F));
    }

    public void onCreate(Bundle savedInstanceState) {
        if (mapboxMap != null) {
            return;
        }
        mapboxMap = new MapboxMap(this);
        if (savedInstanceState != null && savedInstanceState.containsKey(STATE_ZOOM)) {
            mapboxMap.setCameraPosition(new CameraPosition.Builder()
                    .target(new LatLng(savedInstanceState.getDouble(STATE_LAT), savedInstanceState.getDouble(STATE_LNG)))
                    .zoom(savedInstanceState.getDouble(STATE_ZOOM))
                    .build());
        }
        for (OnMapReadyCallback callback : pendingCallbacks) {
            deliver(callback);
        }
        pendingCallbacks.clear();
    }

    /** The callback runs on the main thread after onCreate, as the map becomes ready. */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (destroyed) {
            return;
        }
        if (mapboxMap == null) {
            pendingCallbacks.add(callback);
        } else {
            deliver(callback);
        }
    }

    private void deliver(OnMapReadyCallback callback) {
        handler.post(() -> {
            if (!destroyed) {
                callback.onMapReady(mapboxMap);
            }
        });
    }

    /**
     * These lifecycle calls do nothing here, whereas the SDK's versions start, pause and stop its
     * rendering.
     */
    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onLowMemory() {
    }

    public void onDestroy() {
        destroyed = true;
        pendingCallbacks.clear();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Tilt and bearing are not saved, so after a restore they start at zero, unlike the SDK, which
     * restores the whole camera.
     */
    public void onSaveInstanceState(Bundle outState) {
        if (mapboxMap == null) {
            return;
        }
        CameraPosition camera = mapboxMap.getCameraPosition();
        outState.putDouble(STATE_LAT, camera.target.getLatitude());
        outState.putDouble(STATE_LNG, camera.target.getLongitude());
        outState.putDouble(STATE_ZOOM, camera.zoom);
    }

    float getDensity() {
        return getResources().getDisplayMetrics().density;
    }

    int getWidthOrDefault() {
        return getWidth() > 0 ? getWidth() : Math.round(DEFAULT_SIZE_DP * getDensity());
    }

    int getHeightOrDefault() {
        return getHeight() > 0 ? getHeight() : Math.round(DEFAULT_SIZE_DP * getDensity());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mapboxMap == null) {
            return;
        }
        float density = getDensity();
        for (Polyline polyline : mapboxMap.getPolylines()) {
            Path path = new Path();
            boolean first = true;
            for (LatLng point : polyline.getPoints()) {
                PointF p = mapboxMap.toScreenLocation(point);
                if (first) {
                    path.moveTo(p.x, p.y);
                    first = false;
                } else {
                    path.lineTo(p.x, p.y);
                }
            }
            linePaint.setColor(polyline.getColor());
            linePaint.setStrokeWidth(polyline.getWidth() * density);
            canvas.drawPath(path, linePaint);
        }
        for (Marker marker : mapboxMap.getMarkers()) {
            PointF p = mapboxMap.toScreenLocation(marker.getPosition());
            Bitmap bitmap = marker.getIcon() != null ? marker.getIcon().getBitmap() : null;
            if (bitmap != null) {
                // anchored at the bottom centre, as SDK markers are
                canvas.drawBitmap(bitmap, p.x - bitmap.getWidth() / 2f, p.y - bitmap.getHeight(), null);
            } else {
                canvas.drawCircle(p.x, p.y, DEFAULT_MARKER_RADIUS_DP * density, markerPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mapboxMap == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
                    Marker marker = markerAt(event.getX(), event.getY());
                    if (marker != null) {
                        mapboxMap.onMarkerTapped(marker);
                    }
                    performClick();
                }
                return true;
            // Moves and other actions are consumed without panning or zooming the camera, unlike
            // the SDK's gesture handling.
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** The topmost (last added) marker whose drawn image contains the point. */
    private Marker markerAt(float x, float y) {
        List<Marker> markers = mapboxMap.getMarkers();
        float radius = DEFAULT_MARKER_RADIUS_DP * getDensity();
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            PointF p = mapboxMap.toScreenLocation(marker.getPosition());
            Bitmap bitmap = marker.getIcon() != null ? marker.getIcon().getBitmap() : null;
            boolean hit;
            if (bitmap != null) {
                hit = x >= p.x - bitmap.getWidth() / 2f && x <= p.x + bitmap.getWidth() / 2f
                        && y >= p.y - bitmap.getHeight() && y <= p.y;
            } else {
                hit = Math.hypot(x - p.x, y - p.y) <= radius;
            }
            if (hit) {
                return marker;
            }
        }
        return null;
    }
}
