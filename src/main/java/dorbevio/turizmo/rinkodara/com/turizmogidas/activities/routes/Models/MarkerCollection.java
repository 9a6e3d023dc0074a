/*
 * Keeps the map's POI markers as a list and tracks one active marker among them, looked up by POI
 * id. Activating a marker switches its icon to the active state, and removing it switches the icon
 * back; clear() empties the list and forgets the active marker together.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes.Models;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

public class MarkerCollection extends ArrayList<MyMarker> {
    private final static String TAG = MarkerCollection.class.getSimpleName();
    public final static int TYPE_ROUTE_MARKERS = 1;
    public final static int TYPE_POI_MARKERS = 2;
    private MyMarker activeMarker;

    public MarkerCollection() {
        super();
        activeMarker = null;
    }

    public MyMarker getActiveMarker() {
        return activeMarker;
    }


    /**
     * Linear scan that returns the first marker whose POI id matches, or null when none does; with
     * duplicate ids the earlier-added marker wins.
     */
    public MyMarker findByPoiId(int poiId) {
        Iterator<MyMarker> iterator = iterator();
        while (iterator.hasNext()) {
            MyMarker nextMarker = iterator.next();
            if (nextMarker.getPoiId() == poiId) {
                return nextMarker;
            }
        }
        return null;
    }

    public void clear() {
        super.clear();
        activeMarker = null;
    }

    /**
     * An id with no marker leaves the active marker null and changes no icon.
     */
    public void setActiveMarker(int poiId) {
        activeMarker = findByPoiId(poiId);
        if (activeMarker != null) {
            Log.d(TAG, "setActiveMarker: " + activeMarker);
            activeMarker.setIconState(MyMarker.ICON_STATE_ACTIVE);
        }
    }

    public void removeActiveMarker() {
        if (activeMarker != null) {
            Log.d(TAG, "removeActiveMarker()");
            activeMarker.setIconState(MyMarker.ICON_STATE_INACTIVE);
            activeMarker = null;
        }

    }
}
