/*
 * Callbacks for a row's view holder when a drag or swipe picks it up and when it is released.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas;

public interface ItemTouchHelperViewHolder {
    void onItemSelected();

    void onItemClear();
}
