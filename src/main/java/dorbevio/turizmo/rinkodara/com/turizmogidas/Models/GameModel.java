/*
 * Describes one game: its descriptive fields, an optional cover photo resolved by media id, and
 * its list of questions. The two media getters collect the cover photo plus each question's media
 * into one list with nulls dropped, so the questions list must be set before either is called.
 * Display helpers format name, description, distance and duration. deleteCache clears the cached
 * flag and persists it through GameDao.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.Models;

import android.text.Html;
import android.text.Spanned;
import android.util.Log;

import dorbevio.turizmo.rinkodara.com.turizmogidas.db.Dao;
import dorbevio.turizmo.rinkodara.com.turizmogidas.db.GameDao;
import dorbevio.turizmo.rinkodara.com.turizmogidas.utils.PrettyTime;
import dorbevio.turizmo.rinkodara.com.turizmogidas.utils.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GameModel extends MyObject {

    private static String TAG = "GameModel";
    public static String GAME_ID = "game_id";

    /**
     * Zero means no cover photo; getPhotoMedia only looks up positive ids.
     */
    private Integer photosResId = 0;
    private Integer gameID;

    private String name;
    private String description;
    private Integer orderNr;
    private Integer cityId;
    private Double startLat;
    private Double startLng;
    private Integer duration;
    private Integer distance;
    private Integer difficulty;
    private String travelType;
    private Long dataSize;
    /**
     * Cache for the looked-up cover photo, filled on the first call of getPhotoMedia.
     */
    private MediaModel photoMedia;
    private List<GameQuestionModel> questions;
    private boolean isCached;

    public GameModel() {}

    public GameModel(int id) {
        Log.d(TAG, "GameModel()");
        this.gameID = id;
    }

    /**
     * Uses each question's getAllMedia, which also takes in the media of a help POI. Nulls from
     * missing photos are removed at the end.
     */
    @Override
    public List<MediaModel> getAllMedia() {
        List<MediaModel> mediaList = new ArrayList<>();

        mediaList.add(getPhotoMedia());

        for (GameQuestionModel question : questions) {
            mediaList.addAll(question.getAllMedia());
        }

        mediaList.removeAll(Collections.singleton(null));
        return mediaList;
    }
    /**
     * Differs from getAllMedia only in taking each question's getBelongingMedia, which leaves out
     * help POI media, and in logging, including a Dao.printEntryIds call on the result.
     */
    @Override
    public List<MediaModel> getBelongingMedia() {
        Log.d(TAG, "getBelongingMedia()");


        List<MediaModel> mediaList = new ArrayList<>();

        mediaList.add(getPhotoMedia());

        for (GameQuestionModel question : questions) {
            mediaList.addAll(question.getBelongingMedia());
        }

        mediaList.removeAll(Collections.singleton(null));

        Log.d(TAG, "Deleting game media");
        Dao.printEntryIds(TAG, mediaList);
        return mediaList;
    }

    public void setPhotosResId(int photosResId) {
        this.photosResId = photosResId;
    }

    /**
     * A failed lookup leaves photoMedia null, so the next call tries MediaModel.byId again.
     */
    public MediaModel getPhotoMedia() {
        if (photoMedia == null && photosResId > 0) {
            photoMedia = MediaModel.byId(photosResId);
        }
        return photoMedia;
    }

    public boolean isCached() {
        return isCached;
    }

    /**
     * Unboxes gameID, so it must be set first, either by the int constructor or by setGameID.
     */
    @Override
    public int getId() {
        return gameID;
    }

    public void setGameID(Integer gameID) {
        this.gameID = gameID;
    }

    public String getName() {
        return name;
    }

    public Spanned getNameForUI() {
        return Utils.fromHtml(name);
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getPhotosResId() {
        return photosResId;
    }

    public void setPhotosResId(Integer photos) {
        this.photosResId = photos;
    }

    public Integer getOrderNr() {
        return orderNr;
    }

    public void setOrderNr(Integer orderNr) {
        this.orderNr = orderNr;
    }

    public Integer getCityId() {
        return cityId;
    }

    public void setCityId(Integer cityId) {
        this.cityId = cityId;
    }

    public Double getStartLat() {
        return startLat;
    }

    public void setStartLat(Double startLat) {
        this.startLat = startLat;
    }

    public Double getStartLng() {
        return startLng;
    }

    public void setStartLng(Double startLng) {
        this.startLng = startLng;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public Integer getDistance() {
        return distance;
    }

    /**
     * Returns an empty string for zero or negative distances. Otherwise it divides by 1000 and
     * shows at most one decimal, so 2340 gives "2.3" and 3000 gives "3". distance must be non-null
     * because the comparison unboxes it.
     */
    public String getFormatedDistance() {
        if (getDistance() <= 0) return "";
        return new DecimalFormat("0.#").format(getDistance() / 1000.0);
    }


    public void setDistance(Integer distance) {
        this.distance = distance;
    }

    public Integer getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(Integer difficulty) {
        this.difficulty = difficulty;
    }

    public String getTravelType() {
        return travelType;
    }

    public void setTravelType(String travelType) {
        this.travelType = travelType;
    }

    public Long getDataSize() {
        return dataSize;
    }

    public void setDataSize(Long dataSize) {
        this.dataSize = dataSize;
    }

    public Spanned getHtmlDescription() {
        return Html.fromHtml(getDescription());
    }

    /**
     * Zero or negative durations give an empty string. Otherwise PrettyTime in full format renders
     * the duration, which must be non-null.
     */
    public String getPrettyTime() {

        if (getDuration() <= 0) return "";


        PrettyTime prettyTime = new PrettyTime();
        prettyTime.setFormat(PrettyTime.FULL_FORMAT);
        return prettyTime.getDurationString(getDuration());
    }

    public void setQuestions(List<GameQuestionModel> questions) {
        this.questions = questions;
    }

    public List<GameQuestionModel> getQuestions() {
        return questions;
    }

    public void setIsCached(boolean isCached) {
        this.isCached = isCached;
    }

    public Long getDataSizeKb() {
        return dataSize;
    }

    public void setDataSize(long dataSize) {
        this.dataSize = dataSize;
    }

    /**
     * The flag is cleared before the DAO call so that updateCachedStatus receives the model in its
     * new state.
     */
    public void deleteCache() {
        setIsCached(false);
        (new GameDao()).updateCachedStatus(this);
    }
}
