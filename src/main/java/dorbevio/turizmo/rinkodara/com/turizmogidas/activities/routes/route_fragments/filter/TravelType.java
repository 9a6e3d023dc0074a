/*
 * Travel modes offered as filters. id is the value used as each filter's id, and stringId is the
 * label's string resource.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes.route_fragments.filter;

import dorbevio.turizmo.rinkodara.com.turizmogidas.R;

public enum TravelType {
    WALK("walk", R.string.travel_type_walk),
    BIKE("bike", R.string.travel_type_bike),
    CANOE("canoe", R.string.travel_type_canoe),
    CAR("car", R.string.travel_type_car),
    SKI("ski", R.string.travel_type_ski),
    MOTORCYCLE("motorcycle", R.string.travel_type_motorcycle);

    public final String id;
    public final int stringId;

    TravelType(String travelType, int stringId) {
        this.id = travelType;
        this.stringId = stringId;
    }
}
