/*
 * Holds one process-wide mutable static int that starts at -1.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.utils;

public class DeletedObjectId {
    public static int deletedObjectId = -1;
}
