/*
 * Connects RecyclerView's ItemTouchHelper to an ItemTouchAdapter. The helper asks getMovementFlags
 * which directions a row may move in, then reports each drop over another row to onMove and each
 * finished swipe to onSwiped. Both pass adapter positions on to the adapter. Holders that
 * implement ItemTouchViewHolder hear when a drag or swipe picks them up, and through clearView
 * when it ends.
 */
package cn.com.base.lib.callback;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;

import cn.com.app.core.touch.ItemTouchAdapter;
import cn.com.app.core.touch.ItemTouchViewHolder;

/**
 * ItemTouchHelper callback that hands moves and swipes to the adapter. Rows start dragging on a
 * long press; a grid drags in all four directions and never swipes, a list drags up and down and
 * swipes sideways.
 */
public class BaseItemTouchCallback<A extends ItemTouchAdapter> extends ItemTouchHelper.Callback {

    /**
     * Protected and typed as A, so subclasses can call the adapter through its own richer type.
     */
    protected final A adapter;

    public BaseItemTouchCallback(A adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        // Swiping is switched on here, but grids return no swipe directions, so in practice only
        // lists swipe.
        return true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // A LinearLayoutManager, or any manager that is not a grid, falls through to the list case
        // below.
        if (manager instanceof GridLayoutManager || manager instanceof StaggeredGridLayoutManager) {
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN
                    | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
        }
        // START and END follow the layout direction rather than fixed left and right.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN,
                ItemTouchHelper.START | ItemTouchHelper.END);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                          RecyclerView.ViewHolder target) {
        // Rows of another view type (an add cell, say) are not drop targets.
        if (viewHolder.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        // The adapter's answer decides whether the helper treats the two rows as swapped.
        return adapter.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        adapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Only the start of a drag or swipe reaches onItemSelected; the end is reported through
        // clearView.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE
                && viewHolder instanceof ItemTouchViewHolder) {
            ((ItemTouchViewHolder) viewHolder).onItemSelected();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // The default reset runs first, so any look the holder restores in onItemClear is applied
        // on top of it.
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof ItemTouchViewHolder) {
            ((ItemTouchViewHolder) viewHolder).onItemClear();
        }
    }
}
