/*
 * Stand-in for com.mapbox.mapboxsdk.offline.OfflineManager of the Mapbox Maps SDK for Android. The SDK is
 * not used in this build because its map view and offline engine need a native renderer that cannot load
 * on the JVM; this class keeps only the members the app calls.
 * Regions are kept in memory for the life of the process.
 */
package com.mapbox.mapboxsdk.offline;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates and lists offline regions; callbacks run on the main thread.
 */
public class OfflineManager {
    private static OfflineManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OfflineRegion> regions = new ArrayList<>();
    private long nextRegionId = 1;

    private OfflineManager() {
    }

    /**
     * The context is ignored here; the SDK uses it to open the file source and database that keep
     * regions.
     */
    public static synchronized OfflineManager getInstance(Context context) {
        if (instance == null) {
            instance = new OfflineManager();
        }
        return instance;
    }

    public void listOfflineRegions(ListOfflineRegionsCallback callback) {
        final OfflineRegion[] list;
        synchronized (this) {
            list = regions.toArray(new OfflineRegion[0]);
        }
        handler.post(() -> callback.onList(list));
    }

    public void createOfflineRegion(OfflineRegionDefinition definition, byte[] metadata,
                                    CreateOfflineRegionCallback callback) {
        final OfflineRegion region;
        synchronized (this) {
            region = new OfflineRegion(nextRegionId++, definition, metadata, handler);
            regions.add(region);
        }
        handler.post(() -> callback.onCreate(region));
    }

    public interface ListOfflineRegionsCallback {
        void onList(OfflineRegion[] offlineRegions);

        void onError(String error);
    }

    public interface CreateOfflineRegionCallback {
        void onCreate(OfflineRegion offlineRegion);

        void onError(String error);
    }
}
