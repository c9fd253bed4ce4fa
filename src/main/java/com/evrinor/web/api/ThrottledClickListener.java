/*
 * Wraps Android click handling so that a subclass's onThrottledClick runs at most once per second.
 * onClick compares the wall-clock time with the time of the last accepted click and drops any
 * click within 1000 ms of it. Each instance keeps its own lastClickTime, so one listener shared by
 * several views throttles them together.
 */
package com.evrinor.web.api;

import android.view.View;

import java.util.Calendar;

public abstract class ThrottledClickListener implements View.OnClickListener {
    /**
     * Starts at 0, so the first click always passes, because the current epoch time is far above
     * 1000 ms.
     */
    private long lastClickTime = 0;

    public abstract void onThrottledClick(View view);

    @Override
    public void onClick(View v) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // Prints the time and the gap to standard output on every click, accepted or not.
        System.out.println("currentTime|" + currentTime + "|" + (currentTime - lastClickTime));
        // The gap must be strictly greater than 1000. With the last accepted click at 4200 ms, a
        // click at 5200 is dropped (gap 1000), while one at 5300 runs (gap 1100) and becomes the
        // new reference. Dropped clicks do not move lastClickTime.
        if (currentTime - lastClickTime > 1000) {
            System.out.println("currentTime Click!!!!!!!!!");
            lastClickTime = currentTime;
            onThrottledClick(v);
        }
    }
}
