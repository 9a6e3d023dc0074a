/*
 * Pairs a Mapbox marker with the POI id it shows and the icon set used to draw it, so the marker's
 * icon can be swapped between the inactive (0) and active (1) states.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes.Models;

import android.util.Log;

import com.mapbox.mapboxsdk.annotations.Marker;

import dorbevio.turizmo.rinkodara.com.turizmogidas.map_box.IconManager;

public class MyMarker {
    private final static String TAG = MyMarker.class.getSimpleName();
    public static final int ICON_STATE_INACTIVE = 0;
    public static final int ICON_STATE_ACTIVE = 1;

    private int poiId;
    private Marker mbMarker;
    private IconManager.MyIcon myIcon;

    public MyMarker(int poiId, Marker mbMarker, IconManager.MyIcon myIcon) {
        this.poiId = poiId;
        this.mbMarker = mbMarker;
        this.myIcon = myIcon;
    }

    public Marker getMbMarker() {
        return mbMarker;
    }

    public int getPoiId() {
        return poiId;
    }

    public IconManager.MyIcon getMyIcon() {
        return myIcon;
    }

    /**
     * The state value is passed to the icon set to pick the image; when either the icon set or the
     * Mapbox marker is null the call only logs.
     */
    public void setIconState(int iconState) {
        Log.d(TAG, "setIconState()");
        if (myIcon != null && mbMarker != null) {
            mbMarker.setIcon(myIcon.getIcon(iconState));
        }
    }
}
