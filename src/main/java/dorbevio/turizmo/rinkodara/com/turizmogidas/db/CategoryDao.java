/*
 * Maps category table rows to CategoryModel objects, with the generic Dao doing the querying,
 * inserting and deleting from the table, id column and column list given here. It adds a type
 * lookup by category id, a filter by type, and an id lookup served from a static in-memory list
 * that fills on first use and is dropped whenever a batch of categories is inserted.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Log;

import dorbevio.turizmo.rinkodara.com.turizmogidas.App;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.pois.Models.CategoryModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.db.interfaces.CategorySchema;

import java.util.List;

public class CategoryDao extends Dao<CategoryModel> implements CategorySchema {

    private static final String TAG = CategoryDao.class.getSimpleName();

    @Override
    public String getTable() {
        return TABLE;
    }

    @Override
    public String getIdField() {
        return COLUMN_ID;
    }

    @Override
    protected String[] getColumns() {
        return COLUMNS;
    }

    public String getTypeByCategory(int categoryId) {
        Log.d(TAG, "getTypeByCategory(): " + categoryId);
        String table = DbHelper.T_POI_CATS;
        String selection = DbHelper.cat_id + " = '" + categoryId + "'";
        // Sorting by the row id means that, when several rows share one category id, the one with
        // the lowest _id is read.
        Cursor c = App.getDb().query(table, new String[]{DbHelper.cat_type}, selection, null, null, null, DbHelper.cat_row_id + " ASC", null);
        try {
            // On an empty result moveToNext fails and the getString call throws; the catch lets
            // the method return null, and the cursor is closed in every case.
            c.moveToNext();
            return c.getString(0);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            c.close();
        }
        return null;
    }

    public List<CategoryModel> getByType(String type) {
        // sqlEscapeString quotes the type and doubles inner quotes; a null type becomes the text
        // null through String.valueOf and matches only that literal.
        return getWhere(DbHelper.cat_type + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(type)), DbHelper.cat_id + " ASC");
    }

    @Override
    protected CategoryModel cursorToEntity(Cursor cursor) {
        // Columns are read by position, so getColumns() must list id, type, name, thumbnail
        // resource id and icon name in that order.
        CategoryModel category = new CategoryModel();
        category.setId(cursor.getInt(0));
        category.setType(cursor.getString(1));
        category.setName(cursor.getString(2));
        category.setThumbResId(cursor.getInt(3));
        category.setIconName(cursor.getString(4));
        return category;
    }

    @Override
    public boolean update(CategoryModel entry) {
        return false;
    }

    @Override
    protected ContentValues entityToContentValues(CategoryModel entry) {
        ContentValues initialValues = new ContentValues();
        if (entry.getId() > 0) {
            // keep the given ID (case for manual insertion into database)
            initialValues.put(DbHelper.cat_id, entry.getId());
        }
        initialValues.put(DbHelper.cat_type, entry.getType());
        initialValues.put(DbHelper.pois_name, entry.getName());
        initialValues.put(DbHelper.pois_thumb_res_id, entry.getThumbResId());
        initialValues.put(DbHelper.cat_icon_name, entry.getIconName());
        return initialValues;
    }

    /**
     * Stored categories (a data update, maybe in another language) replace the cached ones.
     */
    @Override
    public boolean create(List<CategoryModel> entries) {
        // Clearing the cache makes the next getCached call reload every row, including the ones
        // inserted here.
        cachedCategories = null;
        return super.create(entries);
    }

    @Override
    public CategoryModel getCached(int id) {
        // The cache is built from getAll once; if that yields an empty list, it stays empty until
        // create clears it.
        if (cachedCategories == null) {
            cachedCategories = getAll();
        }
        for (CategoryModel category : cachedCategories) {
            if (category.getId() == id) {
                return category;
            }
        }
        return null;
    }

    /**
     * Static, so every CategoryDao instance shares this one cache.
     */
    private static List<CategoryModel> cachedCategories;
}
