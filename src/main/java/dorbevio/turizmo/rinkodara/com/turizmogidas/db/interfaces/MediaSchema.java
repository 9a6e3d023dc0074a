/*
 * Names the media cache table, its id column and five columns of a cached media row; the table and
 * list names carry a MEDIA_ prefix.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.db.interfaces;

import dorbevio.turizmo.rinkodara.com.turizmogidas.db.DbHelper;

public interface MediaSchema {
    String MEDIA_TABLE = DbHelper.T_MEDIA_CACHE;
    String COLUMN_ID= DbHelper.field_media_id;
    String[] MEDIA_COLUMNS = new String[]{
            DbHelper.field_media_id,
            DbHelper.field_media_cache_timestamp,
            DbHelper.field_media_is_360,
            DbHelper.field_media_urls,
            DbHelper.field_media_type,
    };
}
