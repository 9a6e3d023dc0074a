/*
 * Immutable holder of one index, set in the constructor and read through getIndex.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.activities.arLocationMarkers;

public class ShowCardEvent {
    private int index;

    public ShowCardEvent(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
