package dorbevio.turizmo.rinkodara.com.turizmogidas.db;

import android.content.ContentValues;
import android.database.Cursor;

import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.CityModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.db.interfaces.CitySchema;

/**
 * Row access for the city table, mapping rows to CityModel.
 */
public class CityDao extends Dao<CityModel> implements CitySchema{

    private String TAG = CityDao.class.getSimpleName();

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

    /**
     * Provide fresh new CityModel instance based on given database cursor
     *
     * @return created object with initialized values
     */
    @Override
    protected CityModel cursorToEntity(Cursor cursor) {
        CityModel city = new CityModel();
        city.setId(cursor.getInt(0));
        city.setName(cursor.getString(1));
        city.setPhotosResId(cursor.getInt(2));
        return city;
    }

    /**
     * Convert CityModel to ContentValues for storing in database
     */
    @Override
    protected ContentValues entityToContentValues(CityModel entry) {
        ContentValues initialValues = new ContentValues();
        // An id of zero or less is left out so the database assigns one.
        if (entry.getId() > 0) {
            // keep the given ID (case for manual insertion into database)
            initialValues.put(DbHelper.cities_id, entry.getId());
        }
        initialValues.put(DbHelper.cities_name, entry.getName());
        initialValues.put(DbHelper.cities_photo_res_id, entry.getPhotoResId());
        return initialValues;
    }
}
