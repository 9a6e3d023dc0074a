/*
 * Downloads map tiles for a route's area into the Mapbox offline store, and can log the regions
 * already stored. downloadMapRegion checks connectivity, builds a tile pyramid definition and tags
 * it with JSON metadata holding the route id. It then creates the region asynchronously and starts
 * the download. Completion sets the user's base-map-loaded flag. Failures at any step are only
 * logged, and nothing is returned to the caller.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.map_box;

import android.content.Context;
import android.util.Log;

import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.offline.OfflineManager;
import com.mapbox.mapboxsdk.offline.OfflineRegion;
import com.mapbox.mapboxsdk.offline.OfflineRegionError;
import com.mapbox.mapboxsdk.offline.OfflineRegionStatus;
import com.mapbox.mapboxsdk.offline.OfflineTilePyramidRegionDefinition;

import dorbevio.turizmo.rinkodara.com.turizmogidas.App;
import dorbevio.turizmo.rinkodara.com.turizmogidas.InternetState;

import org.json.JSONObject;

public class MapDownloadManager {

    private static final String TAG = "MapDownloadManager";

    /**
     * Asynchronously logs how many regions are stored and, for each one, its id, its definition
     * and its metadata decoded as a string.
     */
    public static void printOfflineRegions(Context ctx){
        Log.d(TAG,"isBaseDownloaded()");

        OfflineManager offlineManager = OfflineManager.getInstance(ctx);

        //get a list of offline regions
        offlineManager.listOfflineRegions(new OfflineManager.ListOfflineRegionsCallback() {
            @Override
            public void onList(OfflineRegion[] offlineRegions) {
                Log.d(TAG,"LISTAS: "+offlineRegions.length);
                //iterate a list of offline regions
                for (OfflineRegion offlineRegion : offlineRegions) {
                    Log.d(TAG,"ITEM: ID: " + offlineRegion.getID()
                            +", DEFINITION: " + offlineRegion.getDefinition()
                            +", " + new String(offlineRegion.getMetadata())
                    );
                }
            }

            @Override
            public void onError(String error) {
                Log.d(TAG,"Nera listo");
            }
        });
    }

    public static void downloadMapRegion(Context ctx, LatLngBounds bounds, int minZoom, int maxZoom, int routeId) {
        Log.d(TAG, "downloadMapRegion()");

        // Without a network the method returns before touching the offline manager, so no region
        // is created.
        if (!InternetState.isNetworkAvailable(ctx)) {
            Log.d(TAG, "No internet connection");

            return;
        }

        OfflineManager offlineManager;
        OfflineTilePyramidRegionDefinition definition;
        try {
            //set the region query options
            offlineManager = OfflineManager.getInstance(ctx);

            //create the region options and pass in the parameters
            definition = new OfflineTilePyramidRegionDefinition(
                    "mapbox://styles/mapbox/outdoors-v11",
                    bounds,
                    minZoom,
                    maxZoom,
                    ctx.getResources().getDisplayMetrics().density
            );
        } catch (Exception e) {
            e.printStackTrace();

            return;
        }

        byte[] metadata;
        try {
            // The metadata is the JSON object with key regionId. For example, routeId 12 gives
            // {"regionId":12}. It is stored as bytes with the region, and printOfflineRegions logs
            // it back.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("regionId", routeId);
            String json = jsonObject.toString();

            metadata = json.getBytes();
        } catch (Exception e) {
            Log.e(TAG, "Failed to encode metadata: " + e.getMessage());

            return;
        }

        // create the offline region and launch the download
        offlineManager.createOfflineRegion(
            definition,
            metadata,
            new OfflineManager.CreateOfflineRegionCallback() {
                @Override
                public void onCreate(OfflineRegion offlineRegion) {
                    // Setting the state to active starts the download. The observer attached next
                    // receives its progress.
                    offlineRegion.setDownloadState(OfflineRegion.STATE_ACTIVE);
                    offlineRegion.setObserver(new OfflineRegion.OfflineRegionObserver() {
                        @Override
                        public void onStatusChanged(OfflineRegionStatus status) {
                            if (status.getRequiredResourceCount() >= 0) {
                                status.getCompletedResourceCount();
                                status.getRequiredResourceCount();
                            }

                            // Only full completion sets the flag. Errors and tile-limit hits are
                            // logged without changing it.
                            if (status.isComplete()) {
                                Log.d(TAG,"Region downloaded successfully.");
                                App.user.setBaseMapLoaded(true);
                            }
                        }

                        @Override
                        public void onError(OfflineRegionError error) {
                            Log.e(TAG, "onError reason: " + error.getReason());
                            Log.e(TAG, "onError message: " + error.getMessage());
                        }

                        @Override
                        public void mapboxTileCountLimitExceeded(long limit) {
                            Log.e(TAG, "Mapbox tile count limit exceeded: " + limit);
                        }
                    });
                }

                @Override
                public void onError(String error) {
                    Log.e(TAG, "Error: "+error);
                }
            }
        );
    }
}
