/*
 * Shows a section title row in the filter list for filters whose type is null, by putting the
 * filter's label into its one text view.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes.route_fragments.filter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import dorbevio.turizmo.rinkodara.com.turizmogidas.R;

public class FiltersHeaderViewHolder extends RecyclerView.ViewHolder {

    private TextView filtersCategory;

    public FiltersHeaderViewHolder(View itemView) {
        super(itemView);
        filtersCategory = itemView.findViewById(R.id.filtersCategory);
    }

    public void bind(Filter filter) {
        filtersCategory.setText(filter.getLabel());
    }

}
