/*
 * Holds one game task from JSON and converts task lists into GameQuestionModel objects,
 * registering their media through a MediaDao passed in by the caller. Appendix and help data are
 * copied for every task. The rest depends on type: route tasks get location, track, radius and
 * display flags, while quiz tasks get question media, answer type and options. Answer options are
 * resolved one by one: photo options are stored as media IDs and empty ones are dropped, which
 * also adjusts the answer's correctOption in place.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.apis.freshgun.response_models.games;

import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.GameHelpModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.GameQuestionModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.db.MediaDao;
import dorbevio.turizmo.rinkodara.com.turizmogidas.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class GameTaskResponse
{
    private static String TAG = "GameTaskResponse";

    @Expose
    @SerializedName("order_nr")
    public Integer orderNr;

    @Expose
    public String type;
    @Expose
    public String text;
    @Expose
    public Double lat;
    @Expose
    public Double lng;
    @Expose
    public Integer radius;
    @Expose
    public String track;
    @Expose
    public GameHelp help;
    @Expose
    public GameQuestion question;
    @Expose
    public GameAnswer answer;

    @Expose
    @SerializedName("show_task_track")
    public Boolean showTaskTrack;
    @Expose
    @SerializedName("show_task_marker")
    public Boolean showTaskMarker;
    @Expose
    @SerializedName("show_left_task_distance")
    public Boolean showLeftTaskDistance;
    @Expose
    @SerializedName("show_finished_track")
    public Boolean showFinishedTrack;

    /**
     * Only these two types fill type-specific data; a task of any other type keeps just its
     * common, appendix and help fields.
     */
    private final static String TYPE_QUIZ = "quiz";
    private final static String TYPE_ROUTE = "route";

    /**
     * The returned models keep the input order, and tasks must not be null since it is looped over
     * directly.
     */
    public static ArrayList<GameQuestionModel> parseGameTaskListStoringMediaToDB(List<GameTaskResponse> tasks, Integer gameID, MediaDao mediaDao) {
        ArrayList<GameQuestionModel> gameTasks = new ArrayList<>();
        for (GameTaskResponse task :
                tasks) {
            gameTasks.add(parseGameTaskStoringMediaToDB(task, gameID, mediaDao));
        }
        return gameTasks;
    }

    private static GameQuestionModel parseGameTaskStoringMediaToDB(GameTaskResponse task, Integer gameId, MediaDao mediaDao) {
        GameQuestionModel model = new GameQuestionModel();

        Integer appendixAudioModelId = null;
        // Appendix audio is added as media only for a non-empty URL, and the URL itself is also
        // kept on the model.
        if(task.answer!=null && task.answer.appendixAudioUrl!=null && !Utils.isEmpty(task.answer.appendixAudioUrl)) {
            appendixAudioModelId = mediaDao.add(task.answer.appendixAudioUrl);
        }

        model.setGameID(gameId)
                .setOrderNr(task.orderNr)
                .setType(task.type)
                .setAppendixText((task.answer != null) ? task.answer.appendixText : null)
                .setAppendixPhotoUrl((task.answer != null) ? task.answer.appendixPhotoUrl : null)
                .setAppendixAudioUrl((task.answer!=null) ? task.answer.appendixAudioUrl:null)
                .setAppendixAudioResId(appendixAudioModelId);

        if(task.help!=null)
        {
            // -1 marks a help entry that has no photo.
            int helpPhotoResId = Utils.isEmpty(task.help.photoUrl) ? -1 : mediaDao.add(task.help.photoUrl);
            model.setHelpModel(new GameHelpModel(task.help.text, helpPhotoResId, task.help.poiId));
        }

        Log.d(TAG, "Saving task.type: " + task.type + ", text: " + task.text);

        // type is dereferenced here, so every task reaching this point needs a non-null type.
        if(task.type.equals(TYPE_ROUTE)){
            // Null display flags count as false.
            model.setText(task.text)
                    .setLat(task.lat)
                    .setLon(task.lng)
                    .setShowFinishedTrack(task.showFinishedTrack != null && task.showFinishedTrack)
                    .setShowTaskTrack(task.showTaskTrack != null && task.showTaskTrack)
                    .setShowTaskMarker(task.showTaskMarker != null && task.showTaskMarker)
                    .setShowLeftTaskDistance(task.showLeftTaskDistance != null && task.showLeftTaskDistance)
                    .setTrack(task.track)
                    .setRadius(task.radius);
        }

        else if(task.type.equals(TYPE_QUIZ))
        {
            // Photo and audio IDs stay null when the question is missing or its URL is empty.
            Integer photosResId = null;
            if (task.question != null && !Utils.isEmpty(task.question.photoUrl)) {
                photosResId = mediaDao.add(task.question.photoUrl);
            }

            Integer audioResId = null;
            if (task.question != null && !Utils.isEmpty(task.question.audioUrl)) {
                audioResId = mediaDao.add(task.question.audioUrl);
            }

            model.setText((task.question!=null) ? task.question.text : null)
                    .setPhotoResID(photosResId)
                    .setAudioResID(audioResId)
                    .setQuestionType((task.question != null) ? task.question.type : null)
                    .setShowFullPhoto(task.question != null && task.question.showFullPhoto != null && task.question.showFullPhoto)
                    .setAnswerType((task.answer != null) ? task.answer.type : null)
                    .setCorrectOption((task.answer != null) ? task.answer.correctOption : null)
                    .setCorrectQrValue((task.answer != null) ? task.answer.correctQRValue : null);

            // correctOption is set a second time because parsing the options may lower it; the
            // value set above is the one from before parsing.
            if(task.answer!=null && task.answer.options!=null)
                model.setOptions(parseAnswerOptionsStoringPhotoToDB(task, mediaDao))
                        .setCorrectOption(task.answer.correctOption);
        }



        return model;
    }

    private static ArrayList<String> parseAnswerOptionsStoringPhotoToDB(GameTaskResponse task, MediaDao mediaDao) {
        ArrayList<String> options = task.answer.options;
        ArrayList<String> parsedOptions = new ArrayList<>();
        // Options that resolve to empty are dropped, and each one dropped before the correct
        // option moves correctOption one place back: ["a","","b"] with 2 becomes ["a","b"] with 1.
        for(int i = 0; i < options.size(); i++){
            String optionValue = resolveOptionValueStoringPhotoToDB(options.get(i), task.answer, mediaDao);
            if(!Utils.isEmpty(optionValue)){
                parsedOptions.add(optionValue);
            } else if (task.answer.correctOption != null && parsedOptions.size() < task.answer.correctOption) {
                task.answer.correctOption--;
            }
        }

        return parsedOptions;
    }

    /** For photo answers the option is stored as media and replaced by its ID */
    private static String resolveOptionValueStoringPhotoToDB(String option, GameAnswer answer, MediaDao mediaDao) {
        // Options of other answer types, and empty options, pass through unchanged; the caller
        // then drops the empty ones.
        String returnValue = option;
        if(GameQuestionModel.ANSWER_TYPE_PHOTO.equals(answer.type) && !Utils.isEmpty(option)){
            returnValue = String.valueOf(mediaDao.add(option));
        }
        return returnValue;
    }





}
