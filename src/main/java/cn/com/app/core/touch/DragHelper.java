package cn.com.app.core.touch;

import android.support.v7.widget.RecyclerView;

/**
 * Called by an adapter when a row's drag handle is pressed, so the host can start the drag on its
 * ItemTouchHelper.
 */
public interface DragHelper {

    void onStartDrag(RecyclerView.ViewHolder holder);
}
