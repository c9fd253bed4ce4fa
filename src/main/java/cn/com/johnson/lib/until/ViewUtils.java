package cn.com.johnson.lib.until;

import android.view.View;

public class ViewUtils {

    /** The view with the id inside root (root itself included), or null when there is none. */
    public static View findView(View root, int id) {
        return root.findViewById(id);
    }
}
