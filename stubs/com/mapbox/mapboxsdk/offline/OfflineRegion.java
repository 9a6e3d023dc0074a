/*
 * Stand-in for com.mapbox.mapboxsdk.offline.OfflineRegion of the Mapbox Maps SDK for Android. The SDK is
 * not used in this build because its map view and offline engine need a native renderer that cannot load
 * on the JVM; this class keeps only the members the app calls.
 * Nothing is fetched here: once the region is active and observed, its "download" counts the tiles
 * the definition needs, zoom level by zoom level, and reports them completed.
 */
package com.mapbox.mapboxsdk.offline;

import android.os.Handler;

import com.mapbox.mapboxsdk.geometry.LatLngBounds;

/**
 * A stored offline region: its id, definition and metadata, and its download state.
 */
public class OfflineRegion {
    public static final int STATE_INACTIVE = 0;
    public static final int STATE_ACTIVE = 1;
    /** Highest zoom level counted; the SDK stops at this level too. */
    private static final int MAX_TILE_ZOOM = 22;

    private final long id;
    private final OfflineRegionDefinition definition;
    private final byte[] metadata;
    private final Handler handler;
    private int downloadState = STATE_INACTIVE;
    private OfflineRegionObserver observer;
    private long completedResourceCount = 0;
    private boolean downloading = false;

    OfflineRegion(long id, OfflineRegionDefinition definition, byte[] metadata, Handler handler) {
        this.id = id;
        this.definition = definition;
        this.metadata = metadata;
        this.handler = handler;
    }

    public long getID() {
        return id;
    }

    public OfflineRegionDefinition getDefinition() {
        return definition;
    }

    public byte[] getMetadata() {
        return metadata;
    }

    public void setObserver(OfflineRegionObserver observer) {
        this.observer = observer;
        startIfReady();
    }

    public void setDownloadState(int state) {
        downloadState = state;
        startIfReady();
    }

    private void startIfReady() {
        if (downloadState == STATE_ACTIVE && observer != null && !downloading) {
            downloading = true;
            handler.post(this::downloadNextZoom);
        }
    }

    /** Completes one zoom level per step, so the observer sees the count grow. */
    private void downloadNextZoom() {
        if (downloadState != STATE_ACTIVE) {
            downloading = false;
            return;
        }
        // Only tiles are counted, and no error or tile limit is ever reported; the SDK's required
        // count also covers style, sprite and glyph resources.
        long required = requiredTileCount(definition);
        int minZoom = (int) Math.floor(definition.getMinZoom());
        long done = 0;
        for (int z = minZoom; z <= maxZoom(definition); z++) {
            done += tileCount(definition.getBounds(), z);
            if (done > completedResourceCount) {
                completedResourceCount = done;
                break;
            }
        }
        OfflineRegionObserver current = observer;
        if (current != null) {
            current.onStatusChanged(new OfflineRegionStatus(completedResourceCount, required));
        }
        if (completedResourceCount < required) {
            handler.post(this::downloadNextZoom);
        } else {
            downloading = false;
        }
    }

    private static int maxZoom(OfflineRegionDefinition definition) {
        return (int) Math.floor(Math.min(definition.getMaxZoom(), MAX_TILE_ZOOM));
    }

    static long requiredTileCount(OfflineRegionDefinition definition) {
        long count = 0;
        for (int z = (int) Math.floor(definition.getMinZoom()); z <= maxZoom(definition); z++) {
            count += tileCount(definition.getBounds(), z);
        }
        return count;
    }

    /** Number of Web Mercator tiles covering the bounds at zoom z. */
    static long tileCount(LatLngBounds bounds, int z) {
        long n = 1L << z;
        long xMin = tileX(bounds.getLonWest(), n);
        long xMax = tileX(bounds.getLonEast(), n);
        long yMin = tileY(bounds.getLatNorth(), n);
        long yMax = tileY(bounds.getLatSouth(), n);
        return (xMax - xMin + 1) * (yMax - yMin + 1);
    }

    private static long tileX(double longitude, long n) {
        long x = (long) Math.floor((longitude + 180) / 360 * n);
        return Math.max(0, Math.min(n - 1, x));
    }

    private static long tileY(double latitude, long n) {
        double lat = Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitude)));
        long y = (long) Math.floor((1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * n);
        return Math.max(0, Math.min(n - 1, y));
    }

    public interface OfflineRegionObserver {
        void onStatusChanged(OfflineRegionStatus status);

        void onError(OfflineRegionError error);

        void mapboxTileCountLimitExceeded(long limit);
    }
}
