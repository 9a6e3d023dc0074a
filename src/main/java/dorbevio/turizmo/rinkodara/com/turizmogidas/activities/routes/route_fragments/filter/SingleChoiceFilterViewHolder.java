/*
 * Row holder for radio-style filters. It binds the label, enabled state and icon, and writes each
 * check change into the filter before reporting it.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes.route_fragments.filter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import dorbevio.turizmo.rinkodara.com.turizmogidas.R;

public class SingleChoiceFilterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    RouteFilterAdapter.OnFilterEnabledStateChangeListener onFilterEnabledStateChangeListener = filter -> {
    };
    private RadioButton filteRadiobutton;
    private TextView filterLabel;
    private ImageView filterImage;

    SingleChoiceFilterViewHolder(View itemView) {
        super(itemView);
        // A tap anywhere on the row toggles the radio button, which then runs the checked-change
        // listener set in bind.
        itemView.setOnClickListener(this);
        filteRadiobutton = itemView.findViewById(R.id.filter_radiobutton);
        filterLabel = itemView.findViewById(R.id.category_name);
        filterImage = itemView.findViewById(R.id.filter_image);
    }

    void bind(Filter filter) {
        filterLabel.setText(filter.getLabel());

        // The listener is removed before setChecked, so restoring the bound state on a recycled
        // row does not report a change.
        filteRadiobutton.setOnCheckedChangeListener(null);
        filteRadiobutton.setChecked(filter.isEnabled());
        filteRadiobutton.setOnCheckedChangeListener((compoundButton, enabled) -> {
            filter.setEnabled(enabled);
            onFilterEnabledStateChangeListener.onFilterEnabledStateChange(filter);
        });

        filterImage.setImageResource(filter.getIconId());
    }

    @Override
    public void onClick(View view) {
        // RadioButton.toggle only turns the button on, so tapping a row that is already selected
        // changes nothing.
        filteRadiobutton.toggle();
    }
}
