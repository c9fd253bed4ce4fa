// Stand-in for the ViewPager inside ConvenientBanner: a ViewPager whose swiping can be turned off.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

public class BannerViewPager extends ViewPager {

    private boolean canScroll = true;

    BannerViewPager(Context context) {
        super(context);
    }

    /** false: swipes are ignored (the banner still pages when told to). */
    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return canScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return canScroll && super.onTouchEvent(ev);
    }
}
