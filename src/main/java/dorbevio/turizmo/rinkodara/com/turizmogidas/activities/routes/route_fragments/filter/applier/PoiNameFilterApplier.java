/*
 * Keeps POIs whose name contains the text of the first enabled name filter, ignoring case; any
 * further name filters are never read.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes.route_fragments.filter.applier;

import android.text.TextUtils;

import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.PoiModel2;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.pois.Models.PoiFilterType;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes.route_fragments.filter.Filter;

import java.util.List;

public class PoiNameFilterApplier extends FiltersApplier<PoiModel2> {
    public PoiNameFilterApplier(List<Filter> filters, PoiFilterType type) {
        super(filters, type);
    }

    @Override
    protected boolean shouldFilterOut(PoiModel2 item) {
        String name = item.getName().toLowerCase();
        // Index 0 always exists here, because apply returns before calling shouldFilterOut when
        // enabledFilters is empty.
        String filterText = (String) enabledFilters.get(0).getData();

        if (filterText != null && !TextUtils.isEmpty(filterText)) {
            // Both sides are lower-cased, so the filter text "Cas" matches the name "Old Castle".
            boolean matchesName = name.contains(filterText.toLowerCase());

            return !matchesName;
        }

        return false;
    }
}
