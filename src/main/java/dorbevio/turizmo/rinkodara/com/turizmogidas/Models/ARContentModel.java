package dorbevio.turizmo.rinkodara.com.turizmogidas.Models;

import android.database.Cursor;
import android.util.Log;

import dorbevio.turizmo.rinkodara.com.turizmogidas.App;
import dorbevio.turizmo.rinkodara.com.turizmogidas.db.DbHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * AR attachment of a POI, stored in T_AR_CONTENT by PoiResponse; a POI refers to its rows by id.
 */
public class ARContentModel {

    private static final String TAG = ARContentModel.class.getSimpleName();

    /**
     * Type names as the backend sends them; the stored type id is the position in this array plus
     * one, and 0 stands for an unknown type.
     */
    private static final String[] TYPES = {"image", "video", "model"};

    private int id;
    private int mediaId;
    private String title;

    /**
     * Matching ignores case, and null or unknown types give 0. Example: "Video" gives 2.
     */
    public static int typeStringToId(String type) {
        for (int i = 0; i < TYPES.length; i++) {
            if (TYPES[i].equalsIgnoreCase(type)) {
                return i + 1;
            }
        }
        return 0;
    }

    /**
     * Loads the rows with the given ids, in table order; ids without a row are skipped.
     */
    public static List<ARContentModel> getByIds(List<Integer> ids) {
        List<ARContentModel> result = new ArrayList<>();
        if (ids == null || ids.isEmpty()) {
            return result;
        }
        // One placeholder per id, with the values bound as arguments. Example: ids [4, 9] give "IN
        // (?, ?)" with args {"4", "9"}.
        StringBuilder selection = new StringBuilder(DbHelper.ar_id + " IN (");
        String[] args = new String[ids.size()];
        for (int i = 0; i < ids.size(); i++) {
            selection.append(i == 0 ? "?" : ", ?");
            args[i] = String.valueOf(ids.get(i));
        }
        selection.append(")");

        String[] columns = {DbHelper.ar_id, DbHelper.ar_media_id, DbHelper.ar_title};
        Cursor c = null;
        try {
            // On any query error the error is logged and the rows read so far are returned. No
            // exception reaches the caller.
            c = App.getDb().query(DbHelper.T_AR_CONTENT, columns, selection.toString(), args, null, null, null);
            while (c.moveToNext()) {
                ARContentModel model = new ARContentModel();
                // The column indexes follow the order of the columns array.
                model.id = c.getInt(0);
                model.mediaId = c.getInt(1);
                model.title = c.getString(2);
                result.add(model);
            }
        } catch (Exception e) {
            Log.e(TAG, "getByIds() ERROR: " + e.getMessage());
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return result;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public MediaModel getMedia() {
        // An id of 0 or below means there is no media.
        return mediaId > 0 ? MediaModel.byId(mediaId) : null;
    }
}
