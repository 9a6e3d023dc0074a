/*
 * Stand-in for com.mapbox.mapboxsdk.offline.OfflineRegionStatus of the Mapbox Maps SDK for Android. The SDK is
 * not used in this build because its map view and offline engine need a native renderer that cannot load
 * on the JVM; this class keeps only the members the app calls.
 */
package com.mapbox.mapboxsdk.offline;

/**
 * Progress of an offline region's download.
 */
public class OfflineRegionStatus {
    private final long completedResourceCount;
    private final long requiredResourceCount;

    OfflineRegionStatus(long completedResourceCount, long requiredResourceCount) {
        this.completedResourceCount = completedResourceCount;
        this.requiredResourceCount = requiredResourceCount;
    }

    public long getCompletedResourceCount() {
        return completedResourceCount;
    }

    public long getRequiredResourceCount() {
        return requiredResourceCount;
    }

    public boolean isComplete() {
        return completedResourceCount >= requiredResourceCount;
    }
}
