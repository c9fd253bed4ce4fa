// Stand-in for ConvenientBanner (com.bigkoo.convenientbanner): a looping banner over a list of
// items, one page per item made by the caller's holders, with page dots, item clicks and
// timed turning. The obfuscated a(...) members are the same setters under the names some
// callers use.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;

import java.util.List;

public class ConvenientBanner extends FrameLayout {

    /**
     * The real ConvenientBanner.PageIndicatorAlign also has ALIGN_PARENT_LEFT and
     * ALIGN_PARENT_RIGHT; this stub offers only the centred value.
     */
    public enum PageIndicatorAlign {
        CENTER_HORIZONTAL
    }

    // Copies of the item list the looping adapter offers; the banner starts in the middle.
    private static final int LOOP_COPIES = 300;

    private final BannerViewPager viewPager;
    private final LinearLayout indicator;
    private int[] indicatorIcons;
    private int itemCount;
    private com.bigkoo.convenientbanner.c.b itemClickListener;
    private int turningInterval;
    private boolean turning;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = viewPager.getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                int next = viewPager.getCurrentItem() + 1;
                viewPager.setCurrentItem(next < adapter.getCount() ? next : 0, true);
            }
            scheduleTurn();
        }
    };

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new BannerViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        int margin = (int) (8 * getResources().getDisplayMetrics().density);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = margin;
        addView(indicator, lp);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markIndicator();
            }
        });
    }

    public BannerViewPager getViewPager() {
        return viewPager;
    }

    /** One page per item: each page gets a new holder from the creator. */
    public <T> ConvenientBanner setPages(final CBViewHolderCreator<? extends Holder<T>> creator,
                                         final List<T> data) {
        show(data == null ? 0 : data.size(), new PageMaker() {
            @Override
            public void make(Context context, LinearLayout page, int index) {
                Holder<T> holder = creator.createHolder();
                addToPage(page, holder.createView(context));
                holder.UpdateUI(context, index, data.get(index));
            }
        });
        return this;
    }

    /** Page dots: icons[0] for the other pages, icons[1] for the current one. */
    public ConvenientBanner a(int[] icons) {
        indicatorIcons = icons;
        buildIndicator();
        return this;
    }

    /** Where the page dots sit along the bottom edge (centred is the one placement offered). */
    public ConvenientBanner a(PageIndicatorAlign align) {
        // This stub ignores the align argument and always centres the dots, whereas the real
        // ConvenientBanner moves them to the left or right edge for the other values.
        LayoutParams lp = (LayoutParams) indicator.getLayoutParams();
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        indicator.setLayoutParams(lp);
        return this;
    }

    /** Tapping a page reports that item's index in the data list. */
    public ConvenientBanner a(com.bigkoo.convenientbanner.c.b listener) {
        itemClickListener = listener;
        return this;
    }

    /** Start turning: one page forward every interval milliseconds. */
    public ConvenientBanner a(int interval) {
        turningInterval = interval;
        turning = interval > 0;
        scheduleTurn();
        return this;
    }

    /** Stop turning. */
    public void a() {
        turning = false;
        removeCallbacks(turn);
    }

    private interface PageMaker {
        /** Builds the item's view with a new holder, adds it to the page and binds the item. */
        void make(Context context, LinearLayout page, int index);
    }

    private static void addToPage(LinearLayout page, View view) {
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        page.addView(view);
    }

    private void show(int count, PageMaker maker) {
        itemCount = count;
        viewPager.setAdapter(new LoopAdapter(maker));
        if (count > 1) {
            viewPager.setCurrentItem(count * (LOOP_COPIES / 2), false);
        }
        buildIndicator();
    }

    private void buildIndicator() {
        indicator.removeAllViews();
        if (indicatorIcons == null || indicatorIcons.length < 2 || itemCount < 2) {
            return;
        }
        int gap = (int) (3 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < itemCount; i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(gap, 0, gap, 0);
            indicator.addView(dot);
        }
        markIndicator();
    }

    private void markIndicator() {
        if (indicator.getChildCount() == 0 || itemCount == 0) {
            return;
        }
        int current = viewPager.getCurrentItem() % itemCount;
        for (int i = 0; i < indicator.getChildCount(); i++) {
            ((ImageView) indicator.getChildAt(i)).setImageResource(
                    i == current ? indicatorIcons[1] : indicatorIcons[0]);
        }
    }

    private void scheduleTurn() {
        removeCallbacks(turn);
        if (turning) {
            postDelayed(turn, turningInterval);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Hold the turning while the user touches the banner.
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            removeCallbacks(turn);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            scheduleTurn();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleTurn();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turn);
        super.onDetachedFromWindow();
    }

    private class LoopAdapter extends PagerAdapter {
        private final PageMaker maker;

        LoopAdapter(PageMaker maker) {
            this.maker = maker;
        }

        @Override
        public int getCount() {
            return itemCount > 1 ? itemCount * LOOP_COPIES : itemCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final int index = position % itemCount;
            LinearLayout page = new LinearLayout(container.getContext());
            page.setOrientation(LinearLayout.VERTICAL);
            page.setGravity(Gravity.CENTER);
            maker.make(container.getContext(), page, index);
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.a(index);
                    }
                }
            });
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
