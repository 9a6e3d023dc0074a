/*
 * Builds the flat filter list for the filter screen, where each section starts with a header
 * Filter whose type is null and is followed by its options. create() emits travel types first,
 * then surface types with an "all" option preselected. Last comes one distance filter whose data
 * is a Range computed once in the constructor from the given routes. The city, price and
 * difficulty builders follow the same header-then-options shape.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes.route_fragments.filter;

import android.content.Context;

import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.CityModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.RouteModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.SurfaceType;
import dorbevio.turizmo.rinkodara.com.turizmogidas.R;
import dorbevio.turizmo.rinkodara.com.turizmogidas.db.CityDao;

import java.util.ArrayList;
import java.util.List;

public class RoutesFiltersCreator {

    private final Context context;

    /**
     * Computed once from the constructor's routes and reused as the distance filter's data, so
     * every list built by this creator shares the same Range object.
     */
    private Range distanceRange;

    public RoutesFiltersCreator(Context context, List<RouteModel> mainRouteList) {
        this.context = context;

        distanceRange = calculateDistanceRange(mainRouteList);
    }

    public List<Filter> create() {
        List<Filter> result = new ArrayList<>();

        // The order of these calls is the order of the sections on screen.
        addTravelTypeFilters(result);
        addSurfaceTypeFilters(result);
        addDistanceFilter(result);

        return result;
    }

    private void addCityFilters(List<Filter> result) {
        result.add(new Filter(null, false, context.getString(R.string.city), null));
        CityDao cityDao = new CityDao();

        // One option per city that CityDao returns, keyed by the city's id.
        for (CityModel city : cityDao.getAll()) {
            result.add(new Filter(city.getId(), false, city.getName(), RouteFilterType.CITY));
        }
    }

    private void addTravelTypeFilters(List<Filter> result) {
        result.add(new Filter(null, false, context.getString(R.string.travel_type), null));

        for (TravelType travelType : TravelType.values()) {
            // The enum's string id becomes the filter id, and its string resource becomes the
            // label.
            Filter travelTypeFilter = new Filter(travelType.id, false, context.getString(travelType.stringId), RouteFilterType.TRAVEL_TYPE);
            travelTypeFilter.setIconId(getTravelTypeFilterIcon(travelType));
            result.add(travelTypeFilter);
        }
    }

    private void addPriceTypeFilters(List<Filter> result) {
        result.add(new Filter(null, false, context.getString(R.string.price), null));
        result.add(new Filter("", false, context.getString(R.string.free_only), RouteFilterType.PRICE_TYPE));
    }

    private void addSurfaceTypeFilters(List<Filter> result) {
        result.add(new Filter(null, false, context.getString(R.string.dominant_surface), null));
        // The "all" option is selected by default
        result.add(new Filter(null, true, context.getString(R.string.all), RouteFilterType.SURFACE_TYPE));

        // Each surface value adds an unselected option after "all". The adapter keeps the choice
        // exclusive by disabling the other surface filters when one changes.
        for (SurfaceType surface : SurfaceType.values()) {
            Filter surfaceFilter = new Filter(surface.id, false, context.getString(surface.stringId), RouteFilterType.SURFACE_TYPE);
            surfaceFilter.setIconId(getSurfaceFilterIcon(surface));
            result.add(surfaceFilter);
        }
    }

    private void addDifficultyFilters(List<Filter> result) {
        result.add(new Filter(null, false, context.getString(R.string.difficulty), null));
        // The difficulty options use the numbers 1 to 3 as their ids.
        result.add(new Filter(1, false, context.getString(R.string.status_easy), RouteFilterType.DIFFICULTY));
        result.add(new Filter(2, false, context.getString(R.string.status_moderate), RouteFilterType.DIFFICULTY));
        result.add(new Filter(3, false, context.getString(R.string.status_hard), RouteFilterType.DIFFICULTY));
    }

    private void addDistanceFilter(List<Filter> result) {
        result.add(new Filter(null, false, context.getString(R.string.distance), null));
        // Enabled from the start, with an empty label. It must carry the Range, because
        // RangeFilterViewHolder casts getData() of DISTANCE filters to Range.
        Filter newDistance = new Filter(distanceRange, true, "", RouteFilterType.DISTANCE);
        result.add(newDistance);
    }

    private int getSurfaceFilterIcon(SurfaceType surface) {
        if (surface == SurfaceType.ASPHALT)
            return R.drawable.surface_asphalt;
        if (surface == SurfaceType.GRAVEL)
            return R.drawable.surface_gravel;
        if (surface == SurfaceType.FOREST)
            return R.drawable.surface_forest;
        if (surface == SurfaceType.SINGLETRACK)
            return R.drawable.surface_singletrack;

        // Returns 0 for any surface that has no mapped drawable.
        return 0;
    }

    private int getTravelTypeFilterIcon(TravelType travelType) {
        if (travelType == TravelType.BIKE)
            return R.drawable.ic_directions_bike_black_24dp;
        if (travelType == TravelType.CAR)
            return R.drawable.ic_directions_car_black_24dp;
        if (travelType == TravelType.SKI)
            return R.drawable.ic_nordic;
        if (travelType == TravelType.MOTORCYCLE)
            return R.drawable.ic_motorcycle;
        if (travelType == TravelType.CANOE)
            return R.drawable.ic_canoe;
        // WALK, and any value not listed above, falls back to the walking icon.
        return R.drawable.ic_walking_man;
    }

    private Range calculateDistanceRange(List<RouteModel> mainRouteList) {
        // Both bounds start at 0, so minLow stays 0 unless some distance is negative. For
        // distances 5.7, 12 and 30 the result is Range(0, 30, 0, 30), since intValue() truncates
        // each distance.
        int minLow = 0;
        int maxHigh = 0;

        for (RouteModel route : mainRouteList) {
            minLow = Math.min(minLow, route.distance.intValue());
            maxHigh = Math.max(maxHigh, route.distance.intValue());
        }

        // The selection starts as the full span, with low equal to minLow and high equal to
        // maxHigh.
        return new Range(minLow, maxHigh, minLow, maxHigh);
    }
}
