/*
 * Base for models that have an int id and may hold media. getAllMedia and getBelongingMedia return
 * related MediaModel lists, and listToIntArray collects the ids of a list in order.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.Models;

import java.util.List;

public abstract class MyObject {

    public abstract int getId();

    public abstract List<MediaModel> getAllMedia();

    public abstract List<MediaModel> getBelongingMedia();

    /**
     * Example: objects with ids 3 and 7 give [3, 7]; an empty list gives an empty array.
     */
    protected static int[] listToIntArray(List<MyObject> list) {
        int[] results = new int[list .size()];
        int index = 0;
        for (MyObject object : list) {
            results[index++] = object.getId();
        }
        return results;
    }
}
