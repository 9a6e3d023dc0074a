/*
 * Stores media records whose file list is JSON-encoded into a single column, and builds new
 * records from plain URLs. The creating helpers return the ids that create gives back, in input
 * order. Deleting first removes each record's cached files through CacheController and only then
 * removes the rows.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.db;

import android.content.ContentValues;
import android.database.Cursor;

import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.MediaFileModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.MediaModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.apis.CacheController;
import dorbevio.turizmo.rinkodara.com.turizmogidas.db.interfaces.MediaSchema;
import dorbevio.turizmo.rinkodara.com.turizmogidas.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MediaDao extends Dao<MediaModel> implements MediaSchema {

    private String TAG = MediaDao.class.getSimpleName();

    public int add(String url) {
        // An empty URL, as judged by Utils.isEmpty, inserts nothing and returns 0, so a caller
        // receiving 0 knows that no media was stored.
        if (Utils.isEmpty(url)) {
            return 0;
        }
        MediaModel m = new MediaModel.Builder().addFile(url).build();
        return create(m);
    }

    public List<MediaModel> getByType(int type) {
        // Only media with a cache timestamp above 0 match, so a record that was never cached is
        // excluded even when its type fits.
        String where = DbHelper.field_media_type + " = " + type + " AND " + DbHelper.field_media_cache_timestamp + " > 0";
        return getWhere(where, null);
    }

    @Override protected MediaModel cursorToEntity(Cursor c) {
        return new MediaModel.Builder()
                .setId(c.getInt(0))
                .setCachedTimestamp(c.getLong(1))
                .setIs360(c.getInt(2) > 0)
                .addFiles(MediaFileModel.decodeJsonList(c.getString(3)))
                .setType(c.getInt(4))
                .build();
    }

    @Override
    protected ContentValues entityToContentValues(MediaModel entity) {
        ContentValues cv = new ContentValues();
        // An id of 0 or less leaves the id column out of the values, so the insert does not set
        // that column itself.
        if (entity.getId() > 0) {
            cv.put(DbHelper.field_media_id, entity.getId());
        }
        cv.put(DbHelper.field_media_cache_timestamp, entity.getCacheTimestamp());
        cv.put(DbHelper.field_media_is_360, entity.is360());
        cv.put(DbHelper.field_media_urls, MediaFileModel.encodeJsonList(entity.getFiles()));
        cv.put(DbHelper.field_media_type, entity.getType());
        return cv;
    }

    @Override public String getTable() {
        return MEDIA_TABLE;
    }

    @Override public String getIdField() {
        return COLUMN_ID;
    }

    @Override protected String[] getColumns() {
        return MEDIA_COLUMNS;
    }

    @Override
    public void delete(List<MediaModel> oldMedia) {
        // Cache files are removed first, while the models still describe them; the rows are
        // deleted afterwards.
        new CacheController.Builder(oldMedia).build().removeCache();
        super.delete(oldMedia);
    }

    public List<Integer> addListFromUrls(List<String> urls) {

        List<Integer> ids = new ArrayList<>();

        // A null list yields an empty id list. Each URL then gets its own record, without the
        // empty check that add applies, and the ids come back in URL order.
        if (urls == null)
            return ids;

        int id;
        MediaModel model;

        for (String url : urls) {

            model = new MediaModel.Builder().addFile(url).build();
            id = create(model);
            ids.add(id);
        }
        return ids;
    }

    public List<Integer> add360ListFromUrls(List<String> urls) {
        List<Integer> ids = new ArrayList<>();

        int id;
        MediaModel model;

        for (String url : urls) {
            // Works like addListFromUrls, except that each record is flagged as 360 media before
            // it is created.
            model = new MediaModel.Builder().setIs360(true).addFile(url).build();
            id = create(model);
            ids.add(id);
        }

        return ids;
    }
}
