package cn.com.app.core.touch;

/**
 * An adapter whose items can be dragged to a new place or swiped away.
 */
public interface ItemTouchAdapter {

    /**
     * An item was dragged from one position onto another. Returns whether it moved.
     */
    boolean onItemMove(int fromPosition, int toPosition);

    /**
     * The item at this position was swiped away.
     */
    void onItemDismiss(int position);
}
