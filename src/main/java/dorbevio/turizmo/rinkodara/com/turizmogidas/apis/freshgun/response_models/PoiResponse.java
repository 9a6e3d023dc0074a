/*
 * Holds one point of interest as parsed from the JSON server response, and turns a list of them
 * into stored records. savePoiList opens one MediaDao transaction and registers each POI's audio,
 * thumbnail, photo, video and AR media through it to collect resource IDs. It also copies the
 * plain fields into a PoiModel2. The media transaction is executed after the loop, and only then
 * are all models handed to PoiDao in a single create call. AR content is handled apart:
 * ARContent.save writes its row straight to the app database while the loop is still running.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.apis.freshgun.response_models;

import android.content.ContentValues;
import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import dorbevio.turizmo.rinkodara.com.turizmogidas.App;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.ARContentModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.MediaModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.PoiModel2;
import dorbevio.turizmo.rinkodara.com.turizmogidas.db.DbHelper;
import dorbevio.turizmo.rinkodara.com.turizmogidas.db.MediaDao;
import dorbevio.turizmo.rinkodara.com.turizmogidas.db.PoiDao;
import dorbevio.turizmo.rinkodara.com.turizmogidas.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class PoiResponse {
    private static String TAG = "PoiResponse";
    @Expose
    @SerializedName("poi_id")
    public Integer poiId;
    @Expose
    @SerializedName("share_url")
    public String shareUrl;
    @Expose
    @SerializedName("cat_ids")
    public Integer catIds[];
    @Expose
    @SerializedName("city_id")
    public Integer cityId;
    @Expose
    @SerializedName("thumb_url")
    private String thumbUrl;
    @Expose
    @SerializedName("thumb_rate")
    public Integer thumbRate;
    @Expose
    @SerializedName("tripadvisor_rate")
    public Float tripadvisorRate;
    @Expose
    @SerializedName("visit_time")
    public Integer visitTime;

    public class AudioEntry{
        @Expose
        @SerializedName("url")
        public String url;
        @Expose
        @SerializedName("lang")
        public String lang;
    }
    @Expose
    @SerializedName("audio")
    public List<AudioEntry> audio;
    @Expose
    private List<String> photo_urls = null;
    @Expose
    private List<String> photo360_urls = null;
    @Expose
    private List<String> video_urls = null;
    @Expose
    private List<String> video360_urls = null;
    /**
     * Optional; when it is absent or its url is empty, the POI is saved with an empty AR ID list.
     */
    @Expose
    private ARContent ar;

    /**
     * AR item attached to a POI; its type string is mapped to an ID, and its coordinates are kept
     * as strings and stored as given.
     */
    static class ARContent{
        private static final String TAG = "Poi->ARContent";

        @Expose
        private String url;
        @Expose
        private String type;
        @Expose
        private String title;
        @Expose
        private String lat, lng, alt;

        /** Save relation to DB, return new entry ID*/
        int save(){
            // A missing or empty url stores media ID 0 and adds no media row; savePoiList only
            // calls this when url is non-empty.
            MediaDao mediaDao = new MediaDao();
            int model_id = Utils.isEmpty(url) ? 0 : mediaDao.add(url);
            ContentValues insert = new ContentValues();
            insert.put(DbHelper.ar_type, ARContentModel.typeStringToId(type));
            insert.put(DbHelper.ar_media_id, model_id);
            insert.put(DbHelper.ar_title, title);
            insert.put(DbHelper.ar_lat, lat);
            insert.put(DbHelper.ar_lon, lng);
            insert.put(DbHelper.ar_altitude, alt);
            // insertOrThrow returns the new row ID. Any exception is logged and leaves 0, so
            // callers get 0 instead of an error. The long ID is narrowed to int on return.
            long returnVal = 0;
            try {
                returnVal = App.getDb().insertOrThrow(DbHelper.T_AR_CONTENT, null, insert);
            } catch (Exception e) {
                Log.d(TAG, "DB INSERT to media_cache failed: " + e.getMessage());
            }
            return (int) returnVal;
        }
    }

    @Expose
    @SerializedName("download_data_size")
    public Long downloadDataSize;

    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("description")
    public String description;
    @Expose
    @SerializedName("lat")
    public Double lat;
    @Expose
    @SerializedName("lng")
    public Double lng;
    @Expose
    public Double altitude;
    @Expose
    @SerializedName("alt")
    public Double alt;
    @Expose
    @SerializedName("address")
    public String address;
    @Expose
    @SerializedName("phone")
    public String phone;
    @Expose
    @SerializedName("email")
    public String email;
    @Expose
    @SerializedName("url")
    public String url;



    public static void savePoiList(List<PoiResponse> poiResponsesList) {

        // Models are collected here and written together only after the media transaction has run.
        List<PoiModel2> poisArray = new ArrayList<>();
        MediaDao mediaDao = new MediaDao();
        // Every mediaDao call in the loop belongs to this one transaction, closed by
        // executeTransaction after the loop; an exception inside the loop skips both that call and
        // the POI write.
        mediaDao.startSingleTransaction();

        for (PoiResponse poiResponse :
                poiResponsesList) {
            PoiModel2 poiModel = new PoiModel2();
            // The audio entries are merged into one media model, so each POI gets a single audio
            // resource ID however many language entries the list holds.
            poiModel.audioResId = mediaDao.create(MediaModel.fromFreshgunApi(poiResponse.audio));
            poiModel.thumbResId = mediaDao.add(poiResponse.thumbUrl);

            ArrayList<Integer> photosResIDs = new ArrayList<>();
            // Photo IDs list 360 photos before regular ones; for videos below the order is
            // reversed, regular first and then 360.
            photosResIDs.addAll(mediaDao.add360ListFromUrls(poiResponse.photo360_urls));
            photosResIDs.addAll(mediaDao.addListFromUrls(poiResponse.photo_urls));
            poiModel.setPhotoResIds(photosResIDs);

            ArrayList<Integer> videoResIDs = new ArrayList<>();
            videoResIDs.addAll(mediaDao.addListFromUrls(poiResponse.video_urls));
            videoResIDs.addAll(mediaDao.add360ListFromUrls(poiResponse.video360_urls));
            poiModel.setVideoResIds(videoResIDs);

            List<Integer> arContentResIds = new ArrayList<>();
            if(poiResponse.ar != null && !Utils.isEmpty(poiResponse.ar.url))
                arContentResIds.add(poiResponse.ar.save());
            poiModel.setArContentIds(arContentResIds);

            // Only the first category is kept; a null or empty array gives catId 0, while {7, 3}
            // gives 7.
            poiModel.catId = poiResponse.catIds == null || poiResponse.catIds.length == 0
                    ? 0 : poiResponse.catIds[0];
            poiModel.setId(poiResponse.poiId);
            poiModel.shareUrl = poiResponse.shareUrl;
            poiModel.cityId = poiResponse.cityId;
            poiModel.thumbRate = poiResponse.thumbRate;
            poiModel.tripadvisorRate = poiResponse.tripadvisorRate;
            poiModel.visitTime = poiResponse.visitTime;
            poiModel.name = poiResponse.name;
            poiModel.description = poiResponse.description;
            poiModel.lat = poiResponse.lat;
            // The model names longitude lon, and its altitude is taken from the alt key.
            poiModel.lon = poiResponse.lng;
            poiModel.altitude = poiResponse.alt;
            poiModel.address = poiResponse.address;
            poiModel.phone = poiResponse.phone;
            poiModel.email = poiResponse.email;
            poiModel.url = poiResponse.url;
            poiModel.downloadDataSize = poiResponse.downloadDataSize;

            poisArray.add(poiModel);
        }
        // The media transaction runs before PoiDao.create stores the POIs that hold the IDs
        // gathered above.
        mediaDao.executeTransaction();
        PoiDao poiDao = new PoiDao();
        poiDao.create(poisArray);
    }
}
