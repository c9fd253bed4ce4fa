// Stand-in for UltraViewPager's page transformer under its obfuscated name a.a_2: pages shrink
// and fade a little as they move away from the centre, so side pages look set back.
package com.tmall.ultraviewpager.a;

import android.support.v4.view.ViewPager;
import android.view.View;

public class a_2 implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.9f;
    private static final float MIN_ALPHA = 0.7f;

    @Override
    public void transformPage(View page, float position) {
        float distance = Math.min(1f, Math.abs(position));
        float scale = 1f - (1f - MIN_SCALE) * distance;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1f - (1f - MIN_ALPHA) * distance);
    }
}
