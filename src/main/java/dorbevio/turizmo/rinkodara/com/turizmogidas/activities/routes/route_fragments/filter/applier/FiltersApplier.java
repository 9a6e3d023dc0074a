/*
 * Base for list filtering. The constructor keeps only the filters that have data, are enabled and
 * belong to the given type. apply then copies the input list and removes each item the subclass's
 * shouldFilterOut rejects. Subclasses read enabledFilters, which is filled once in the constructor
 * and only ever holds filters with non-null data.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes.route_fragments.filter.applier;

import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes.route_fragments.filter.Filter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class FiltersApplier<FilteredItem> {
    protected List<Filter> enabledFilters = new ArrayList<>();

    public FiltersApplier(List<Filter> filters, Enum filterType) {
        for (Filter filter : filters) {
            if (filter.getData() == null) {
                continue;
            }

            if (!filter.isEnabled()) {
                continue;
            }

            // Enum constants are compared by identity, so a filter whose type is a constant of
            // another enum never passes this check.
            if (filter.getType() != filterType) {
                continue;
            }

            enabledFilters.add(filter);
        }
    }

    public List<FilteredItem> apply(List<FilteredItem> itemsToFilter) {
        // The input is copied, so the caller's list is never modified. Removing through the
        // iterator avoids a ConcurrentModificationException while deleting during the loop.
        List<FilteredItem> filteredList = new ArrayList<>(itemsToFilter);

        // No filters to apply
        if (enabledFilters.isEmpty()) {
            return filteredList;
        }

        Iterator<FilteredItem> iter = filteredList.iterator();

        while (iter.hasNext()) {
            FilteredItem item = iter.next();

            if (shouldFilterOut(item)) {
                iter.remove();
            }
        }

        return filteredList;
    }

    // Returns true if the item should be removed from the list
    protected abstract boolean shouldFilterOut(FilteredItem filteredItem);
}
