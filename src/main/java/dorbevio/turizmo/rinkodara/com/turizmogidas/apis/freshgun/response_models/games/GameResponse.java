/*
 * Holds one game from the JSON server response and stores a list of games. saveGamesList runs
 * every game through parseToModelStoringMediaToDB inside one MediaDao transaction. That method
 * parses the tasks through GameTaskResponse, adds the game photo as media and fills a GameModel.
 * Once all games are prepared, the media transaction is executed and GameDao stores the models
 * together.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.apis.freshgun.response_models.games;

import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.GameModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.GameQuestionModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.db.GameDao;
import dorbevio.turizmo.rinkodara.com.turizmogidas.db.MediaDao;
import dorbevio.turizmo.rinkodara.com.turizmogidas.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class GameResponse {
    private static String TAG = "GameResponse";

    @Expose
    @SerializedName("game_id")
    public Integer game_id;
    @Expose
    @SerializedName("city_id")
    public Integer cityId;
    @Expose
    @SerializedName("photo_url")
    public String photoUrl;
    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("description")
    public String description;
    @Expose
    @SerializedName("order_nr")
    public Integer orderNr;
    @Expose
    @SerializedName("start_lat")
    public Double startLat;
    @Expose
    @SerializedName("start_lng")
    public Double startLng;
    @Expose
    @SerializedName("duration")
    public Integer duration;
    @Expose
    @SerializedName("distance")
    public Integer distance;
    @Expose
    @SerializedName("difficulty")
    public Integer difficulty;
    @Expose
    @SerializedName("travel_type")
    public String travelType;
    @Expose
    @SerializedName("download_data_size")
    public Long downloadDataSize;
    /**
     * Must be present for every game, since task parsing loops over this list directly.
     */
    @Expose
    @SerializedName("tasks")
    public List<GameTaskResponse> tasks;
    /** Numeric string; a value greater than zero marks the game as cached */
    @Expose
    @SerializedName("games_is_cached")
    public String gameIsCached;


    //Methods

    public static void saveGamesList(List<GameResponse> gameList) {
        Log.d(TAG, "saveGamesList()");
        MediaDao mediaDao = new MediaDao();
        // The same DAO, and so the same transaction, is passed on to task parsing, so task media
        // joins it too.
        mediaDao.startSingleTransaction();
        // Used only to log how long preparing the models took.
        long time = System.nanoTime();

        List<GameModel> gameModelList = new ArrayList<>();
        for (GameResponse gameResponse :
                gameList) {
            GameModel model = parseToModelStoringMediaToDB(gameResponse, mediaDao);
            gameModelList.add(model);
        }
        Log.d(TAG, "save(): prepared data in " + Utils.duration(time));
        // Executed after all games and tasks are prepared, and before GameDao.create stores the
        // models that refer to this media.
        mediaDao.executeTransaction();
        new GameDao().create(gameModelList);
    }

    /** Builds the game model, storing its media to DB */
    private static GameModel parseToModelStoringMediaToDB(GameResponse gameResponse, MediaDao mediaDao) {

        GameModel model = new GameModel();
        // Tasks are parsed first; this adds their media to the shared transaction and tags each
        // task with this game's ID.
        ArrayList<GameQuestionModel> tasks = GameTaskResponse
                .parseGameTaskListStoringMediaToDB(gameResponse.tasks, gameResponse.game_id, mediaDao);

        // A missing or empty photo URL leaves the photo ID null and adds no media.
        Integer photosResId = Utils.isEmpty(gameResponse.photoUrl) ?
                null : mediaDao.add(gameResponse.photoUrl);

        model.setQuestions(tasks);
        model.setGameID(gameResponse.game_id);
        model.setName(gameResponse.name);
        model.setDescription(gameResponse.description);
        model.setOrderNr(gameResponse.orderNr);
        model.setCityId(gameResponse.cityId);
        model.setStartLat(gameResponse.startLat);
        model.setStartLng(gameResponse.startLng);
        model.setDuration(gameResponse.duration);
        model.setDistance(gameResponse.distance);
        model.setDifficulty(gameResponse.difficulty);
        model.setPhotosResId(photosResId);
        model.setTravelType(gameResponse.travelType);
        model.setDataSize(gameResponse.downloadDataSize);
        // Cached only when the string parses to a number above zero: "1" gives true, while "0" or
        // a missing key gives false. A non-numeric value makes parseInt throw, which aborts the
        // whole save before the transaction runs.
        model.setIsCached(gameResponse.gameIsCached != null && Integer.parseInt(gameResponse.gameIsCached) > 0);
        return model;
    }

}
