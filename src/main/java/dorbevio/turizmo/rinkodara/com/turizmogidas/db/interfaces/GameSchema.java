/*
 * Gives the games table name, its id column and the fourteen columns of a game row, all from
 * DbHelper constants.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.db.interfaces;

import dorbevio.turizmo.rinkodara.com.turizmogidas.db.DbHelper;

public interface GameSchema {
    String TABLE = DbHelper.T_GAMES;
    String COLUMN_ID = DbHelper.games_game_id;
    /**
     * The id comes first; code that reads cursor values by position depends on this order.
     */
    String[] COLUMNS = new String[]{
            DbHelper.games_game_id,
            DbHelper.games_name,
            DbHelper.games_description,
            DbHelper.games_order_nr,
            DbHelper.games_city_id,
            DbHelper.games_start_lat,
            DbHelper.games_start_lng,
            DbHelper.games_duration,
            DbHelper.games_distance,
            DbHelper.games_difficulty,
            DbHelper.games_photo_res_id,
            DbHelper.games_travel_type,
            DbHelper.games_data_size,
            DbHelper.games_is_cached,
    };
}
