/*
 * Stand-in for com.mapbox.mapboxsdk.maps.MapboxMap of the Mapbox Maps SDK for Android. The SDK is
 * not used in this build because its map view and offline engine need a native renderer that cannot load
 * on the JVM; this class keeps only the members the app calls.
 * Here the map keeps its markers, lines and camera in plain fields and asks its MapView to redraw them.
 */
package com.mapbox.mapboxsdk.maps;

import android.graphics.PointF;

import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.annotations.PolylineOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * The map controller handed out by MapView.getMapAsync.
 */
public final class MapboxMap {
    static final double MIN_ZOOM = 0;
    static final double MAX_ZOOM = 22;
    /** Size of the whole world in dp at zoom 0 (one 512 dp tile). */
    static final double TILE_SIZE_DP = 512;

    private final MapView mapView;
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0, 0);
    private OnMarkerClickListener onMarkerClickListener;

    MapboxMap(MapView mapView) {
        this.mapView = mapView;
    }

    public Marker addMarker(MarkerOptions markerOptions) {
        Marker marker = markerOptions.getMarker();
        marker.setOnChangeListener(mapView::invalidate);
        markers.add(marker);
        mapView.invalidate();
        return marker;
    }

    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    public Polyline addPolyline(PolylineOptions polylineOptions) {
        Polyline polyline = polylineOptions.getPolyline();
        polylines.add(polyline);
        mapView.invalidate();
        return polyline;
    }

    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    /** Removes every marker and line. */
    public void clear() {
        for (Marker marker : markers) {
            marker.setOnChangeListener(null);
        }
        markers.clear();
        polylines.clear();
        mapView.invalidate();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void setCameraPosition(CameraPosition position) {
        moveCamera(map -> position);
    }

    public void moveCamera(CameraUpdate update) {
        CameraPosition next = update.getCameraPosition(this);
        if (next == null) {
            return;
        }
        LatLng target = next.target != null ? next.target : cameraPosition.target;
        double zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, next.zoom));
        cameraPosition = new CameraPosition(target, zoom, next.tilt, next.bearing);
        mapView.invalidate();
    }

    /** Nothing is animated here: the camera jumps to its end position. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /**
     * The camera that centres the box and shows all of it inside the padding (left, top, right, bottom,
     * in px), with the current tilt and bearing.
     */
    public CameraPosition getCameraForLatLngBounds(LatLngBounds bounds, int[] padding) {
        float density = mapView.getDensity();
        double widthDp = (mapView.getWidthOrDefault() - padding[0] - padding[2]) / density;
        double heightDp = (mapView.getHeightOrDefault() - padding[1] - padding[3]) / density;
        double spanX = mercatorX(bounds.getLonEast()) - mercatorX(bounds.getLonWest());
        double spanY = mercatorY(bounds.getLatSouth()) - mercatorY(bounds.getLatNorth());
        double zoom = MAX_ZOOM;
        if (spanX > 0) {
            zoom = Math.min(zoom, log2(Math.max(1, widthDp) / (spanX * TILE_SIZE_DP)));
        }
        if (spanY > 0) {
            zoom = Math.min(zoom, log2(Math.max(1, heightDp) / (spanY * TILE_SIZE_DP)));
        }
        zoom = Math.max(MIN_ZOOM, zoom);
        double centerX = (mercatorX(bounds.getLonEast()) + mercatorX(bounds.getLonWest())) / 2;
        double centerY = (mercatorY(bounds.getLatSouth()) + mercatorY(bounds.getLatNorth())) / 2;
        LatLng center = new LatLng(latitudeOf(centerY), longitudeOf(centerX));
        return new CameraPosition(center, zoom, cameraPosition.tilt, cameraPosition.bearing);
    }

    /** Screen position (px, from the view's top left) of a point at the current camera. */
    PointF toScreenLocation(LatLng latLng) {
        double worldPx = TILE_SIZE_DP * mapView.getDensity() * Math.pow(2, cameraPosition.zoom);
        LatLng target = cameraPosition.target;
        double x = (mercatorX(latLng.getLongitude()) - mercatorX(target.getLongitude())) * worldPx
                + mapView.getWidth() / 2.0;
        double y = (mercatorY(latLng.getLatitude()) - mercatorY(target.getLatitude())) * worldPx
                + mapView.getHeight() / 2.0;
        return new PointF((float) x, (float) y);
    }

    /** Passes a tap on a marker to the listener; true when the listener consumed it. */
    boolean onMarkerTapped(Marker marker) {
        return onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker);
    }

    // Web Mercator, as fractions of the world width (0..1)
    private static double mercatorX(double longitude) {
        return (longitude + 180) / 360;
    }

    private static double mercatorY(double latitude) {
        double lat = Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitude)));
        return (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2;
    }

    private static double longitudeOf(double x) {
        return x * 360 - 180;
    }

    private static double latitudeOf(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }
}
