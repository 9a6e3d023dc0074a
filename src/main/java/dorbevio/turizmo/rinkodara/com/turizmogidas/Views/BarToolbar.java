/*
 * App bar layout that fills itself with the toolbar-for-tabs layout as soon as it is built, from
 * code or from XML. Each of the three constructors runs the same inflation once, so the children
 * exist before any caller can look them up.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;

import com.google.android.material.appbar.AppBarLayout;

import dorbevio.turizmo.rinkodara.com.turizmogidas.R;

public class BarToolbar extends AppBarLayout {

    private static final String TAG = "BarToolbar";

    public BarToolbar(Context context) {
        super(context);
        Log.d(TAG, "Construct(Context context)");
        initializeViews(context);
    }

    public BarToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        Log.d(TAG, "Construct(Context context, AttributeSet attrs)");
        initializeViews(context);
    }

    public BarToolbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializeViews(context);
        Log.d(TAG, "Construct(Context context, AttributeSet attrs, int defStyle)");
    }

    private void initializeViews(Context context) {
        Log.d(TAG, "initializeViews()");
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as root attaches the inflated views as children of this AppBarLayout.
        inflater.inflate(R.layout.appbar_toolbar_for_tabs, this);
    }
}
