// Stand-in for Ultra-Pull-To-Refresh's PtrDefaultHandler: a handler base whose static check
// says whether a content view sits at its top (and so may be pulled down).
package in.srain.cube.views.ptr;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

public abstract class PtrDefaultHandler implements PtrHandler {

    /** True when the content can't scroll up any further (it shows its top). */
    public static boolean checkContentCanBePulledDown(PtrFrameLayout frame, View content, View header) {
        return !canScroll(content, -1);
    }

    /**
     * Whether the view, or a visible scrolling view inside a plain container (a ViewFlipper
     * holding a list, say), can still scroll vertically: direction -1 is up, 1 is down.
     */
    static boolean canScroll(View view, int direction) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup && !(view instanceof AdapterView) && !view.isScrollContainer()) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScroll(group.getChildAt(i), direction)) {
                    return true;
                }
            }
        }
        return false;
    }
}
