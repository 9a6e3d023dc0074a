/*
 * Gives the cities table name, its id column and three columns for a city row, all from DbHelper
 * constants, id first.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.db.interfaces;

import dorbevio.turizmo.rinkodara.com.turizmogidas.db.DbHelper;

public interface CitySchema {
    String TABLE = DbHelper.T_CITIES;
    String COLUMN_ID = DbHelper.cities_id;
    String[] COLUMNS = new String[]{
            DbHelper.cities_id,
            DbHelper.cities_name,
            DbHelper.cities_photo_res_id,
    };
}
