/*
 * Wraps the full point list, loaded once from PoiDao on first access, and sorts that same list in
 * place by distance to the user or by thumb rating.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.Models;

import android.location.Location;
import android.util.Log;

import dorbevio.turizmo.rinkodara.com.turizmogidas.db.PoiDao;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class PoiListModel implements Serializable {
    private static final String TAG = PoiListModel.class.getSimpleName();
    private List<PoiModel2> poiList = null;

    public PoiListModel() {
        Log.d(TAG, "PoiListModel()");
    }

    @Deprecated
    public List<PoiModel2> getPoiList() {
        if (poiList == null) {
            // db list
            poiList = new PoiDao().getAll();
        }
        return poiList;
    }

    /**
     * Calls getDistanceToUser(l) on each point; its return value is not used here.
     */
    public void updateDistances(Location l) {
        Log.d(TAG, "updateDistances()");
        for (PoiModel2 p : getPoiList()) {
            p.getDistanceToUser(l);
        }
    }

    public void sortByDistanceToUser() {
        // Distances are cut to int before comparing, so 10.2 and 10.9 tie; order is ascending,
        // nearest first.
        Collections.sort(getPoiList(), (poi1, poi2) -> Integer.compare(poi1.getDistanceToUser().intValue(), poi2.getDistanceToUser().intValue()));
    }

    public void sortByThumbVote() {
        // Ascending by thumb rate, so the lowest-rated point comes first.
        Collections.sort(getPoiList(), (poi1, poi2) -> poi1.getThumbRate().compareTo(poi2.getThumbRate()));
    }
}
