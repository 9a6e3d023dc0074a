/*
 * A mutable distance range. low and high are the current selection, and minLow and maxHigh are the
 * bounds the seek bar can reach.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes.route_fragments.filter;

public class Range {

    public int low;
    public int high;
    public int minLow;
    public int maxHigh;

    public Range(int low, int high, int minLow, int maxHigh) {
        this.low = low;
        this.high = high;
        this.minLow = minLow;
        this.maxHigh = maxHigh;
    }
}
