package cn.com.johnson.lib.until;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen sizes and dp conversions. init(Context) takes the metrics of that context's screen; before
 * it is called the system's metrics are used.
 */
public class DisplayUtil {

    private static DisplayMetrics metrics;

    public static void init(Context context) {
        metrics = context.getResources().getDisplayMetrics();
    }

    private static DisplayMetrics metrics() {
        return metrics != null ? metrics : Resources.getSystem().getDisplayMetrics();
    }

    /** Converts dp to pixels, rounded to the nearest pixel. */
    public static int dpToPx(float dp) {
        return (int) (dp * metrics().density + 0.5f);
    }

    /** The width of the context's screen in pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
