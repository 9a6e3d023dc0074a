/*
 * Base class for table DAOs: each subclass supplies its table, id column, column list and the two
 * mappings between cursor rows and entities, and the base class builds all SQL from them. Reads
 * all go through getWhere, with get and getByIds turning ids into an IN list via intsToQueryArg.
 * Writes run in transactions, and deletes remove each entry's media before its row.
 * startSingleTransaction records the current maximum id and opens a transaction that stays open
 * until executeTransaction commits it, and getNextSequenceId works only between the two.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import dorbevio.turizmo.rinkodara.com.turizmogidas.App;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.MyObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class Dao<T> {

    private String TAG = Dao.class.getSimpleName();

    public abstract String getTable();

    public abstract String getIdField();

    protected abstract String[] getColumns();

    protected abstract T cursorToEntity(Cursor cursor);

    protected abstract ContentValues entityToContentValues(T entry);

    /**
     * Null until startSingleTransaction stores the maximum id; getNextSequenceId advances it from
     * there.
     */
    private Integer currentId = null;

    Dao() {
        // getTable() runs here before the subclass constructor body, so overrides must return
        // constants, not instance fields set later.
        TAG = TAG + "::" + getTable();
    }

    public SQLiteDatabase db() {
        return DbHelper.getDb();
    }

    /**
     * All inserts share one transaction: the first failing row stops the loop, endTransaction
     * rolls back the rows already added, and false is returned; an empty list commits nothing and
     * returns true.
     */
    public boolean create(List<T> entries) {
        long starttime = new Date().getTime();
        db().beginTransaction();
        boolean added = false;
        try {
            for (T entry : entries) {
                db().insertOrThrow(getTable(), null, entityToContentValues(entry));
            }
            db().setTransactionSuccessful();
            added = true;
        } catch (SQLiteException e) {
            Log.e(TAG, "DB ERROR on insert for TABLE=" + getTable() + ": " + e.getMessage(), e);
        } finally {
            db().endTransaction();
        }
        final long timediff = new Date().getTime() - starttime;
        Log.d(TAG, "create() from list. Executed in "+timediff+" milis");
        return added;
    }

    public int create(T entry) {
        if (entry == null) return 0;
        long addedId = 0;
        try {
            // Returns the new row id cast to int, or 0 for a null entry or a failed insert; the
            // error log casts the entry to MyObject, so T must be one.
            addedId = db().insertOrThrow(getTable(), null, entityToContentValues(entry));
        } catch (SQLiteException e) {
            Log.e(TAG, "DB ERROR on insert for TABLE=" + getTable() + ", entryId=" + ((MyObject) entry).getId() + ": " + e.getMessage(), e);
        }
        return (int) addedId;
    }

    public final T get(int id) {
        List<T> results = getByIds(new int[]{id});
        // Returns null when no row has the id.
        return (results.size() > 0) ? results.get(0) : null;
    }

    public List<T> getByIds(int[] ids) {
        // For example, ids {3, 7} give the selection idField IN (3, 7).
        return getWhere(getIdField() + " IN " + intsToQueryArg(ids), null);
    }

    public List<T> getAll() {
        return getWhere(null, null, null);
    }

    public List<T> getWhere(String selection, String order, Integer limit) {
        // A null or empty selection returns every row, and a null limit leaves the query
        // unlimited.
        if (selection == null) {
            selection = "";
        }
        String limitS = null;
        if (limit != null) {
            limitS = String.valueOf(limit);
        }
        Cursor c = null;
        List<T> entries = new ArrayList<T>();
        try {
            c = db().query(getTable(), getColumns(), selection, null, null, null, order, limitS);
            while (c.moveToNext()) {
                T entry = cursorToEntity(c);
                entries.add(entry);
            }
        } catch (Exception e) {
            // Errors are logged and the rows read before the failure are still returned, so
            // callers always get a list, never null.
            Log.e(TAG, "getWhere() ERROR: " + e.getMessage());
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return entries;
    }

    protected List<T> getWhere(String selection, String order) {
        return getWhere(selection, order, null);
    }

    /**
     * Save entry to db
     *
     * @param entry - object to update
     * @return - true if the update was successful
     */
    public boolean update(T entry) {
        Log.d(TAG, "Update()");
        ContentValues values = entityToContentValues(entry);
        int updated = 0;
        // The row is matched by MyObject.getId(), so T must be a MyObject; true means at least one
        // row changed.
        MyObject object = (MyObject) entry;
        db().beginTransaction();
        try {
            updated = db().update(getTable(), values, getIdField() + "=?", new String[]{String.valueOf(object.getId())});
            DbHelper.getDb().setTransactionSuccessful();
        } catch (SQLiteException e) {
            Log.e(TAG, "DB ERROR update() to " + getTable() + ": " + e.getMessage());
            e.printStackTrace();
        } finally {
            db().endTransaction();
        }
        return updated > 0;
    }

    public final void delete(T entry) {
        List<T> entries = new ArrayList<T>();
        entries.add(entry);
        delete(entries);
    }

    public void deleteAll() {
        // Loads every row first so the media cleanup in delete(List) runs for each entry.
        delete(getAll());
    }

    public void delete(List<T> entries) {
        if (entries == null) return;
        try {
            // If entry has media, delete it first and then delete entry
            MediaDao mediaDao = new MediaDao();
            // Any failure while deleting media is printed, and the row deletion below still runs.
            for (MyObject entry : (List<MyObject>) entries) {
                mediaDao.delete(entry.getBelongingMedia());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // All rows are removed in one DELETE, for example idField IN (4, 9).
        db().delete(getTable(), getIdField() + " IN " + intsToQueryArg(entriesToIds(entries)), null);
    }

    public static int[] printEntryIds(String TAG, Object objects) {
        Log.d(TAG, "printEntryIds()");
        int ids[] = {};
        try {
            List<MyObject> entriesList = (List<MyObject>) objects;
            ids = new int[entriesList.size()];
            for (int i = 0; i < entriesList.size(); i++) {
                MyObject entry = entriesList.get(i);
                Log.d(TAG, "[" + i + "]:" + entry.getId());
            }
        } catch (Exception e) {
            e.printStackTrace();
            ids = new int[0];
        }
        return ids;
    }

    /**
     * Provide object IDs from object list
     */
    public static int[] entriesToIds(Object objects) {
        // A non-list argument or an element that is not a MyObject throws ClassCastException,
        // which is caught and yields an empty array.
        int ids[] = {};
        try {
            List<MyObject> entriesList = (List<MyObject>) objects;
            ids = new int[entriesList.size()];
            for (int i = 0; i < entriesList.size(); i++) {
                MyObject entry = entriesList.get(i);
                ids[i] = entry.getId();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ids = new int[0];
        }
        return ids;
    }

    /**
     * Joins ids into a parenthesised SQL list: {1, 2, 5} gives (1, 2, 5) and an empty array gives
     * ().
     */
    public static String intsToQueryArg(int[] ids) {
        StringBuilder str = new StringBuilder();
        str.append("(");
        for (int i = 0; i < ids.length; i++) {
            if (i > 0) {
                str.append(", ");
            }
            str.append(ids[i]);
        }
        str.append(")");
        return str.toString();
    }

    /**
     * Return maximum ID field value from respective table
     */
    protected Integer getMaxId() {
        Integer maxId = null;
        // A single-row MAX query; null comes back only if reading that row fails.
        Cursor c = App.getDb().query(getTable(), new String[]{"MAX(" + getIdField() + ") as lastId"}, null, null, null, null, null);
        try {
            c.moveToFirst();
            maxId = c.getInt(0);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            c.close();
        }
        return maxId;
    }

    /**
     * Start single transaction and use it, when we do insert or update queries,
     * so we don't overload CPU and database
     */
    public void startSingleTransaction() {
        // Remember current maximum ID
        currentId = getMaxId();
        // Creates an object for holding to-be-inserted data
        singlaTransactionValues = new ArrayList<>();
        startTime = new Date().getTime();
        // The transaction stays open until executeTransaction, which must be called on the same
        // thread to commit it.
        db().beginTransaction();
    }

    public void executeTransaction() {
        // Commits the transaction opened by startSingleTransaction; without that earlier call
        // setTransactionSuccessful has no transaction and throws.
        db().setTransactionSuccessful();
        db().endTransaction();
        final long timeDiff = (new Date().getTime()) - startTime;
        Log.d(TAG, "executeTransaction() in " + timeDiff + " miliseconds");
    }

    private List<ContentValues> singlaTransactionValues;

    private long startTime;

    private long getNextSequenceId() throws DaoException {
        // Throws DaoException until startSingleTransaction has set currentId; after that each call
        // returns one more, so a maximum id of 41 gives 42, then 43.
        if (currentId == null) {
            throw new DaoException("Trying ti get Next sequence ID without starting a single transaction");
        } else {
            currentId++;
            return currentId;
        }
    }

    public T getCached(int id) {
        // The base version queries the table each time; CategoryDao overrides it with a cache.
        return get(id);
    }

    protected long dbInsert(String table, ContentValues values) {
        db().beginTransaction();
        long insertedRowId = -1;
        try {
            // insert returns -1 instead of throwing when the row cannot be added, so -1 is the
            // failure result; inside an already open transaction this one nests in it.
            insertedRowId = db().insert(table, null, values);
            Log.d(TAG, "add() success to table: " + table + ". New ID: " + insertedRowId);
            DbHelper.getDb().setTransactionSuccessful();
        } catch (SQLiteException e) {
            Log.e(TAG, "DB ERROR saving to " + table + ": " + e.getMessage());
            e.printStackTrace();
        } finally {
            db().endTransaction();
        }
        return insertedRowId;
    }
}
