/*
 * Names the route-to-POI link table and its four data columns. DbHelper.rp_id is left out of
 * COLUMNS, so rows read with this list carry no id.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.db.interfaces;

import dorbevio.turizmo.rinkodara.com.turizmogidas.db.DbHelper;

public interface RoutesPoiSchema {
    String TABLE = DbHelper.T_ROUTE_POIS;
    String COLUMN_ID = DbHelper.rp_id;
    String[] COLUMNS = new String[]{
            DbHelper.rp_route_id,
            DbHelper.rp_poi_id,
            DbHelper.rp_order_nr,
            DbHelper.rp_geofence_radius,
    };
}
