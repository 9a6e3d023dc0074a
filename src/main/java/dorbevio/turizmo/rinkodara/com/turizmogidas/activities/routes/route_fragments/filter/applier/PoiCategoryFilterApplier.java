/*
 * Keeps POIs whose category id equals the integer data of any enabled category filter; the removal
 * itself happens in FiltersApplier.apply.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes.route_fragments.filter.applier;

import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.PoiModel2;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.pois.Models.PoiFilterType;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes.route_fragments.filter.Filter;

import java.util.List;

public class PoiCategoryFilterApplier extends FiltersApplier<PoiModel2> {
    public PoiCategoryFilterApplier(List<Filter> filters, PoiFilterType type) {
        super(filters, type);
    }

    @Override
    protected boolean shouldFilterOut(PoiModel2 item) {
        // Kept if any filter matches its category
        for (Filter filter : enabledFilters) {
            int category = (int) filter.getData();

            // For example, filters 2 and 5 keep a POI with category 5. A POI with category 4
            // matches no filter, so it falls through to true and is removed.
            boolean matchesCategory = item.getCatId() == category;
            if (matchesCategory) {
                return false;
            }
        }

        return true;
    }
}
