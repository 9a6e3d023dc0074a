/*
 * Maps game task rows to GameQuestionModel and back, folding three help columns into a
 * GameHelpModel and spreading up to four answer options over separate columns. Reads are
 * positional: columns 0–25 fill the model, and columns 26–29 hold the options. The options are
 * read only for tasks whose type is not navigation. Writes emit all four option columns and set
 * the unused ones to null.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.db;

import android.content.ContentValues;
import android.database.Cursor;

import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.GameHelpModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.GameQuestionModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.db.interfaces.GameQuestionSchema;
import dorbevio.turizmo.rinkodara.com.turizmogidas.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class GameQuestionDao extends Dao<GameQuestionModel> implements GameQuestionSchema {

    /**
     * Number of option columns, option0 to option3; the read side maps option i to cursor index 26
     * + i, so option 3 is read from index 29.
     */
    public static final int NUMBER_OF_QUIZ_ANSWERS_TO_PUT_TO_DB = 4;
    private static String TAG = "GameQuestionDao";

    public List<GameQuestionModel> getByGameId(int id) {

        // The int game id is concatenated into the where clause, so only digits and a sign can
        // reach it.
        String where = DbHelper.game_tasks_game_id + "=" + id;

        return getWhere(where, null);
    }

    @Override public String getTable() {
        return TABLE_GAME_QUESTION;
    }

    @Override public String getIdField() {
        return ID_COLUMN_GAME_QUESTION;
    }

    @Override protected String[] getColumns() {
        return COLUMNS_GAME_QUESTION;
    }

    @Override protected GameQuestionModel cursorToEntity(Cursor cursor) {

        GameQuestionModel g = new GameQuestionModel();

        // Each setter returns the model, so the whole row is mapped in one chain. Indices 23–25 go
        // to the GameHelpModel constructor in the same order in which the write side stores help
        // text, help photo id and help point id.
        g.setTaskID(cursor.getInt(0))
                .setGameID(cursor.getInt(1))
                .setOrderNr(cursor.getInt(2))
                .setType(cursor.getString(3))
                .setText(cursor.getString(4))
                .setLat(cursor.getDouble(5))
                .setLon(cursor.getDouble(6))
                .setShowFinishedTrack(cursor.getInt(7) > 0)
                .setShowTaskTrack(cursor.getInt(8) > 0)
                .setShowTaskMarker(cursor.getInt(9) > 0)
                .setShowLeftTaskDistance(cursor.getInt(10) > 0)
                .setTrack(cursor.getString(11))
                .setRadius(cursor.getInt(12))
                .setQuestionType(cursor.getString(13))
                .setPhotoResID(cursor.getInt(14))
                .setShowFullPhoto(cursor.getInt(15) > 0)
                .setAudioResID(cursor.getInt(16))
                .setAnswerType(cursor.getString(17))
                .setCorrectOption(cursor.getInt(18))
                .setCorrectQrValue(cursor.getString(19))
                .setAppendixText(cursor.getString(20))
                .setAppendixPhotoUrl(cursor.getString(21))
                .setAppendixAudioUrl(cursor.getString(22))
                .setHelpModel(new GameHelpModel(
                        cursor.getString(23),
                        cursor.getInt(24),
                        cursor.getInt(25)
                ));

        // Navigation tasks carry no answers, so options are not set for them at all.
        if (!g.getType().equals(GameQuestionModel.TYPE_NAVIGATION)) {

            ArrayList<String> options = new ArrayList<>();

            for (int i = 0; i < NUMBER_OF_QUIZ_ANSWERS_TO_PUT_TO_DB; i++) {

                // Empty options are dropped, so the list compacts. Stored options A, empty, C, D
                // read back as [A, C, D], and writing that list back later puts C into option1 and
                // D into option2.
                String option = cursor.getString(i + 26);
                if (!Utils.isEmpty(option)) options.add(option);
            }

            g.setOptions(options);
        }

        return g;
    }

    @Override protected ContentValues entityToContentValues(GameQuestionModel entity) {

        ContentValues values = new ContentValues();

        values.put(DbHelper.game_tasks_task_id, entity.getTaskID());
        values.put(DbHelper.game_tasks_game_id, entity.getGameID());
        values.put(DbHelper.game_tasks_order_nr, entity.getOrderNr());
        values.put(DbHelper.game_tasks_type, entity.getType());
        values.put(DbHelper.game_tasks_text, entity.getText());
        values.put(DbHelper.game_tasks_lat, entity.getLat());
        values.put(DbHelper.game_tasks_lng, entity.getLon());
        values.put(DbHelper.game_tasks_show_finished_track, entity.getShowFinishedTrack());
        values.put(DbHelper.game_tasks_show_task_track, entity.getShowTaskTrack());
        values.put(DbHelper.game_tasks_show_task_marker, entity.getShowTaskMarker());
        values.put(DbHelper.game_tasks_show_left_task_distance, entity.getShowLeftTaskDistance());
        values.put(DbHelper.game_tasks_track, entity.getTrack());

        // The radius column is filled from getRouteDestinationRadius and read back through
        // setRadius at index 12.
        values.put(DbHelper.game_tasks_radius, entity.getRouteDestinationRadius());
        values.put(DbHelper.game_tasks_question_type, entity.getQuestionType());
        values.put(DbHelper.game_tasks_photo_res_id, entity.getPhotoResID());
        values.put(DbHelper.game_tasks_show_full_photo, entity.getShowFullPhoto());
        values.put(DbHelper.game_tasks_audio_res_id, entity.getAudioResID());
        values.put(DbHelper.game_tasks_answer_type, entity.getAnswerType());
        values.put(DbHelper.game_tasks_correct_option, entity.getCorrectOption());
        values.put(DbHelper.game_tasks_correct_qr_value, entity.getCorrectQrValue());
        values.put(DbHelper.game_tasks_appendix_text, entity.getAppendixText());
        values.put(DbHelper.game_tasks_appendix_photo_url, entity.getAppendixPhotoUrl());
        values.put(DbHelper.game_tasks_appendix_audio_url, entity.getAppendixAudioUrl());

        GameHelpModel help = entity.getHelp();
        // A model without help still writes all three help columns, as null, rather than leaving
        // them out of the values.
        values.put(DbHelper.game_tasks_help_text, (help != null) ? help.getText() : null);
        values.put(DbHelper.game_tasks_help_photo_res_id, (help != null) ? help.getPhotoResId() : null);
        values.put(DbHelper.game_tasks_help_poi_id, (help != null) ? help.getPoiId() : null);

        ArrayList<String> options = entity.getOptions();

        for (int i = 0; i < NUMBER_OF_QUIZ_ANSWERS_TO_PUT_TO_DB; i++) {

            // Missing or short option lists pad the remaining columns with null, and options past
            // the fourth are not written. For example, two options fill option0 and option1 and
            // set option2 and option3 to null.
            if (options == null || i >= options.size()) {
                // The cast selects the String overload of ContentValues.put, since a bare null
                // would match several overloads.
                values.put(DbHelper.game_tasks_option + i, (String) null);
            } else {
                values.put(DbHelper.game_tasks_option + i, options.get(i));
            }
        }

        return values;
    }
}
