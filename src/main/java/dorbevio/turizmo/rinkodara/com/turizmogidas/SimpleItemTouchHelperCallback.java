/*
 * An ItemTouchHelper callback that lets rows be dragged vertically and forwards each move to the
 * adapter. It fades rows while they are swiped and tells the row and the adapter when an
 * interaction starts and ends. Order per gesture: onSelectedChanged marks the holder selected,
 * onMove runs for each position crossed, and clearView restores the row and calls onMoveEnded.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas;

import android.graphics.Canvas;
import android.util.Log;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    public static final float ALPHA_FULL = 1.0f;
    public static final String TAG = "SimpleItemTouchHelp.";
    private final ItemTouchHelperAdapter mAdapter;

    public SimpleItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
        mAdapter = adapter;
    }

    /**
     * Both branches return the same flags: drag up or down, and 0 for swipe directions, so no
     * swipe direction is enabled for grid or list layouts.
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        Log.d(TAG, "getMovementFlags");
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
        } else
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN,
                    0);
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        // return true if you want to receive swipe callback
        return true;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // return true if you want to receive Long Click to
        // initiate drag callback for touch & hold dragging
        return true;
    }

    /**
     * Positions are adapter positions at the moment of the move; the adapter's boolean result is
     * ignored and the move is always accepted.
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        Log.d(TAG, "onMove");
        mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    /**
     * While swiping, opacity falls with horizontal distance. For example, dX = -150 on a 600-pixel
     * row gives 1 - 150/600 = 0.75. Other states use the default drawing.
     */
    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // slide left and right
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            final float alpha = ALPHA_FULL - Math.abs(dX) / viewHolder.itemView.getWidth();
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(dX);
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    /**
     * A non-idle state means a drag or swipe has just picked this holder up; the idle call carries
     * no holder work here.
     */
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        Log.d(TAG, "onSelectedChanged");
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof ItemTouchHelperViewHolder) {
                ItemTouchHelperViewHolder itemViewHolder =
                        (ItemTouchHelperViewHolder) viewHolder;
                itemViewHolder.onItemSelected();
            }
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    /**
     * Runs when the interaction ends. It resets the alpha left by onChildDraw, so recycled rows
     * are not drawn faded, then notifies the holder and the adapter.
     */
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        Log.d(TAG, "clearView");
        viewHolder.itemView.setAlpha(ALPHA_FULL);

        if (viewHolder instanceof ItemTouchHelperViewHolder) {
            // tell the view holder it's time to restore the idle state
            ItemTouchHelperViewHolder itemViewHolder = (ItemTouchHelperViewHolder) viewHolder;
            itemViewHolder.onItemClear();
        }

        mAdapter.onMoveEnded();
    }
}
