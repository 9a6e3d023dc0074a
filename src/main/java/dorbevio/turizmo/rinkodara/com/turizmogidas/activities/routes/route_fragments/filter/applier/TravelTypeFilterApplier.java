/*
 * Keeps routes whose travel-type string equals the data of any enabled travel-type filter; removal
 * runs through FiltersApplier.apply.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes.route_fragments.filter.applier;

import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.RouteModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes.route_fragments.filter.Filter;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes.route_fragments.filter.RouteFilterType;

import java.util.List;

public class TravelTypeFilterApplier extends FiltersApplier<RouteModel> {
    public TravelTypeFilterApplier(List<Filter> filters, RouteFilterType type) {
        super(filters, type);
    }

    @Override
    protected boolean shouldFilterOut(RouteModel item) {
        for (Filter filter : enabledFilters) {
            String type = (String) filter.getData();

            // equals is case-sensitive and is called on the route's value, so getTravelType must
            // not return null. A route matches only when one filter's string is exactly the same.
            if (item.getTravelType().equals(type)) {
                return false;
            }
        }

        return true;
    }
}
