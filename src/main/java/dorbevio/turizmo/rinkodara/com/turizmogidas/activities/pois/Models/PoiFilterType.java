/*
 * Kinds of filter a POI applier handles: by name or by category.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.activities.pois.Models;

public enum PoiFilterType {

    NAME,
    CATEGORY;

}
