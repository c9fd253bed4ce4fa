package com.evrinor.dh.helper;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches an Activity's window for the soft keyboard and tells the listener each time the
 * keyboard closes, i.e. the user has finished typing. release() stops watching.
 */
public class KeyboardWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

    private View rootView;
    private Listener listener;
    private boolean keyboardShown = false;
    private final Rect visibleFrame = new Rect();

    public KeyboardWatcher(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void release() {
        if (rootView != null) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            rootView = null;
        }
        listener = null;
    }

    @Override
    public void onGlobalLayout() {
        if (rootView == null) {
            return;
        }
        rootView.getWindowVisibleDisplayFrame(visibleFrame);
        int screenHeight = rootView.getRootView().getHeight();
        // A keyboard covers well over a sixth of the screen; smaller differences are bars.
        boolean shown = screenHeight - visibleFrame.bottom > screenHeight / 6;
        if (keyboardShown && !shown && listener != null) {
            listener.onTriggered();
        }
        keyboardShown = shown;
    }

    public interface Listener {
        void onTriggered();
    }
}
