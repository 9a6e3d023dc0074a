/*
 * Holds one route from the JSON server response and converts a list of them into stored RouteModel
 * records. saveRouteList runs one MediaDao transaction that gathers GPX, audio, thumbnail and
 * photo resource IDs, and copies the plain fields and surface shares. It also adds each route's
 * POI links with their geofence radius and a 1-based order. After the media transaction runs,
 * RouteDao stores every route, and the app's lockable POI repository is reset from the same list.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.apis.freshgun.response_models;

import android.net.Uri;
import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import dorbevio.turizmo.rinkodara.com.turizmogidas.App;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.MediaModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.RouteModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.SurfaceType;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.money.CurrencyAmount;
import dorbevio.turizmo.rinkodara.com.turizmogidas.db.MediaDao;
import dorbevio.turizmo.rinkodara.com.turizmogidas.db.RouteDao;

import java.util.ArrayList;
import java.util.List;

public class RouteResponse {
    private static final String TAG = "Route";

    @Expose
    @SerializedName("route_id")
    public Integer routeId;
    @Expose
    @SerializedName("share_url")
    public String shareUrl;
    @Expose
    @SerializedName("city_id")
    public Integer cityId;
    @Expose
    @SerializedName("thumb_url")
    public String thumbUrl;
    @Expose
    @SerializedName("thumb_rate")
    public Integer thumbRate;
    @Expose
    @SerializedName("position")
    public Integer position;
    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("distance")
    public Integer distance;

    /**
     * Each surface value is stored under the SurfaceType of the same name through
     * RouteModel.setSurface in saveRouteList.
     */
    @Expose
    @SerializedName("surface_singletrack")  //Taka
    public Double surfaceSingletrack;
    @Expose
    @SerializedName("surface_apshpalt")     //Asfaltas
    public Double surfaceApshpalt;
    @Expose
    @SerializedName("surface_gravel")       //Šoviniai
    public Double surfaceGravel;
    @Expose
    @SerializedName("surface_forest")       //Miškas
    public Double surfaceForest;

    @Expose
    @SerializedName("description")
    public String description;
    @Expose
    @SerializedName("difficulty")
    public Integer difficulty;
    @Expose
    @SerializedName("audio_file_url")
    public String audioFileUrl;
    @Expose
    @SerializedName("gpx_url")
    public String gpxUrl;
    @Expose
    @SerializedName("download_data_size")
    public Long downloadDataSize;
    @Expose
    @SerializedName("startLat")
    public Double startLat;
    @Expose
    @SerializedName("startLng")
    public Double startLng;
    @Expose
    @SerializedName("time")
    public Integer time;
    @Expose
    @SerializedName("travel_type")
    public String travelType;
    /**
     * Each entry links a POI ID to this route; the entry's place in the list becomes its stored
     * order.
     */
    @Expose
    @SerializedName("poi_list")
    public List<Poi> poiList = null;
    @Expose
    @SerializedName("photo_urls")
    public List<String> photoUrls = null;
    @Expose
    @SerializedName("price")
    public String priceAmount;
    @Expose
    @SerializedName("price_currency")
    public String priceCurrency;
    @Expose
    @SerializedName("purchase_cart_link")
    public String purchaseCartLink;
    //End of fields

    public class Poi{
        /**
         * -1 marks an unset route ID; getRouteId only logs in that case and still returns -1.
         */
        private int routeId = -1;

        @Expose
        @SerializedName("poi_id")
        public Integer poiId;
        @Expose
        @SerializedName("geofence_radius")
        public Integer geofenceRadius;

        public int getRouteId() {
            if(routeId==-1) Log.d(TAG, "POI to Route relation cant be saved because RouteID is not set");
            return routeId;
        }

        public void setRouteId(int routeId) {
            this.routeId = routeId;
        }
    }

    public static void saveRouteList(List<RouteResponse> routeResponsesList) {

        List<RouteModel> routesArray = new ArrayList<>();

        // Routes are numbered by their place in the server list, starting at 1, so the first route
        // gets order 1 whatever its position field holds.
        int i = 1;
        MediaDao mediaDao = new MediaDao();
        // One media transaction spans all routes and is executed once after the loop.
        mediaDao.startSingleTransaction();
        List<Integer> routeResIds = new ArrayList<>();
        List<Integer> photoResIds = new ArrayList<>();

        for (RouteResponse routeResponse : routeResponsesList) {
            Log.d(TAG, "Got from server route ID == "+routeResponse.routeId);
            RouteModel route = new RouteModel();

            route.order = i++;
            route.routeId = routeResponse.routeId;
            route.name = routeResponse.name;
            route.shareUrl = routeResponse.shareUrl;

            route.thumbRate = routeResponse.thumbRate;
            route.distance = routeResponse.distance;
            route.startLat = routeResponse.startLat;
            route.startLng = routeResponse.startLng;
            route.duration = routeResponse.time;
            route.travelType = routeResponse.travelType;
            route.difficulty = routeResponse.difficulty;
            route.description = routeResponse.description;
            route.downloadDataSize = routeResponse.downloadDataSize;


            route.setSurface(SurfaceType.ASPHALT.id, routeResponse.surfaceApshpalt);
            route.setSurface(SurfaceType.GRAVEL.id, routeResponse.surfaceGravel);
            route.setSurface(SurfaceType.FOREST.id, routeResponse.surfaceForest);
            route.setSurface(SurfaceType.SINGLETRACK.id, routeResponse.surfaceSingletrack);

            // The GPX track is built as a media file tagged "gpx" through the builder, while the
            // other single URLs go through add.
            route.gpxResId = mediaDao.create(new MediaModel.Builder().addFile(routeResponse.gpxUrl, "gpx").build());
            route.audioResId = mediaDao.add(routeResponse.audioFileUrl);
            route.thumbResId = mediaDao.add(routeResponse.thumbUrl);

            // Replaced for every route, so each route keeps only its own photo IDs.
            photoResIds = mediaDao.addListFromUrls(routeResponse.photoUrls);
            route.setPhotoResIds(photoResIds);

            // Amount and currency arrive as separate strings and are combined here into one
            // CurrencyAmount.
            route.price = CurrencyAmount.fromStrings(routeResponse.priceAmount, routeResponse.priceCurrency);
            // A missing link stays null instead of being parsed into a Uri.
            route.purchaseCartLink = routeResponse.purchaseCartLink != null ? Uri.parse(routeResponse.purchaseCartLink) : null;
            route.cityId = routeResponse.cityId;

            int order=1;
            // A route without poi_list gets no POIs. POI order within a route starts at 1 for each
            // route.
            if (routeResponse.poiList != null)
                for(Poi poi : routeResponse.poiList){
                    route.addRP(poi.poiId, poi.geofenceRadius, order++);
                }
            routesArray.add(route);
        }
        // Runs once for all routes, before RouteDao.create stores the routes holding these IDs.
        mediaDao.executeTransaction();
        RouteDao routeDao = new RouteDao();
        routeDao.create(routesArray);
        // The lockable POI repository is rebuilt from the routes just stored, so this must stay
        // after routeDao.create.
        App.getInstance().resetLockablePoisRepo(routesArray);
    }

    private static CurrencyAmount priceFromString(String price) {
        return null;
    }
}
