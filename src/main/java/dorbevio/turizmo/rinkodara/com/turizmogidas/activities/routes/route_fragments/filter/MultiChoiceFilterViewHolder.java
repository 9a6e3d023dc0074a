/*
 * Row holder for checkbox filters. It binds a filter's label, enabled state and optional icon. A
 * tap on the whole row flips both the checkbox and the filter's enabled flag, then reports the
 * filter to its listener.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes.route_fragments.filter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import dorbevio.turizmo.rinkodara.com.turizmogidas.R;

public class MultiChoiceFilterViewHolder extends RecyclerView.ViewHolder {
    /**
     * A no-op default, so a tap does nothing harmful before the adapter assigns its listener. The
     * adapter replaces it once, when it creates the holder.
     */
    public RouteFilterAdapter.OnFilterEnabledStateChangeListener onFilterEnabledStateChangeListener = filter -> {
    };
    private LinearLayout category_block;
    private CheckBox checkBox;
    private TextView category_name;
    private ImageView filterImage;

    public MultiChoiceFilterViewHolder(View view) {
        super(view);
        category_block = view.findViewById(R.id.category_block);
        checkBox = view.findViewById(R.id.checkBox);
        category_name = view.findViewById(R.id.category_name);
        filterImage = view.findViewById(R.id.filter_image);
    }

    public void bind(Filter filter) {
        category_name.setText(filter.getLabel());
        checkBox.setChecked(filter.isEnabled());

        displayFilterIconIfAvailable(filter);

        // The click listener is reattached on each bind so that it closes over the filter bound
        // now, not one from an earlier use of this recycled row.
        category_block.setOnClickListener(view -> {
            boolean checked = !checkBox.isChecked();
            checkBox.setChecked(checked);
            filter.setEnabled(checked);
            onFilterEnabledStateChangeListener.onFilterEnabledStateChange(filter);
        });
    }

    private void displayFilterIconIfAvailable(Filter filter) {
        // An icon id of 0 means there is no icon, and the view is hidden so it takes no space.
        if (filter.getIconId() == 0) {
            filterImage.setVisibility(View.GONE);
        } else {
            filterImage.setVisibility(View.VISIBLE);
            filterImage.setImageResource(filter.getIconId());
        }
    }
}
