/*
 * Removes every route whose price amount is above zero. The filter's data is never read, so any
 * enabled filter of the given type switches this on.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes.route_fragments.filter.applier;

import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.RouteModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes.route_fragments.filter.Filter;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes.route_fragments.filter.RouteFilterType;

import java.util.List;

public class PriceTypeFilterApplier extends FiltersApplier<RouteModel> {
    public PriceTypeFilterApplier(List<Filter> filters, RouteFilterType type) {
        super(filters, type);
    }

    // Keeps only free routes
    @Override
    protected boolean shouldFilterOut(RouteModel item) {
        // With no enabled filter, apply returns before this check is ever reached, so paid routes
        // are kept.
        if (item.price.getAmount().doubleValue() > 0) {
            return true;
        }

        return false;
    }
}
