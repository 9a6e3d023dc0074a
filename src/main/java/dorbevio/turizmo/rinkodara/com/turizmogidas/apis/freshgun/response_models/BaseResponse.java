/*
 * Holds every section any API function can return, and each response fills only some of them.
 * BaseRequest reads getErrorObject to decide between success and failure. save writes the content
 * sections to the local database by replacing whole tables. Trips, thumb rating, user and session
 * values are carried to callers but not stored by save.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.apis.freshgun.response_models;

import android.util.Log;

import com.google.gson.annotations.SerializedName;

import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.GameModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.RouteModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.apis.freshgun.response_models.games.GameResponse;
import dorbevio.turizmo.rinkodara.com.turizmogidas.db.CategoryDao;
import dorbevio.turizmo.rinkodara.com.turizmogidas.db.CityDao;
import dorbevio.turizmo.rinkodara.com.turizmogidas.db.GameDao;
import dorbevio.turizmo.rinkodara.com.turizmogidas.db.PoiDao;
import dorbevio.turizmo.rinkodara.com.turizmogidas.db.RouteDao;

import java.util.Date;
import java.util.List;

public class BaseResponse {
    private static final String TAG = "BaseResponse";

    public List<RouteResponse> routes;
    public List<PoiResponse> pois;
    public List<GameResponse> games;
    public List<City> cities;
    @SerializedName("poi_categories")
    public List<CategoryResponse> poiCategories;
    public List<MyTrip> trips;
    @SerializedName("thumb_rate")
    public Integer thumb_rate;

    public String user_id;
    public String session_id;

    private String rawResponse;
    private ErrorModel errorObject;

    /**
     * Each non-null list first clears its table with deleteAll and then saves the new rows. A null
     * list means the section was absent, so that table is left as it is, while an empty list
     * empties the table. The elapsed milliseconds are logged.
     */
    public void save() {
        long t = new Date().getTime();
        if (routes != null ) {
            new RouteDao().deleteAll();
            RouteResponse.saveRouteList(routes);
        }
        if (pois != null) {
            Log.d(TAG, "Start saving POIs");
            new PoiDao().deleteAll();
            PoiResponse.savePoiList(pois);
        }
        if (games != null) {
            GameDao gameDao = new GameDao();
            gameDao.deleteAll();
            GameResponse.saveGamesList(games);
        }
        if (poiCategories != null) {
            new CategoryDao().deleteAll();
            CategoryResponse.saveCatList(poiCategories);
        }
        if (cities != null) {
            new CityDao().deleteAll();
            City.saveCitiesList(cities);
        }
        long t2 = new Date().getTime();
        Log.d(TAG, "================\nRESPONSE SAVING TOOK: " + (t2 - t) + " milis");
    }


    /**
     * Reads the currently stored routes and games and calls deleteCache on each, so it only
     * reaches the rows that exist at call time; after save's deleteAll the old rows are no longer
     * found.
     */
    private void removeAllCachedContent() {
        Log.d(TAG, "removeAllCachedContent()");
        List<RouteModel> routes = new RouteDao().getAll();
        for (RouteModel route : routes) {
            route.deleteCache();
        }

        List<GameModel> games = new GameDao().getAll();
        for (GameModel item : games) {
            item.deleteCache();
        }
    }


    public void setErrorObject(ErrorModel error) {
        this.errorObject = error;
    }

    public ErrorModel getErrorObject() {
        return errorObject;
    }

    public String getRawResponse() {
        return rawResponse;
    }

    public void setRawResponse(String rawResponse) {
        this.rawResponse = rawResponse;
    }
}
