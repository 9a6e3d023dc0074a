/*
 * Row holder for the distance filter, where a two-thumb seek bar and two labels show and edit the
 * Range stored as the filter's data. On bind it loads the bounds and selection into the bar and
 * writes the labels. It then attaches a listener that writes each drag back into the same Range
 * object, refreshes the labels and reports the filter. Because the Range is changed in place, the
 * filter list itself holds the new selection.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes.route_fragments.filter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;

import dorbevio.turizmo.rinkodara.com.turizmogidas.R;
import dorbevio.turizmo.rinkodara.com.turizmogidas.utils.PrettyDistance;
import dorbevio.turizmo.rinkodara.com.turizmogidas.utils.Utils;

public class RangeFilterViewHolder extends RecyclerView.ViewHolder {

    /**
     * This precision is passed both to Utils.toPrecision when values are stored and to
     * PrettyDistance when labels are formatted.
     */
    private static final int ROUND_PRECISION = 2;
    RouteFilterAdapter.OnFilterEnabledStateChangeListener onFilterEnabledStateChangeListener = filter -> {
    };
    private final CrystalRangeSeekbar rangeSeekBar;
    private final TextView rangeLowValueLabel;
    private final TextView rangeHighValueLabel;

    RangeFilterViewHolder(View itemView) {
        super(itemView);
        rangeSeekBar = itemView.findViewById(R.id.rangeSeekbar);
        rangeLowValueLabel = itemView.findViewById(R.id.rangeLowValueLabel);
        rangeHighValueLabel = itemView.findViewById(R.id.rangeHighValueLabel);
        styleRangeSeekBar(itemView.getContext());
    }

    void bind(Filter filter) {
        // The listener is detached first, so any change callback raised while the new values are
        // applied cannot write into this Range or one bound earlier.
        rangeSeekBar.setOnRangeSeekbarChangeListener(null);

        Range range = (Range) filter.getData();
        setRangeSeekBarValues(range);
        setRangeLabelsText(range);
        setUpListeners(filter, range);
    }

    private void setUpListeners(Filter distance, Range range) {
        rangeSeekBar.setOnRangeSeekbarChangeListener((minValue, maxValue) -> {
            setRangeValues(range, minValue, maxValue);
            setRangeLabelsText(range);
            onFilterEnabledStateChangeListener.onFilterEnabledStateChange(distance);
        });
    }

    private void setRangeValues(Range range, Number minValue, Number maxValue) {
        long minVal = minValue.longValue();
        // Zero or negative values are stored as 0. Positive values go through Utils.toPrecision,
        // and the cast then truncates the result to int.
        if (minVal > 0) {
            range.low = (int) Utils.toPrecision(minVal, ROUND_PRECISION, true);
        } else {
            range.low = 0;
        }

        long maxVal = maxValue.longValue();
        if (maxVal > 0) {
            range.high = (int) Utils.toPrecision(maxVal, ROUND_PRECISION, true);
        } else {
            range.high = 0;
        }
    }

    private void styleRangeSeekBar(Context context) {
        rangeSeekBar.setBarColor(Color.BLACK);
        rangeSeekBar.setBarHighlightColor(ContextCompat.getColor(context, R.color.detail_icon));
        rangeSeekBar.setLeftThumbColor(ContextCompat.getColor(context, R.color.colorYellow));
        rangeSeekBar.setRightThumbColor(ContextCompat.getColor(context, R.color.colorYellow));
    }

    private void setRangeLabelsText(Range range) {
        String lowDistance = PrettyDistance.getString(range.low, ROUND_PRECISION, true);
        rangeLowValueLabel.setText(lowDistance);
        String highDistance = PrettyDistance.getString(range.high, ROUND_PRECISION, true);
        rangeHighValueLabel.setText(highDistance);
    }

    /**
     * apply() is called only after all four values are set, so the bar takes the bounds and the
     * start values as one set.
     */
    private void setRangeSeekBarValues(Range range) {
        rangeSeekBar.setMinValue(range.minLow);
        rangeSeekBar.setMinStartValue(range.low);
        rangeSeekBar.setMaxValue(range.maxHigh);
        rangeSeekBar.setMaxStartValue(range.high);
        rangeSeekBar.apply();
    }
}
