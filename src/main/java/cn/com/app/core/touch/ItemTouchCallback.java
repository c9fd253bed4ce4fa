package cn.com.app.core.touch;

import cn.com.base.lib.callback.BaseItemTouchCallback;

/**
 * Drag-to-reorder and swipe-to-remove for any ItemTouchAdapter.
 */
public class ItemTouchCallback extends BaseItemTouchCallback<ItemTouchAdapter> {

    public ItemTouchCallback(ItemTouchAdapter adapter) {
        super(adapter);
    }
}
