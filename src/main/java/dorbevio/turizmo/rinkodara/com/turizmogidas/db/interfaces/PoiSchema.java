/*
 * Gives the POI table name, its id column and the twenty-three columns read for a POI, all from
 * DbHelper constants.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.db.interfaces;

import dorbevio.turizmo.rinkodara.com.turizmogidas.db.DbHelper;

public interface PoiSchema{
    String TABLE = DbHelper.T_POIS;
    String COLUMN_ID = DbHelper.pois_poi_id;

    /**
     * The id column is not first but at zero-based index 19, so code reading POI cursors by
     * position must use that index and change with any reordering here.
     */
    String[] COLUMNS = new String[]{
            DbHelper.pois_share_url,
            DbHelper.pois_cat_id,
            DbHelper.pois_city_id,
            DbHelper.pois_thumb_rate,
            DbHelper.pois_tripadvisor_rate,
            DbHelper.pois_visit_time,
            DbHelper.pois_audio_res_id,
            DbHelper.pois_name,
            DbHelper.pois_description,
            DbHelper.pois_lat,
            DbHelper.pois_lng,
            DbHelper.pois_thumb_res_id,
            DbHelper.pois_photos_res_id,
            DbHelper.pois_video_res_ids,
            DbHelper.pois_ar_content_ids,
            DbHelper.pois_address,
            DbHelper.pois_phone,
            DbHelper.pois_email,
            DbHelper.pois_url,
            DbHelper.pois_poi_id,
            DbHelper.pois_user_thumb_vote,
            DbHelper.pois_download_data_size,
            DbHelper.pois_alt,
    };

}
