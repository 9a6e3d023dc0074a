/*
 * Redeclared static fields hide the base class fields rather than changing them.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.utils;

public class FlavorConfig extends FlavorConfigBase {
    public static boolean POIS_TAB_DISTANCE = true;
    public static boolean THUMBS_ALLOW_DISLIKE = false;

}
