/*
 * View-type codes that RouteFilterAdapter returns from getItemViewType for filter rows.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes.route_fragments.filter;

public interface FilterItemType {

    int HEADER = 1;
    int MULTI_CHOICE = 2;
    int SINGLE_CHOICE = 3;
    int RANGE = 4;
}
