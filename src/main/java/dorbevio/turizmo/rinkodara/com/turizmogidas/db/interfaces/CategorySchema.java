/*
 * Gives the table name, id column and five columns used for category rows, each from a DbHelper
 * constant, id first.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.db.interfaces;

import dorbevio.turizmo.rinkodara.com.turizmogidas.db.DbHelper;

public interface CategorySchema {
    String TABLE = DbHelper.T_POI_CATS;
    String COLUMN_ID = DbHelper.cat_id;
    String[] COLUMNS = new String[]{
            DbHelper.cat_id,
            DbHelper.cat_type,
            DbHelper.cat_name,
            DbHelper.cat_thumb_res_id,
            DbHelper.cat_icon_name,
    };
}
