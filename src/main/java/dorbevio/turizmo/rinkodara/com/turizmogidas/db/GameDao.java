/*
 * Maps game rows to GameModel and back, and pairs each game with its questions through a
 * GameQuestionDao held by each instance. Reads by id attach questions with one extra query per
 * game, while city reads return games without them. Creating a list writes every game's questions
 * first and then the games themselves. The cached flag can also be rewritten on its own inside a
 * transaction.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.GameModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.db.interfaces.GameSchema;

import java.util.ArrayList;
import java.util.List;

public class GameDao extends Dao<GameModel> implements GameSchema {

    private String TAG = GameDao.class.getSimpleName();
    private GameQuestionDao questionsDao = new GameQuestionDao();

    /**
     * Reads columns by position, so indices 0–13 must follow the order in which the query returns
     * the schema's columns; the cached flag at index 13 becomes true for any stored value above 0.
     */
    @Override protected GameModel cursorToEntity(Cursor cursor) {

        GameModel g = new GameModel();
        g.setGameID(cursor.getInt(0));
        g.setName(cursor.getString(1));
        g.setDescription(cursor.getString(2));
        g.setOrderNr(cursor.getInt(3));
        g.setCityId(cursor.getInt(4));
        g.setStartLat(cursor.getDouble(5));
        g.setStartLng(cursor.getDouble(6));
        g.setDuration(cursor.getInt(7));
        g.setDistance(cursor.getInt(8));
        g.setDifficulty(cursor.getInt(9));
        g.setPhotosResId(cursor.getInt(10));
        g.setTravelType(cursor.getString(11));
        g.setDataSize(cursor.getLong(12));
        g.setIsCached(cursor.getInt(13) > 0);

        return g;
    }

    @Override
    protected ContentValues entityToContentValues(GameModel entity) {

        ContentValues values = new ContentValues();

        values.put(DbHelper.games_game_id, entity.getId());
        values.put(DbHelper.games_name, entity.getName());
        values.put(DbHelper.games_description, entity.getDescription());
        values.put(DbHelper.games_order_nr, entity.getOrderNr());
        values.put(DbHelper.games_city_id, entity.getCityId());

        values.put(DbHelper.games_start_lat, entity.getStartLat());
        values.put(DbHelper.games_start_lng, entity.getStartLng());
        values.put(DbHelper.games_duration, entity.getDuration());
        values.put(DbHelper.games_distance, entity.getDistance());
        values.put(DbHelper.games_difficulty, entity.getDifficulty());
        values.put(DbHelper.games_photo_res_id, entity.getPhotosResId());
        values.put(DbHelper.games_travel_type, entity.getTravelType());
        values.put(DbHelper.games_data_size, entity.getDataSizeKb());
        // Stored as 1 or 0 so that the read side's greater-than-zero test gives the same flag
        // back.
        values.put(DbHelper.games_is_cached, entity.isCached() ? 1 : 0);

        return values;
    }

    @Override public String getTable() {
        return TABLE;
    }

    @Override public String getIdField() {
        return COLUMN_ID;
    }

    @Override protected String[] getColumns() {
        return COLUMNS;
    }

    /**
     * Returns an empty list without querying; games are loaded through getByIds or getByCityId
     * instead.
     */
    @Deprecated
    @Override public List<GameModel> getAll() {
        return new ArrayList<>();
    }

    public void updateCachedStatus(GameModel entity) {

        Log.d(TAG, "save()");
        ContentValues values = new ContentValues();
        values.put(DbHelper.games_is_cached, entity.isCached());

        // The update runs inside a transaction, and the success mark is set only after update
        // returns without throwing. The finally block ends the transaction even when an
        // SQLiteException was caught. The exception is printed, not rethrown, so the caller gets
        // no sign that the update failed.
        db().beginTransaction();
        try {
            db().update(
                    getTable(),
                    values,
                    DbHelper.games_game_id + "=?",
                    new String[] { String.valueOf(entity.getId()) });

            DbHelper.getDb().setTransactionSuccessful();
            Log.d(TAG, "Game saved succesfully");
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            DbHelper.getDb().endTransaction();
        }
    }

    @Override public List<GameModel> getByIds(int[] gamesId) {

        List<GameModel> games = super.getByIds(gamesId);

        for (GameModel game : games) {
            // Questions are loaded with one query per game, so three returned games cost three
            // question queries after the game lookup.
            game.setQuestions(questionsDao.getByGameId(game.getId()));
        }

        return games;
    }

    public List<GameModel> getByCityId(int id) {

        // The int id is concatenated straight into the where clause, so only digits and a sign can
        // reach it.
        String where = DbHelper.games_city_id + "=" + id;

        return getWhere(where, null);
    }

    /**
     * Questions are inserted before the games themselves, so questions may be stored even if the
     * game insert fails; false when either insert fails.
     */
    @Override public boolean create(List<GameModel> entities) {

        boolean questionsCreated = true;
        for (GameModel game : entities) {
            // The &= operator does not short-circuit, so every game's questions are still written
            // after a failure. With three games where the second insert fails, the third is still
            // attempted and the flag stays false.
            questionsCreated &= questionsDao.create(game.getQuestions());
        }

        return super.create(entities) && questionsCreated;
    }
}
