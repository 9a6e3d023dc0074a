/*
 * Gives the routes table name, its id column and the twenty-seven columns of a route row, all from
 * DbHelper constants.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.db.interfaces;

import dorbevio.turizmo.rinkodara.com.turizmogidas.db.DbHelper;

public interface RouteSchema {
    String TABLE = DbHelper.T_ROUTES;
    String COLUMN_ID = DbHelper.routes_id;
    /**
     * The id is at index 0, the four surface columns at 9 to 12 and the city id last at 26. Code
     * reading a route cursor by position depends on these indexes, and inserting a column in the
     * middle shifts every later one.
     */
    String[] COLUMNS = new String[]{
            DbHelper.routes_id,
            DbHelper.routes_name,
            DbHelper.routes_share_url,
            DbHelper.routes_thumb_rate,
            DbHelper.routes_distance,
            DbHelper.routes_start_lat,
            DbHelper.routes_start_lng,
            DbHelper.routes_duration,
            DbHelper.routes_travel_type,
            DbHelper.routes_surface_asphalt,
            DbHelper.routes_surface_gravel,
            DbHelper.routes_surface_forest,
            DbHelper.routes_surface_singletrack,
            DbHelper.routes_description,
            DbHelper.routes_download_data_size,
            DbHelper.routes_gpx_res_id,
            DbHelper.routes_audio_res_id,
            DbHelper.routes_thumb_res_id,
            DbHelper.routes_photos_res_ids,
            DbHelper.routes_is_cached,
            DbHelper.routes_user_thumb_vote,
            DbHelper.routes_difficulty,
            DbHelper.routes_order,
            DbHelper.routes_price,
            DbHelper.routes_currency_code,
            DbHelper.routes_purchase_cart_link,
            DbHelper.routes_city_id
    };
}
