// Stand-in for Ultra-Pull-To-Refresh's PtrClassicFrameLayout: the pull frame whose header also
// shows when the page it belongs to was last refreshed.
package in.srain.cube.views.ptr;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PtrClassicFrameLayout extends PtrFrameLayout {

    private String lastUpdateKey;

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Remembers the last refresh time per class of the given object (the screen using it). */
    public void setLastUpdateTimeRelateObject(Object object) {
        lastUpdateKey = object == null ? null : object.getClass().getName();
        updateHints();
    }

    @Override
    protected CharSequence headerText(String hint) {
        long time = lastUpdateKey == null ? 0 : prefs().getLong(lastUpdateKey, 0);
        if (time == 0) {
            return hint;
        }
        String when = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(time));
        return hint + "\n上次更新: " + when;
    }

    @Override
    protected void onRefreshFinished() {
        if (lastUpdateKey != null) {
            prefs().edit().putLong(lastUpdateKey, System.currentTimeMillis()).apply();
        }
    }

    private SharedPreferences prefs() {
        return getContext().getSharedPreferences("ptr_classic_last_update", Context.MODE_PRIVATE);
    }
}
