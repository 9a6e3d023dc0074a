/*
 * Keeps only routes whose difficulty equals the integer data of one of the enabled difficulty
 * filters, using the shared removal loop in FiltersApplier.apply.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes.route_fragments.filter.applier;

import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.RouteModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes.route_fragments.filter.Filter;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes.route_fragments.filter.RouteFilterType;

import java.util.List;

public class DifficultyFilterApplier extends FiltersApplier<RouteModel> {
    public DifficultyFilterApplier(List<Filter> filters, RouteFilterType type) {
        super(filters, type);
    }

    @Override
    protected boolean shouldFilterOut(RouteModel item) {
        // Filters are ORed: with filters 1 and 3, a route of difficulty 3 returns false and stays,
        // while one of difficulty 2 reaches the final return and is removed.
        for (Filter filter : enabledFilters) {
            int diff = (int) filter.getData();

            if (item.getDifficulty() == diff) {
                return false;
            }
        }

        return true;
    }
}
