/*
 * Maps point-of-interest rows to PoiModel2 and back, storing the photo, video and AR content id
 * lists as strings through Utils converters. Each read also looks up the POI's category in
 * CategoryDao's cache to fill in the category name, so every row costs one extra lookup. getAll
 * only adds a log of the result size to the inherited behavior.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.PoiModel2;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.pois.Models.CategoryModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.db.interfaces.PoiSchema;
import dorbevio.turizmo.rinkodara.com.turizmogidas.utils.Utils;

import java.util.List;

public class PoiDao extends Dao<PoiModel2> implements PoiSchema {

    private String TAG = PoiDao.class.getSimpleName();
    private CategoryDao cDao = new CategoryDao();

    @Override
    protected PoiModel2 cursorToEntity(Cursor c) {

        PoiModel2 poi = new PoiModel2();

        // Columns are read by position, so each index must match the column order the query
        // returns. The id sits at index 19, not 0. The write side is keyed by column name, so the
        // order of its puts does not matter.
        poi.shareUrl = c.getString(0);
        poi.catId = c.getInt(1);
        poi.cityId = c.getInt(2);
        poi.thumbRate = c.getInt(3);
        poi.tripadvisorRate = c.getFloat(4);
        poi.visitTime = c.getInt(5);
        poi.audioResId = c.getInt(6);
        poi.name = c.getString(7);
        poi.description = c.getString(8);
        poi.lat = c.getDouble(9);
        poi.lon = c.getDouble(10);
        poi.thumbResId = c.getInt(11);
        // These three id lists are decoded by Utils.stringToIntgerList from the strings that
        // Utils.intArrayToString produces in entityToContentValues.
        poi.setPhotoResIds(Utils.stringToIntgerList(c.getString(12)));
        poi.setVideoResIds(Utils.stringToIntgerList(c.getString(13)));
        poi.setArContentIds(Utils.stringToIntgerList(c.getString(14)));
        poi.address = c.getString(15);
        poi.phone = c.getString(16);
        poi.email = c.getString(17);
        poi.url = c.getString(18);
        poi.setId(c.getInt(19));
        poi.setUserThumbVote(c.getInt(20));
        poi.downloadDataSize = c.getLong(21);
        poi.altitude = c.getDouble(22);

        // When the category is not cached, the category name stays unset and the read still
        // succeeds.
        CategoryModel category = cDao.getCached(poi.getCatId());
        if (category != null)
            poi.setCatName(category.getName());

        return poi;
    }

    @Override
    protected ContentValues entityToContentValues(PoiModel2 entity) {

        ContentValues cv = new ContentValues();

        // The id is written explicitly, so a stored POI keeps the id the model carries.
        cv.put(DbHelper.pois_poi_id, entity.getId());
        cv.put(DbHelper.pois_share_url, entity.getShareUrl());
        cv.put(DbHelper.pois_cat_id, entity.getCatId());
        cv.put(DbHelper.pois_city_id, entity.getCityId());
        cv.put(DbHelper.pois_thumb_rate, entity.getThumbRate());
        // The user's own vote is stored on the POI row and read back from index 20.
        cv.put(DbHelper.pois_user_thumb_vote, entity.getUserThumbVote());
        cv.put(DbHelper.pois_tripadvisor_rate, entity.getTripadvisorRate());
        cv.put(DbHelper.pois_visit_time, entity.getVisitTime());
        cv.put(DbHelper.pois_name, entity.getName());
        cv.put(DbHelper.pois_description, entity.getDescription());
        cv.put(DbHelper.pois_lat, entity.getLat());
        cv.put(DbHelper.pois_lng, entity.getLon());
        cv.put(DbHelper.pois_alt, entity.getAltitude());
        cv.put(DbHelper.pois_address, entity.getAddress());
        cv.put(DbHelper.pois_phone, entity.getPhone());
        cv.put(DbHelper.pois_email, entity.getEmail());
        cv.put(DbHelper.pois_url, entity.getUrl());
        cv.put(DbHelper.pois_download_data_size, entity.getDownloadDataSize());

        cv.put(DbHelper.pois_audio_res_id, entity.getAudioResId());
        cv.put(DbHelper.pois_thumb_res_id, entity.getThumbResId());
        cv.put(DbHelper.pois_photos_res_id, Utils.intArrayToString(entity.getPhotoResIds()));
        cv.put(DbHelper.pois_video_res_ids, Utils.intArrayToString(entity.getVideoResIds()));
        cv.put(DbHelper.pois_ar_content_ids, Utils.intArrayToString(entity.getArContentIds()));

        return cv;
    }

    @Override
    public List<PoiModel2> getAll() {
        List<PoiModel2> all = super.getAll();

        Log.d(TAG, "getAll size: " + all.size());

        return all;
    }

    @Override
    public String getTable() {
        return TABLE;
    }

    @Override
    public String getIdField() {
        return COLUMN_ID;
    }

    @Override
    protected String[] getColumns() {
        return COLUMNS;
    }
}
