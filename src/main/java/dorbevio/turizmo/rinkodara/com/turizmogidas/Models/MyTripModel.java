/*
 * Keeps a user's trip as one row of the local SQLite trips table, holding an ordered list of point
 * ids plus name, hash, version, owner and server id. An instance is either new (no-arg constructor
 * or the static factories), getting its app id from the insert on its first save, or existing (id
 * constructor), loading its row at once through loadData. save writes every column inside a
 * transaction, adding versionIncrease to the stored version, then resets the user's cached trip
 * list, as delete also does. Full point objects are built lazily by getPoiList, and that cache is
 * dropped whenever the id list changes through the setters here.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.Models;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import dorbevio.turizmo.rinkodara.com.turizmogidas.App;
import dorbevio.turizmo.rinkodara.com.turizmogidas.db.DbHelper;
import dorbevio.turizmo.rinkodara.com.turizmogidas.db.PoiDao;
import dorbevio.turizmo.rinkodara.com.turizmogidas.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import static dorbevio.turizmo.rinkodara.com.turizmogidas.db.DbHelper.T_MYTRIPS;
import static dorbevio.turizmo.rinkodara.com.turizmogidas.db.DbHelper.trip_gpx_res_id;
import static dorbevio.turizmo.rinkodara.com.turizmogidas.db.DbHelper.trip_hash;
import static dorbevio.turizmo.rinkodara.com.turizmogidas.db.DbHelper.trip_id_app;
import static dorbevio.turizmo.rinkodara.com.turizmogidas.db.DbHelper.trip_id_server;
import static dorbevio.turizmo.rinkodara.com.turizmogidas.db.DbHelper.trip_last_update;
import static dorbevio.turizmo.rinkodara.com.turizmogidas.db.DbHelper.trip_name;
import static dorbevio.turizmo.rinkodara.com.turizmogidas.db.DbHelper.trip_pois;
import static dorbevio.turizmo.rinkodara.com.turizmogidas.db.DbHelper.trip_user_id;
import static dorbevio.turizmo.rinkodara.com.turizmogidas.db.DbHelper.trip_version;

public class MyTripModel {
    private static String TAG = "MyTripModel";
    /**
     * The order of this array fixes the cursor indexes loadData reads, 0 for trip_id_app through 8
     * for trip_id_server; reordering it without changing those indexes would load values into the
     * wrong fields.
     */
    private static String[] selectColumns = {trip_id_app, trip_hash, trip_version, trip_name, trip_pois, trip_gpx_res_id,
            trip_user_id, trip_last_update, trip_id_server};

    private int tripIdApp;
    private String tripHash = null;
    private int version = 0;
    private String name;
    /**
     * Lazy cache of point objects built from poiListIds; null means getPoiList must rebuild it.
     */
    private ArrayList<PoiModel2> poiList;
    private List<Integer> poiListIds = new ArrayList<>();
    private int gpx_res_id;
    private long lastUpdate;
    private int userId;
    private int tripIdServer;
    public MediaModel thumbMedia;

    /**
     * Added to version on each save, so a trip at version 3 is written as 4; createExistingTrip
     * sets it to 0 so the version is written unchanged.
     */
    private int versionIncrease = 1;
    /**
     * Chooses insert or update in save; cleared only after an insert succeeds.
     */
    private boolean isNewRecord = true;
    private boolean isDataLoaded = false;

    // naujas vienas irasas
    public MyTripModel() {
        isNewRecord = true;
    }

    /**
     * Loads immediately; when no row matches, fields keep their defaults while isNewRecord stays
     * false, so a later save runs an update against that id.
     */
    public MyTripModel(Integer tripIdApp) {
        this.tripIdApp = tripIdApp;
        isNewRecord = false;
        loadData();
    }

    /**
     * Reads the row whose trip_id_app equals getId(); returns false when no row matches or the
     * query throws SQLiteException, and true after copying all nine columns. The cursor is closed
     * in finally on every path.
     */
    public boolean loadData() {
        Cursor cursor = App.getDb().query(T_MYTRIPS, selectColumns, trip_id_app + "=?", new String[]{String.valueOf(getId())}, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                tripIdApp = cursor.getInt(0);
                tripHash = cursor.getString(1);
                version = cursor.getInt(2);
                name = cursor.getString(3);
                // The point ids are stored as one string column and converted through Utils; save
                // writes them back the same way via getPoiListString.
                poiListIds = Utils.stringToIntgerList(cursor.getString(4));
                gpx_res_id = cursor.getInt(5);
                userId = cursor.getInt(6);
                lastUpdate = cursor.getLong(7);
                tripIdServer = cursor.getInt(8);
            } else {
                Log.d(TAG, "ERROR. TRIP DOES NOT EXIST");
                return false;
            }
        } catch (SQLiteException e) {
            Log.d(TAG, "Query ERROR loadData(): " + e.getMessage());
            return false;
        } finally {
            cursor.close();
        }
        return true;
    }

    // irasineja trasa, kuria userio objetas gauna is serverio
    public static MyTripModel createExistingTrip(int userId, int tripIdServer) {
        Log.d(TAG, "createTrip() from server uid:" + userId + ", tripIdServer:" + tripIdServer);
        MyTripModel t = new MyTripModel();
        t.userId = userId;
        t.tripIdServer = tripIdServer;
        t.versionIncrease = 0; // nekeiciam versijos, jeigu is serverio

        return t;
    }

    // nauja trasa su atsitiktiniu hash
    public static MyTripModel createTrip(int userId) {
        Log.d(TAG, "createTrip() uid:" + userId);
        MyTripModel t = new MyTripModel();
        t.userId = userId;
        // Math.random() lies in [0,1), so the suffix is a rounded number from 0 to 123456; a draw
        // of 0.5 gives "blab61728".
        t.tripHash = "blab" + String.valueOf(Math.round(Math.random() * 123456));
        return t;
    }

    // gaudom musu turimu trasu listas
    public static ArrayList<MyTripModel> getTripListByUser(int id) {
        Log.d(TAG, "getTripListByUser()");
        ArrayList<MyTripModel> trips = new ArrayList<>();

        Cursor cursor = DbHelper.getDb().query(
                T_MYTRIPS,
                new String[]{trip_id_app}, // select
                trip_user_id + "=? ", // where
                new String[]{String.valueOf(id)}, // where args
                null, // groupby
                null, // having
                null); // orderby

        try {
            while (cursor.moveToNext()) {
                MyTripModel obj = new MyTripModel(cursor.getInt(0));
                trips.add(obj);
            }
        } catch (Exception e) {
            Log.d(TAG, "Query ERROR loadData(): " + e.getMessage());
        } finally {
            cursor.close();
        }
        return trips;
    }

    /**
     * Inserts when isNewRecord is set, otherwise updates by id. The in-memory version is not
     * changed, so two saves in a row both write getVersion() + versionIncrease. On SQLiteException
     * the transaction ends without being marked successful, so it is rolled back, and the caller
     * gets no signal beyond the printed stack trace.
     */
    public void save() {
        Log.d(TAG, "save(). isNewRecord: " + isNewRecord);
        Log.d(TAG, "pois: " + getPoiListIds().toString());

        // Stored in seconds, so 12345678 ms becomes 12345.
        lastUpdate = System.currentTimeMillis() / 1000L;

        //data
        ContentValues values = new ContentValues();
        values.put(trip_hash, getTripHash());
        values.put(trip_id_server, getIdServer());
        values.put(trip_version, getVersion() + versionIncrease);
        values.put(trip_name, getName());
        values.put(trip_pois, getPoiListString());
        values.put(trip_gpx_res_id, gpx_res_id);
        values.put(trip_user_id, userId);
        values.put(trip_last_update, lastUpdate);

        DbHelper.getDb().beginTransaction();
        try {
            if (isNewRecord) {
                // insertOrThrow throws rather than returning -1, so a failed insert reaches the
                // catch and isNewRecord stays true; the new row id is narrowed to int.
                tripIdApp = (int) App.getDb().insertOrThrow(T_MYTRIPS, null, values);
                isNewRecord = false;
                Log.d(TAG, "sukurta kelione: " + tripIdApp);
            } else {
                App.getDb().update(T_MYTRIPS, values, trip_id_app + "=?", new String[]{String.valueOf(getId())});
                Log.d(TAG, "updatinta kelione  " + getId());
            }
            DbHelper.getDb().setTransactionSuccessful();
            // Reached only when the write did not throw, so the user's trip list is re-read only
            // after a committed change.
            App.user.resetTripList();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            DbHelper.getDb().endTransaction();
        }
    }

    // ---------- GETTERIAI:

    public int getId() {
        return this.tripIdApp;
    }

    public String getTripHash() {
        return this.tripHash;
    }

    public int getVersion() {
        return this.version;
    }

    public String getName() {
        return name;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public int getPoiCount() {
        return getPoiListIds().size();
    }

    /**
     * Returns the first non-null thumbnail in list order, or null when there are no ids or none
     * has one; calling it may load every point from the database through getPoiList.
     */
    public MediaModel getThumbMedia() {
        if (getPoiCount() > 0) {
            for (PoiModel2 p : getPoiList()) {
                if (p.getThumbMedia() != null) {
                    return p.getThumbMedia();
                }
            }
        }
        return null;
    }

    /**
     * Sequence numbers start at 1 in id order: ids [7, 3] give point 7 sequence 1 and point 3
     * sequence 2.
     */
    public ArrayList<PoiModel2> getPoiList() { // gauna listo objektus, o ne tik id
        if (poiList == null) {
            poiList = new ArrayList<>();
            int sequence = 1;
            for (Integer piodId : getPoiListIds()) {
                PoiModel2 poi = new PoiDao().get(piodId);
                poi.setSequenceInList(sequence);
                poiList.add(poi);
                sequence++;
            }
        }
        return poiList;
    }

    private String getPoiListString() {
        return Utils.integerListToString(getPoiListIds());
    }

    /**
     * Returns the live list, so adding through it directly leaves poiList stale; addPoiToTrip and
     * setPoiListIds clear the cache.
     */
    public List<Integer> getPoiListIds() {
        Log.d(TAG, "getPoiListIds: " + poiListIds.toString());
        return poiListIds;
    }

    public void setPoiListIds(List<Integer> poiListIds) {
        Log.d(TAG, "setPoiListIds: " + poiListIds.toString());
        this.poiListIds = poiListIds;
        this.poiList = null;
    }

    public int getUserId() {
        return userId;
    }

    /**
     * Skips ids already present, so an id added this way appears at most once.
     */
    public void addPoiToTrip(int poiId) {
        Log.d(TAG, "addPoiToTrip: " + poiId);
        if (!getPoiListIds().contains(poiId)) {
            getPoiListIds().add(poiId);
            this.poiList = null;
        }
        Log.d(TAG, "Pois after adding this one: " + getPoiListIds().toString());
    }

    /**
     * Returns true when at least one row was removed; the user's trip list is reset whether or not
     * anything was deleted.
     */
    public boolean delete() {
        Log.d(TAG, "delete() trip: " + getId());
        boolean success = App.getDb().delete(T_MYTRIPS, trip_id_app + "=" + getId(), null) > 0;
        App.user.resetTripList();
        return success;
    }

    public void setName(String s) {
        this.name = s;
    }

    public void setVersion(Integer newVer) {
        this.version = newVer;
    }

    public int getIdServer() {
        return tripIdServer;
    }
}
