// Stand-in for UltraViewPager: a ViewPager in a frame that can size itself by a width:height
// ratio (capped by a max height), show neighbouring pages at the sides, loop endlessly and
// advance on a timer.
package com.tmall.ultraviewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class UltraViewPager extends FrameLayout {

    public enum ScrollMode {
        HORIZONTAL
    }

    // Pages the looping adapter offers per real page; the pager starts in the middle.
    private static final int LOOP_COPIES = 300;

    private final ViewPager viewPager;
    private LoopAdapter loopAdapter;
    private float multiScreen = 1f;
    private double itemRatio = 1d;
    private float ratio;
    private int maxHeight;
    private boolean infiniteLoop;
    private int autoScrollInterval;

    private final Runnable autoScroll = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = viewPager.getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                int next = viewPager.getCurrentItem() + 1;
                viewPager.setCurrentItem(next < adapter.getCount() ? next : 0, true);
            }
            scheduleAutoScroll();
        }
    };

    public UltraViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setClipToPadding(false);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /** Only horizontal paging exists here, which is what the inner ViewPager does. */
    public void setScrollMode(ScrollMode mode) {
    }

    public void setAdapter(PagerAdapter adapter) {
        loopAdapter = adapter == null ? null : new LoopAdapter(adapter);
        viewPager.setAdapter(loopAdapter);
        moveToLoopMiddle();
    }

    /** Each page takes this share of the width; the rest shows the neighbours, centred. */
    public void setMultiScreen(float share) {
        if (share > 0 && share <= 1) {
            multiScreen = share;
            requestLayout();
        }
    }

    /** Each page's height as a share of the pager's height (centred vertically). */
    public void setItemRatio(double share) {
        if (share > 0 && share <= 1) {
            itemRatio = share;
            requestLayout();
        }
    }

    /** Width divided by height of the whole view; 0 leaves the height to the layout. */
    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    /** Upper bound of the height in pixels; 0 means none. */
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        requestLayout();
    }

    public void setInfiniteLoop(boolean loop) {
        if (infiniteLoop != loop) {
            infiniteLoop = loop;
            if (loopAdapter != null) {
                loopAdapter.notifyDataSetChanged();
                moveToLoopMiddle();
            }
        }
    }

    /** Advances one page every interval milliseconds (0 stops). */
    public void setAutoScroll(int interval) {
        autoScrollInterval = interval;
        scheduleAutoScroll();
    }

    public void setPageTransformer(boolean reverseDrawingOrder, ViewPager.PageTransformer transformer) {
        viewPager.setPageTransformer(reverseDrawingOrder, transformer);
    }

    private void moveToLoopMiddle() {
        if (loopAdapter != null && infiniteLoop && loopAdapter.realCount() > 1) {
            int real = loopAdapter.realCount();
            viewPager.setCurrentItem(real * (LOOP_COPIES / 2), false);
        }
    }

    private void scheduleAutoScroll() {
        removeCallbacks(autoScroll);
        if (autoScrollInterval > 0) {
            postDelayed(autoScroll, autoScrollInterval);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // No automatic paging while the user holds the pager.
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            removeCallbacks(autoScroll);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            scheduleAutoScroll();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleAutoScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(autoScroll);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (ratio > 0 && width > 0) {
            int height = (int) (width / ratio);
            if (maxHeight > 0 && height > maxHeight) {
                height = maxHeight;
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        } else if (maxHeight > 0 && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int side = (int) (width * (1 - multiScreen) / 2);
        int vertical = (int) (height * (1 - itemRatio) / 2);
        if (viewPager.getPaddingLeft() != side || viewPager.getPaddingTop() != vertical) {
            viewPager.setPadding(side, vertical, side, vertical);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** Repeats the caller's pages many times over when looping; forwards everything else. */
    private class LoopAdapter extends PagerAdapter {
        private final PagerAdapter real;

        LoopAdapter(PagerAdapter real) {
            this.real = real;
            real.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }

        int realCount() {
            return real.getCount();
        }

        private boolean looping() {
            return infiniteLoop && realCount() > 1;
        }

        private int toReal(int position) {
            return looping() ? position % realCount() : position;
        }

        @Override
        public int getCount() {
            return looping() ? realCount() * LOOP_COPIES : realCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return real.isViewFromObject(view, object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return real.instantiateItem(container, toReal(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            real.destroyItem(container, toReal(position), object);
        }

        @Override
        public void startUpdate(ViewGroup container) {
            real.startUpdate(container);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            real.finishUpdate(container);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
