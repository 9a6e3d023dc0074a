/*
 * Keeps routes whose dominant surface type matches the integer data of any enabled filter. The
 * dominant type is the SurfaceType with the largest value from route.getSurface.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes.route_fragments.filter.applier;

import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.RouteModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.SurfaceType;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes.route_fragments.filter.Filter;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes.route_fragments.filter.RouteFilterType;

import java.util.List;

public class SurfaceTypeFilterApplier extends FiltersApplier<RouteModel> {
    public SurfaceTypeFilterApplier(List<Filter> filters, RouteFilterType type) {
        super(filters, type);
    }

    @Override
    protected boolean shouldFilterOut(RouteModel item) {
        for (Filter filter : enabledFilters) {
            int surfaceType = (int) filter.getData();
            SurfaceType typeWithMaxSurface = findMaxSurfaceType(item);

            // A route with no positive surface value gets null and is removed whatever the filters
            // are. For example, surfaces of 0.2, 0.7 and 0.1 make the second type dominant, so
            // only a filter with that type's id keeps the route.
            if (typeWithMaxSurface != null && surfaceType == typeWithMaxSurface.id) {
                return false;
            }
        }

        return true;
    }

    // Surface type with the largest share of the route, or null if none is positive
    private SurfaceType findMaxSurfaceType(RouteModel route) {
        SurfaceType dominantType = null;
        // Double.MIN_VALUE is the smallest positive double, not the most negative one, so a
        // surface of zero never wins. Because the comparison is strict, a tie keeps the type
        // listed earlier in SurfaceType.values().
        double surfaceMax = Double.MIN_VALUE;

        for (SurfaceType surfaceType : SurfaceType.values()) {
            double surface = route.getSurface(surfaceType.id);

            if (surface > surfaceMax) {
                surfaceMax = surface;
                dominantType = surfaceType;
            }
        }

        return dominantType;
    }
}
