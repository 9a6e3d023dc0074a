/*
 * Maps route-to-POI link rows between the database and RoutesPoiModel, and turns one route's rows
 * into its POIs in order. getPoiSequence reads the rows through getByRouteId, loads each POI with
 * its own PoiDao, and copies the link's order number and geofence radius onto the POI.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.db;

import android.content.ContentValues;
import android.database.Cursor;

import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.PoiModel2;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.RoutesPoiModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.db.interfaces.RoutesPoiSchema;

import java.util.ArrayList;
import java.util.List;

public class RoutesPoiDao extends Dao<RoutesPoiModel> implements RoutesPoiSchema {
	
	private PoiDao pDao = new PoiDao();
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

	@Override
	protected RoutesPoiModel cursorToEntity(Cursor cursor) {
        RoutesPoiModel entity = new RoutesPoiModel();
        // Positions 0 to 3 follow the order of RoutesPoiSchema.COLUMNS, so the two must change
        // together; no row id is read.
        entity.routeId = cursor.getInt(0);
        entity.poiId = cursor.getInt(1);
        entity.orderNr = cursor.getInt(2);
        entity.geofenceRadius = cursor.getInt(3);

        return entity;
    }

    @Override
    protected ContentValues entityToContentValues(RoutesPoiModel entity) {
        ContentValues values = new ContentValues();
        values.put(DbHelper.rp_route_id, entity.routeId);
        values.put(DbHelper.rp_poi_id, entity.poiId);
        values.put(DbHelper.rp_order_nr, entity.orderNr);
        values.put(DbHelper.rp_geofence_radius, entity.geofenceRadius);

        return values;
    }
    
    public void deleteByRouteId(int routeId){
		db().delete(TABLE, DbHelper.rp_route_id + "=" + routeId, null);
    }
    
	public List<RoutesPoiModel> getByRouteId(int routeId){
		// Rows come back sorted by order number, and that order carries through to
		// getPoiSequence's result.
		return getWhere(DbHelper.rp_route_id + "=" + routeId, DbHelper.rp_order_nr + " ASC");
	}
    
	public List<PoiModel2> getPoiSequence(int routeID) {
		List<PoiModel2> pois = new ArrayList<>();
		
		for(RoutesPoiModel rp : getByRouteId(routeID)){
			PoiModel2 p = pDao.get(rp.poiId);
			// When pDao.get returns null the row is skipped, so order numbers 1, 2, 3 with the
			// second POI absent give two POIs numbered 1 and 3.
			if(p != null){
				p.setSequenceInList(rp.orderNr);
				p.setGeofenceRadiusInRoute(rp.geofenceRadius);
				pois.add(p);
			}
		}
		
		return pois;
	}
    
}
