/*
 * Describes one task of a game, with a type, text, a destination point and radius for routes,
 * optional photo and audio, answer options and an optional help. Media ids default to -1 and are
 * turned into MediaModel objects lazily on first request. Photo answer options are the exception:
 * setOptions resolves them at once. getBelongingMedia gathers this task's own media, getAllMedia
 * adds media of a help POI loaded through PoiDao, and both need the help model to be set. Public
 * setters return this, so a task can be built in one chained expression.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.Models;

import android.text.Spanned;

import com.mapbox.mapboxsdk.geometry.LatLng;

import dorbevio.turizmo.rinkodara.com.turizmogidas.db.PoiDao;
import dorbevio.turizmo.rinkodara.com.turizmogidas.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GameQuestionModel extends MyObject implements Serializable {

    private static String TAG = "GameQuestionModel";

    public static String TYPE_QUIZ = "quiz";
    public static String TYPE_NAVIGATION = "route";


    /**
     * setOptions compares answerType with ANSWER_TYPE_PHOTO to decide whether the options are
     * media ids.
     */
    public static String ANSWER_TYPE_QR = "qr";
    public static String ANSWER_TYPE_TEXT = "text";
    public static String ANSWER_TYPE_PHOTO = "foto";


    public static String QUESTION_TYPE_TEXT = "text";
    public static String QUESTION_TYPE_PHOTO = "fototext";
    public static String QUESTION_TYPE_AUDIO = "audio";

    public static String QUESTION_ID = "question_id";

    static String[] selectColumns = {
    };


    private Integer taskID;
    private Integer gameID;
    private Integer orderNr;
    private String type;
    private String text;
    private Double lat;
    private Double lng;
    private Boolean showFinishedTrack;
    private Boolean showTaskTrack;
    private Boolean showTaskMarker;
    private Boolean showLeftTaskDistance;
    private String track;
    /**
     * Cache for getRouteDestinationLatLng. It is built once from lat and lng and is not rebuilt
     * when they change later.
     */
    private LatLng mapboxDestinationLatLng = null;
    private Integer radius;
    private String questionType;
    private Boolean showFullPhoto;
    private Integer photoResID;
    private Integer audioResID;
    private String appendixText;
    private String appendixPhotoUrl;
    private String appendixAudioUrl;
    private String answerType;
    private ArrayList<String> options;
    private ArrayList<Integer> photoOptions;
    /**
     * Starts as an empty list so that getBelongingMedia can add it even when the task has no photo
     * options.
     */
    private ArrayList<MediaModel> photoOptionsMedia = new ArrayList<>();
    private Integer correctOption;
    private String correctQrValue;
    private MediaModel audioMedia;
    private MediaModel photoMedia;
    private Integer appendixAudioResID;
    private GameHelpModel helpModel;


    /**
     * The -1 ids make the lazy media getters skip the lookup until a positive id is set; appendix
     * audio starts the same way.
     */
    public GameQuestionModel() {
        this.photoResID = -1;
        this.audioResID = -1;
        this.appendixAudioResID = -1;
    }

    public ArrayList<Integer> getPhotoOptions() {
        return photoOptions;
    }

    private void setPhotoOptions(ArrayList<Integer> photoOptions) {
        this.photoOptions = photoOptions;
    }

    public ArrayList<MediaModel> getPhotoOptionsMedia() {
        return photoOptionsMedia;
    }

    private void setPhotoOptionsMedia(ArrayList<MediaModel> photoOptionsMedia) {
        this.photoOptionsMedia = photoOptionsMedia;
    }


    public Integer getTaskID() {
        return taskID;
    }

    /**
     * Like every setter here except the two private ones, returns this for chaining.
     */
    public GameQuestionModel setTaskID(Integer taskID) {
        this.taskID = taskID;
        return this;
    }

    public Integer getGameID() {
        return gameID;
    }

    public GameQuestionModel setGameID(Integer gameID) {
        this.gameID = gameID;
        return this;
    }

    public Integer getOrderNr() {
        return orderNr;
    }

    public GameQuestionModel setOrderNr(Integer orderNr) {
        this.orderNr = orderNr;
        return this;
    }

    public String getType() {
        return type;
    }

    public GameQuestionModel setType(String type) {
        this.type = type;
        return this;
    }

    public String getText() {
        return text;
    }

    public Spanned getTextForUI() {
        return Utils.fromHtml(text);
    }

    public GameQuestionModel setText(String text) {
        this.text = text;
        return this;
    }

    public Double getLat() {
        return lat;
    }

    public GameQuestionModel setLat(Double lat) {
        this.lat = lat;
        return this;
    }

    /**
     * getLon and setLon are the accessors of the lng field.
     */
    public Double getLon() {
        return lng;
    }

    public GameQuestionModel setLon(Double lon) {
        this.lng = lon;
        return this;
    }

    public Boolean getShowFinishedTrack() {
        return showFinishedTrack;
    }

    public GameQuestionModel setShowFinishedTrack(Boolean showFinishedTrack) {
        this.showFinishedTrack = showFinishedTrack;
        return this;
    }

    public Boolean getShowTaskTrack() {
        return showTaskTrack;
    }

    public GameQuestionModel setShowTaskTrack(Boolean showTaskTrack) {
        this.showTaskTrack = showTaskTrack;
        return this;
    }


    public Boolean getShowTaskMarker() {
        return showTaskMarker;
    }

    public GameQuestionModel setShowTaskMarker(Boolean showTaskMarker) {
        this.showTaskMarker = showTaskMarker;
        return this;
    }


    public Boolean getShowLeftTaskDistance() {
        return showLeftTaskDistance;
    }

    public GameQuestionModel setShowLeftTaskDistance(Boolean showLeftTaskDistance) {
        this.showLeftTaskDistance = showLeftTaskDistance;
        return this;
    }

    public String getTrack() {
        return track;
    }

    public GameQuestionModel setTrack(String track) {
        this.track = track;
        return this;
    }

    public Integer getRouteDestinationRadius() {
        return radius;
    }

    public GameQuestionModel setRadius(Integer radius) {
        this.radius = radius;
        return this;
    }

    public String getQuestionType() {
        return questionType;
    }

    public GameQuestionModel setQuestionType(String questionType) {
        this.questionType = questionType;
        return this;
    }

    public Boolean getShowFullPhoto() {
        return showFullPhoto;
    }


    public GameQuestionModel setShowFullPhoto(Boolean showFullPhoto) {
        this.showFullPhoto = showFullPhoto;
        return this;
    }


    public String getAnswerType() {
        return answerType;
    }

    public GameQuestionModel setAnswerType(String answerType) {
        this.answerType = answerType;
        return this;
    }

    public ArrayList<String> getOptions() {
        return options;
    }

    /**
     * answerType must be set before this call, since the photo check reads it. For a photo answer,
     * each option must parse as an integer, or Integer.parseInt throws NumberFormatException, and
     * a null list throws in the loop. For example, options "12" and "7" give photoOptions [12, 7]
     * and two media looked up by those ids. For other answer types, photoOptions and
     * photoOptionsMedia keep their previous values.
     */
    public GameQuestionModel setOptions(ArrayList<String> options) {

        this.options = options;

        // Photo answers carry media ids as their options
        if (getAnswerType() != null && getAnswerType().equals(ANSWER_TYPE_PHOTO)) {

            // Fresh lists replace the old ones, so calling again swaps the options rather than
            // appending to them.
            ArrayList<MediaModel> photoOptionsMedia = new ArrayList<>();
            ArrayList<Integer> photoOptions = new ArrayList<>();
            for (String id : options) {

                int resId = Integer.parseInt(id);
                photoOptions.add(resId);

                photoOptionsMedia.add(MediaModel.byId(resId));
            }

            setPhotoOptions(photoOptions);
            setPhotoOptionsMedia(photoOptionsMedia);


        }
        return this;
    }

    public Integer getCorrectOption() {
        return correctOption;
    }

    public GameQuestionModel setCorrectOption(Integer correctOption) {
        this.correctOption = correctOption;
        return this;
    }

    public String getCorrectQrValue() {
        return correctQrValue;
    }

    public GameQuestionModel setCorrectQrValue(String correctQrValue) {
        this.correctQrValue = correctQrValue;
        return this;
    }

    public String getAppendixText() {
        return appendixText;
    }

    public GameQuestionModel setAppendixText(String appendixText) {
        this.appendixText = appendixText;
        return this;
    }

    public String getAppendixPhotoUrl() {
        return appendixPhotoUrl;
    }

    public GameQuestionModel setAppendixPhotoUrl(String appendixPhotoUrl) {
        this.appendixPhotoUrl = appendixPhotoUrl;
        return this;
    }

    public String getAppendixAudioUrl() {
        return appendixAudioUrl;
    }

    public GameQuestionModel setAppendixAudioUrl(String appendixAudioUrl) {
        this.appendixAudioUrl = appendixAudioUrl;
        return this;
    }


    public Integer getPhotoResID() {
        return photoResID;
    }

    public GameQuestionModel setPhotoResID(Integer photoResID) {
        this.photoResID = photoResID;
        return this;
    }

    public Integer getAudioResID() {
        return audioResID;
    }

    public GameQuestionModel setAudioResID(Integer audioResID) {
        this.audioResID = audioResID;
        return this;
    }

    public Integer getAppendixAudioResID() {
        return appendixAudioResID;
    }

    public GameQuestionModel setAppendixAudioResId(Integer id) {
        this.appendixAudioResID = id;
        return this;
    }

    /**
     * Resolved once and kept; a lookup that returns null is retried on the next call.
     */
    public MediaModel getPhotoMedia() {
        if (photoMedia == null && photoResID > 0) {
            photoMedia = MediaModel.byId(photoResID);
        }
        return photoMedia;
    }

    /**
     * Same lazy lookup as getPhotoMedia, keyed by audioResID.
     */
    public MediaModel getAudioMedia() {
        if (audioMedia == null && audioResID > 0) {
            audioMedia = MediaModel.byId(audioResID);
        }
        return audioMedia;
    }

    /**
     * Starts from the fresh list returned by getBelongingMedia, so adding to it changes nothing
     * stored here. The help POI is loaded through PoiDao only for a positive POI id, and a missing
     * POI adds nothing. Each call queries PoiDao anew.
     */
    @Override
    public List<MediaModel> getAllMedia() {
        List<MediaModel> mediaList = getBelongingMedia();

        if (getHelp().getPoiId() > 0) {
            PoiModel2 poi = (new PoiDao().get(getHelp().getPoiId()));
            if (poi != null) {
                mediaList.addAll(poi.getAllMedia());
            }
        }

        return mediaList;

    }

    /**
     * Adds audio, photo, each photo option and the help photo, in that order. Entries may be null,
     * since missing media are not filtered here; GameModel removes them. helpModel must be set, or
     * getHelp().getPhotoMedia() throws.
     */
    @Override
    public List<MediaModel> getBelongingMedia() {
        List<MediaModel> mediaList = new ArrayList<>();
        mediaList.add(getAudioMedia());
        mediaList.add(getPhotoMedia());
        mediaList.addAll(getPhotoOptionsMedia());

        mediaList.add(getHelp().getPhotoMedia());

        return mediaList;
    }

    @Override
    public int getId() {
        return 0;
    }

    /**
     * Returns null until setHelpModel is called, and both media getters depend on it being set.
     */
    public GameHelpModel getHelp() {
        return helpModel;
    }

    public GameQuestionModel setHelpModel(GameHelpModel helpModel) {
        this.helpModel = helpModel;
        return this;
    }

    /**
     * Built once from lat and lng, which must both be non-null to unbox. Later setLat or setLon
     * calls do not change the returned LatLng.
     */
    public LatLng getRouteDestinationLatLng() {
        if (mapboxDestinationLatLng == null) {
            mapboxDestinationLatLng = new LatLng(getLat(), getLon());
        }

        return mapboxDestinationLatLng;
    }
}
