/*
 * Keeps a route when its city id matches the integer data of at least one enabled city filter and
 * drops it otherwise; FiltersApplier builds the filter list and calls shouldFilterOut once per
 * route.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes.route_fragments.filter.applier;

import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.RouteModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes.route_fragments.filter.Filter;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes.route_fragments.filter.RouteFilterType;

import java.util.List;

public class CityFiltersApplier extends FiltersApplier<RouteModel> {
    public CityFiltersApplier(List<Filter> filters, RouteFilterType type) {
        super(filters, type);
    }

    @Override
    protected boolean shouldFilterOut(RouteModel item) {
        // Any single match keeps the route, so several selected cities act as an OR; for example,
        // filters 3 and 8 keep routes with city 3, 8 or 0.
        for (Filter filter : enabledFilters) {
            int city = (int) filter.getData();

            boolean matchesCity = item.cityId == city ||
                    (item.cityId == 0 && city == 8); // routes without a city also match city filter 8

            if (matchesCity) {
                return false;
            }
        }

        return true;
    }
}
