/*
 * Keeps routes whose distance falls inside at least one enabled Range filter; FiltersApplier.apply
 * removes every route for which this returns true.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes.route_fragments.filter.applier;

import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.RouteModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes.route_fragments.filter.Filter;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes.route_fragments.filter.Range;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes.route_fragments.filter.RouteFilterType;

import java.util.List;

public class DistanceFilterApplier extends FiltersApplier<RouteModel> {
    public DistanceFilterApplier(List<Filter> filters, RouteFilterType type) {
        super(filters, type);
    }

    @Override
    protected boolean shouldFilterOut(RouteModel item) {
        int distance = item.getDistance();

        // One of the distances MUST contain this distance
        for (Filter filter : enabledFilters) {
            Range range = (Range) filter.getData();

            // Both bounds are inclusive, so with ranges 0–10 and 10–20 a distance of 10 already
            // matches the first range. A distance of 25 matches neither range, and the route is
            // dropped.
            if (distance >= range.low && distance <= range.high) {
                return false;
            }
        }

        return true;
    }
}
