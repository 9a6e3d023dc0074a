package dorbevio.turizmo.rinkodara.com.turizmogidas.Models;

import java.util.ArrayList;
import java.util.List;

/**
 * One POI stop of a route: its order in the route and the geofence radius used there.
 */
public class RoutesPoiModel extends MyObject {

    public int routeId;
    public int poiId;
    public int orderNr;
    /**
     * Boxed, so it may be null; the constructor stores it unchanged.
     */
    public Integer geofenceRadius;

    public RoutesPoiModel() {
    }

    public RoutesPoiModel(int routeId, Integer poiId, Integer geofenceRadius, int orderNr) {
        this.routeId = routeId;
        // poiId arrives boxed and is unboxed into an int here, so a null poiId throws a
        // NullPointerException.
        this.poiId = poiId;
        this.geofenceRadius = geofenceRadius;
        this.orderNr = orderNr;
    }

    /**
     * The row id of the link table is not loaded (it is not in RoutesPoiSchema.COLUMNS), so it is
     * always 0 here.
     */
    @Override
    public int getId() {
        return 0;
    }

    @Override
    public List<MediaModel> getAllMedia() {
        // A link row has no media; each call returns a new empty list.
        return new ArrayList<>();
    }

    @Override
    public List<MediaModel> getBelongingMedia() {
        return new ArrayList<>();
    }
}
