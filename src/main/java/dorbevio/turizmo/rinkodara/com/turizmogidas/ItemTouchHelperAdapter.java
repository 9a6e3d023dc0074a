package dorbevio.turizmo.rinkodara.com.turizmogidas;

/**
 * SimpleItemTouchHelperCallback calls onItemMove once per drag step and onMoveEnded once when each
 * gesture ends.
 */
public interface ItemTouchHelperAdapter {
    // when you want to move item
    boolean onItemMove(int fromPosition, int toPosition);

    // when you want to finish
    void onMoveEnded();
}
