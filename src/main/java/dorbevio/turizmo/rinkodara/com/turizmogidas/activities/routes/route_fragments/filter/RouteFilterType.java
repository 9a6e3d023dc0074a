/*
 * Filter categories. RouteFilterAdapter picks a row kind from these, and a null type means a
 * header.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes.route_fragments.filter;

public enum RouteFilterType {

    CITY, PRICE_TYPE, TRAVEL_TYPE, SURFACE_TYPE, DIFFICULTY, DISTANCE
}
