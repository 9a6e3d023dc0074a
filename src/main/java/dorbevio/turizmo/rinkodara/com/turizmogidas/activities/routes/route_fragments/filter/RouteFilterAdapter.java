/*
 * Feeds a list of Filter objects to a RecyclerView and picks a row kind from each filter's type. A
 * null type gives a header, SURFACE_TYPE a radio row, DISTANCE a range row, and any other type a
 * checkbox row. The holders change the Filter objects directly and report them through one
 * adapter-level listener. For surface rows the adapter first disables every other surface filter
 * and refreshes the list, so the other surface options show as unselected.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes.route_fragments.filter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import dorbevio.turizmo.rinkodara.com.turizmogidas.R;

import java.util.List;

public class RouteFilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Assign this before the list creates holders. Checkbox holders copy this reference when they
     * are created, while radio and range holders read the field at each call through a wrapping
     * lambda.
     */
    OnFilterEnabledStateChangeListener onFilterEnabledStateChangeListener = filter -> {
    };
    private List<Filter> filters;
    /**
     * Captured in onAttachedToRecyclerView and used only to post the refresh after a surface
     * change.
     */
    private RecyclerView recyclerView;

    RouteFilterAdapter(List<Filter> filters) {
        this.filters = filters;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();

        if (viewType == FilterItemType.HEADER) {
            View header = LayoutInflater.from(context).inflate(R.layout.filter_type_header, parent, false);
            return new FiltersHeaderViewHolder(header);
        } else if (viewType == FilterItemType.SINGLE_CHOICE) {
            View filterLayout = LayoutInflater.from(context).inflate(R.layout.single_choice_filter_item, parent, false);
            SingleChoiceFilterViewHolder singleChoiceFilterViewHolder = new SingleChoiceFilterViewHolder(filterLayout);
            // A surface change first disables the other surface filters and then notifies the
            // outer listener, so the listener sees the updated set.
            singleChoiceFilterViewHolder.onFilterEnabledStateChangeListener = filter -> {
                setupSurfaceFilterSelection(filter);
                onFilterEnabledStateChangeListener.onFilterEnabledStateChange(filter);
            };
            return singleChoiceFilterViewHolder;
        } else if (viewType == FilterItemType.RANGE) {
            View filterLayout = LayoutInflater.from(context).inflate(R.layout.range_filter_item, parent, false);
            RangeFilterViewHolder rangeFilterViewHolder = new RangeFilterViewHolder(filterLayout);
            rangeFilterViewHolder.onFilterEnabledStateChangeListener = filter -> {
                onFilterEnabledStateChangeListener.onFilterEnabledStateChange(filter);
            };
            return rangeFilterViewHolder;
        } else {
            View filterLayout = LayoutInflater.from(context).inflate(R.layout.filter_type_item, parent, false);
            MultiChoiceFilterViewHolder multiChoiceViewHolder = new MultiChoiceFilterViewHolder(filterLayout);
            multiChoiceViewHolder.onFilterEnabledStateChangeListener = onFilterEnabledStateChangeListener;
            return multiChoiceViewHolder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the filter at this position, so each cast below matches the
        // holder that onCreateViewHolder built for the same type.
        int viewType = getItemViewType(position);
        Filter filter = filters.get(position);

        if (viewType == FilterItemType.MULTI_CHOICE) {
            ((MultiChoiceFilterViewHolder) holder).bind(filter);
        } else if (viewType == FilterItemType.SINGLE_CHOICE) {
            ((SingleChoiceFilterViewHolder) holder).bind(filter);
        } else if (viewType == FilterItemType.RANGE) {
            ((RangeFilterViewHolder) holder).bind(filter);
        } else {
            ((FiltersHeaderViewHolder) holder).bind(filter);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }

    @Override
    public int getItemViewType(int position) {
        Filter filter = filters.get(position);
        // The checks run in this order. For example, a TRAVEL_TYPE or CITY filter falls through to
        // MULTI_CHOICE.
        if (filter.getType() == null) {
            return FilterItemType.HEADER;
        } else if (filter.getType() == RouteFilterType.SURFACE_TYPE) {
            return FilterItemType.SINGLE_CHOICE;
        } else if (filter.getType() == RouteFilterType.DISTANCE) {
            return FilterItemType.RANGE;
        }

        return FilterItemType.MULTI_CHOICE;
    }

    private void setupSurfaceFilterSelection(Filter changedFilter) {
        // The loop covers the whole list. The changed filter is compared by reference, so the
        // filter just toggled keeps its new state.
        for (Filter filter : filters) {
            if (filter.getType() == RouteFilterType.SURFACE_TYPE && filter != changedFilter) {
                // Disable all other surface type filters
                filter.setEnabled(false);
            }
        }

        // Posted rather than called directly, so the full rebind runs after the current
        // checked-change callback returns. This needs the adapter to be attached, because
        // recyclerView is set only then.
        recyclerView.post(this::notifyDataSetChanged);
    }

    /**
     * Callback that holders use to report a filter whose enabled state or range data has just
     * changed.
     */
    public interface OnFilterEnabledStateChangeListener {

        void onFilterEnabledStateChange(Filter filter);
    }
}
