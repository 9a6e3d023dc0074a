package dorbevio.turizmo.rinkodara.com.turizmogidas.Models;

import dorbevio.turizmo.rinkodara.com.turizmogidas.R;

/**
 * Route surface kinds. The declaration order matches the surface columns in RouteSchema, which
 * RouteDao reads in values() order.
 */
public enum SurfaceType {
    /**
     * Reordering these changes which RouteSchema column each value is read from. Here id equals
     * ordinal() + 1.
     */
    ASPHALT(1, R.string.surface_asphalt),
    GRAVEL(2, R.string.surface_gravel),
    FOREST(3, R.string.surface_forest),
    SINGLETRACK(4, R.string.surface_singletrack);

    public final int id;
    /**
     * String resource of the surface's label.
     */
    public final int stringId;

    SurfaceType(int id, int stringId) {
        this.id = id;
        this.stringId = stringId;
    }
}
