/*
 * Shows a flat list of Filter objects as a RecyclerView, drawing each one either as a section
 * header or as a selectable row. getItemViewType picks the kind from whether the filter has a
 * type, onCreateViewHolder inflates the matching layout, and onBindViewHolder casts the holder
 * back and passes the filter to its bind. The listener field is copied into each selectable holder
 * only when that holder is created, so it must be assigned before the list first lays out; a later
 * assignment reaches only holders created after it.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.activities.pois.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import dorbevio.turizmo.rinkodara.com.turizmogidas.R;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes.route_fragments.filter.Filter;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes.route_fragments.filter.FilterItemType;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes.route_fragments.filter.FiltersHeaderViewHolder;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes.route_fragments.filter.MultiChoiceFilterViewHolder;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes.route_fragments.filter.RouteFilterAdapter;

import java.util.List;

public class FilterRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, not copied; item count and contents are read straight from this list on
     * every call.
     */
    private final List<Filter> cats;
    /**
     * Defaults to a no-op lambda, so selectable holders never get a null listener from this
     * adapter.
     */
    public RouteFilterAdapter.OnFilterEnabledStateChangeListener onFilterEnabledStateChangeListener = (f) -> {};

    public FilterRecyclerViewAdapter(List<Filter> cats) {
        this.cats = cats;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();

        if (viewType == FilterItemType.HEADER) {
            View view = LayoutInflater.from(context).inflate(R.layout.filter_type_header, parent, false);
            return new FiltersHeaderViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.filter_type_item, parent, false);
            MultiChoiceFilterViewHolder multiChoiceFilterViewHolder = new MultiChoiceFilterViewHolder(view);
            // Handing the listener over here, rather than in onBindViewHolder, means recycled
            // holders keep the listener they were created with.
            multiChoiceFilterViewHolder.onFilterEnabledStateChangeListener = onFilterEnabledStateChangeListener;
            return multiChoiceFilterViewHolder;
        }
    }

    // Filters without a type are section headers (1), the rest are selectable items (2)
    @Override
    public int getItemViewType(int position) {
        return cats.get(position).getType() == null ? FilterItemType.HEADER : FilterItemType.MULTI_CHOICE;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Filter filter = cats.get(position);

        // The holder's view type is the value getItemViewType returned when it was created, so
        // each cast below matches the inflated layout; any type other than MULTI_CHOICE is treated
        // as a header.
        if (holder.getItemViewType() == FilterItemType.MULTI_CHOICE) {
            MultiChoiceFilterViewHolder multiChoiceFilterViewHolder = (MultiChoiceFilterViewHolder) holder;
            multiChoiceFilterViewHolder.bind(filter);
        } else {
            FiltersHeaderViewHolder filtersHeaderViewHolder = (FiltersHeaderViewHolder) holder;
            filtersHeaderViewHolder.bind(filter);
        }

    }

    @Override
    public int getItemCount() {
        return cats.size();
    }

}
