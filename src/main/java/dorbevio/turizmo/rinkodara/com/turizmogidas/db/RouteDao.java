/*
 * Maps route rows to RouteModel and back. Surface shares are spread over one column per
 * SurfaceType, the price is stored as an amount and currency string pair, and the purchase link as
 * a URI string. Every read loads the route's POI sequence through RoutesPoiDao, adding a query per
 * row. create writes the route-POI links before the routes, and delete removes them before the
 * routes.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.RouteModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.RoutesPoiModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.SurfaceType;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.money.CurrencyAmount;
import dorbevio.turizmo.rinkodara.com.turizmogidas.db.interfaces.RouteSchema;
import dorbevio.turizmo.rinkodara.com.turizmogidas.utils.Utils;

import java.util.List;

public class RouteDao extends Dao<RouteModel> implements RouteSchema {

    private String TAG = RouteDao.class.getSimpleName();
    private RoutesPoiDao rpDao = new RoutesPoiDao();

    @Override protected RouteModel cursorToEntity(Cursor cursor) {

        RouteModel r = new RouteModel();

        r.routeId = cursor.getInt(0);
        r.name = cursor.getString(1);
        r.shareUrl = cursor.getString(2);
        r.thumbRate = cursor.getInt(3);
        r.distance = cursor.getInt(4);
        r.startLat = cursor.getDouble(5);
        r.startLng = cursor.getDouble(6);
        r.duration = cursor.getInt(7);
        r.travelType = cursor.getString(8);

        // From here on a running index is used, because the surface columns follow SurfaceType
        // with one double per value in declaration order. With four values they take indices 9–12
        // and the description lands at 13. Adding a value shifts every later index, so the schema
        // and the surface puts in entityToContentValues must change with it.
        int c = 9;

        for (SurfaceType type : SurfaceType.values()) {
            r.setSurface(type.id, cursor.getDouble(c++));
        }

        r.description = cursor.getString(c++);
        r.downloadDataSize = cursor.getLong(c++);
        r.gpxResId = cursor.getInt(c++);
        r.audioResId = cursor.getInt(c++);
        r.thumbResId = cursor.getInt(c++);
        r.setPhotoResIds(Utils.stringToIntgerList(cursor.getString(c++)));
        r.isCached = (cursor.getInt(c++) > 0);
        r.userThumbVote = cursor.getInt(c++);
        r.difficulty = cursor.getInt(c++);
        r.order = cursor.getInt(c++);
        // Java evaluates arguments left to right, so the amount column is read before the currency
        // column.
        r.price = CurrencyAmount.fromStrings(cursor.getString(c++), cursor.getString(c++));

        String link = cursor.getString(c++);
        // A null link stays null instead of being parsed into a Uri.
        r.purchaseCartLink = (link == null) ? null : Uri.parse(link);

        // This is the last column, so c is not advanced.
        r.cityId = cursor.getInt(c);

        // One extra query per route loads its POI sequence.
        r.setPoiList(rpDao.getPoiSequence(r.getId()));

        return r;
    }

    @Override
    protected ContentValues entityToContentValues(RouteModel entity) {

        ContentValues values = new ContentValues();

        values.put(DbHelper.routes_order, entity.getOrder());
        values.put(DbHelper.routes_id, entity.routeId);
        values.put(DbHelper.routes_is_cached, entity.isCached() ? 1 : 0);
        values.put(DbHelper.routes_name, entity.name);
        values.put(DbHelper.routes_share_url, entity.shareUrl);
        values.put(DbHelper.routes_thumb_rate, entity.thumbRate);
        values.put(DbHelper.routes_user_thumb_vote, entity.getUserThumbVote());
        values.put(DbHelper.routes_distance, entity.distance);
        values.put(DbHelper.routes_start_lat, entity.startLat);
        values.put(DbHelper.routes_start_lng, entity.startLng);
        values.put(DbHelper.routes_duration, entity.getDuration());
        values.put(DbHelper.routes_travel_type, entity.travelType);
        values.put(DbHelper.routes_difficulty, entity.difficulty);
        values.put(DbHelper.routes_description, entity.description);
        values.put(DbHelper.routes_download_data_size, entity.downloadDataSize);


        values.put(DbHelper.routes_surface_asphalt, entity.getSurface(SurfaceType.ASPHALT.id));
        values.put(DbHelper.routes_surface_gravel, entity.getSurface(SurfaceType.GRAVEL.id));
        values.put(DbHelper.routes_surface_forest, entity.getSurface(SurfaceType.FOREST.id));
        values.put(DbHelper.routes_surface_singletrack, entity.getSurface(SurfaceType.SINGLETRACK.id));

        values.put(DbHelper.routes_gpx_res_id, entity.getGpxResId());
        values.put(DbHelper.routes_audio_res_id, entity.getAudioResId());
        values.put(DbHelper.routes_thumb_res_id, entity.thumbResId);
        values.put(DbHelper.routes_photos_res_ids, Utils.intArrayToString(entity.photosResIds));

        putPriceToContentValues(entity, values);
        putPurchaseLinkToContentValues(entity, values);

        values.put(DbHelper.routes_city_id, entity.cityId);

        return values;
    }

    private void putPurchaseLinkToContentValues(RouteModel entity, ContentValues values) {

        // Without a link nothing is put, so the column is left out of the values instead of being
        // written as null.
        if (entity.purchaseCartLink == null) return;
        String linkForSerialization = entity.purchaseCartLink.toString();
        values.put(DbHelper.routes_purchase_cart_link, linkForSerialization);
    }

    private void putPriceToContentValues(RouteModel entity, ContentValues values) {

        // Amount and currency are both skipped when there is no price, so one is never written
        // without the other.
        if (entity.price == null) return;
        String amountForSerialization = entity.price.amountForSerialization();
        values.put(DbHelper.routes_price, amountForSerialization);
        String currencyForSerialization = entity.price.currencyForSerialization();
        values.put(DbHelper.routes_currency_code, currencyForSerialization);
    }

    @Override public String getTable() {
        return TABLE;
    }

    @Override public String getIdField() {
        return COLUMN_ID;
    }

    @Override protected String[] getColumns() {
        return COLUMNS;
    }

    @Override public void delete(List<RouteModel> entities) {

        Log.d(TAG, "Custom delete");
        // Each route's link rows are deleted before the routes themselves are deleted.
        for (RouteModel r : entities) {
            rpDao.deleteByRouteId(r.getId());
        }

        super.delete(entities);
    }

    public List<RouteModel> getOrderedByServer(int limit) {

        // Limits below 1 are passed as null, so getWhere receives no limit. For example, 0 returns
        // every route and 5 returns the first five in ascending server order.
        Integer nullableLimit = (limit < 1) ? null : limit;
        return getWhere(null, DbHelper.routes_order + " ASC", nullableLimit);
    }

    @Override public boolean create(List<RouteModel> entities) {

        List<RoutesPoiModel> rpList;

        for (RouteModel route : entities) {

            // Link rows are written before the route rows, but their create result is not kept, so
            // the returned value reflects only the route insert.
            rpList = route.getRPList();
            rpDao.create(rpList);
        }

        return super.create(entities);
    }
}
