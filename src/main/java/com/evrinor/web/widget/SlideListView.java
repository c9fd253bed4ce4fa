/*
 * Adds swipe-to-reveal actions to a pinned-section list: dragging a row sideways scrolls its
 * content so that buttons placed in its left or right padding come into view. onTouchEvent records
 * the pressed row on down, decides on move whether the gesture is a horizontal swipe that the mode
 * allows and drags the row, and on up hands off to settle. settle and the animate methods start
 * the shared Scroller, and computeScroll applies each step to the same swipingView. An optional
 * pull-to-refresh layout is disabled during the drag so the two gestures don't compete.
 */
package com.evrinor.web.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import de.halfbit.pinnedsection.PinnedSectionListView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

/**
 * 列表项可侧滑显示操作按钮的列表
 */
public class SlideListView extends PinnedSectionListView {

    private int downX, downY;

    private int leftLimit = 0;

    private int rightLimit = 0;

    private boolean swiping = false;

    private View swipingView;

    private boolean animating = false;

    /**
     * Which sides may open; MODE_NONE turns swiping off and leaves every down event to the base
     * list.
     */
    private int mode = SlideListView.MODE_NONE;

    public static int MODE_NONE = 0;

    public static int MODE_LEFT = 1;

    public static int MODE_RIGHT = 2;

    public static int MODE_BOTH = 3;

    private Scroller scroller;

    private int touchSlop;

    private PtrClassicFrameLayout swipeLayout;

    private int pressedPosition;

    public SlideListView(Context context) {
        this (context, null);
    }

    public SlideListView(Context context, AttributeSet attrs) {
        this (context, attrs, 0);
    }

    public SlideListView(Context context, AttributeSet attrs, int defStyle) {
        super (context, attrs, defStyle);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get (getContext ()).getScaledTouchSlop ();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getAction ();
        final int x = (int) ev.getX ();
        boolean ret = false;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (mode == MODE_NONE) return super.onTouchEvent (ev);
                // A press while a row is opening starts the close animation, and returning false
                // on ACTION_DOWN means the rest of this gesture is not delivered to the list.
                if (animating) {
                    animateReset ();
                    return ret;
                }
                if (!scroller.isFinished ()) return ret;
                downX = (int) ev.getX ();
                downY = (int) ev.getY ();
                pressedPosition = pointToPosition (downX, downY);
                if (pressedPosition == INVALID_POSITION) return super.onTouchEvent (ev);
                // getChildAt takes an index among the visible children, hence the adapter position
                // minus the first visible position.
                swipingView = getChildAt (pressedPosition - getFirstVisiblePosition ());

                if (mode == MODE_BOTH) {
                    // The action buttons sit in the row's padding, so each limit is the
                    // padding width on that side. A row with paddingLeft 120 gets leftLimit 120.
                    leftLimit = swipingView.getPaddingLeft ();
                    rightLimit = swipingView.getPaddingRight ();
                } else if (mode == MODE_LEFT) {
                    leftLimit = swipingView.getPaddingLeft ();
                } else if (mode == MODE_RIGHT) {
                    rightLimit = swipingView.getPaddingRight ();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!swiping) {
                    if (pressedPosition == INVALID_POSITION) break;
                    // A swipe starts only after the finger passes the touch slop horizontally
                    // while staying within it vertically, so a steep drag stays a normal list
                    // scroll.
                    if (Math.abs (ev.getX () - downX) > touchSlop &&
                            Math.abs (ev.getY () - downY) < touchSlop) {
                        if (swipeLayout != null) swipeLayout.setEnabled (false);

                        // deltaX is positive when the finger moves left, which reveals the
                        // right-side buttons; a direction the mode forbids leaves swiping false,
                        // yet the cancel below is still sent.
                        int deltaX = downX - x;
                        if (deltaX > 0 && (mode == MODE_BOTH || mode == MODE_RIGHT)) {
                            swiping = true;
                        } else if (deltaX < 0 && (mode == MODE_BOTH || mode == MODE_LEFT)) {
                            swiping = true;
                        } else {
                            swiping = false;
                        }

                        // 向列表自身派发取消事件，结束其原有的触摸处理
                        MotionEvent cancelEvent = MotionEvent.obtain (ev);
                        cancelEvent.setAction (MotionEvent.ACTION_CANCEL |
                                ev.getActionIndex () << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
                        onTouchEvent (cancelEvent);
                    }
                }

                if (swiping) {
                    requestDisallowInterceptTouchEvent (true);
                    // Example: down at 400 and finger at 300 give deltaX 100 and scrollX 100 in
                    // MODE_RIGHT or MODE_BOTH; the drag is not clamped to the limits here, settle
                    // decides the end position.
                    int deltaX = downX - x;
                    if (deltaX < 0 && (mode == MODE_BOTH || mode == MODE_LEFT)) {
                        swipingView.scrollTo (deltaX, 0);
                    } else if (deltaX > 0 && (mode == MODE_BOTH || mode == MODE_RIGHT)) {
                        swipingView.scrollTo (deltaX, 0);
                    } else {
                        swipingView.scrollTo (0, 0);
                    }
                    // Consuming the move keeps the base list from scrolling while a row is
                    // dragged.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (swipeLayout != null) swipeLayout.setEnabled (true);
                if (swiping) {
                    swiping = false;
                    settle ();
                }
                break;
            default:
                break;
        }

        ret = super.onTouchEvent (ev);
        return ret;
    }

    /**
     * Picks the resting position by half the revealed width: with rightLimit 200, scrollX 120
     * reaches 100 and the row opens fully, while scrollX 80 snaps back to 0.
     */
    private void settle() {
        if (mode == MODE_NONE) return;
        if (swipingView.getScrollX () > 0 && (mode == MODE_BOTH || mode == MODE_RIGHT)) {
            if (swipingView.getScrollX () >= (rightLimit / 2)) {
                animateToRight ();
            } else {
                animateReset ();
            }
        } else if (swipingView.getScrollX () < 0 && (mode == MODE_BOTH || mode == MODE_LEFT)) {
            if (swipingView.getScrollX () <= (-leftLimit / 2)) {
                animateToLeft ();
            } else {
                animateReset ();
            }
        } else {
            animateReset ();
        }
    }

    private void animateToLeft() {
        animating = true;
        // totalWidth is the distance still to go: leftLimit 120 and scrollX -70 give 50, so the
        // scroll moves -50 to end at -120 over 50 ms.
        int totalWidth = leftLimit + swipingView.getScrollX ();
        scroller.startScroll (swipingView.getScrollX (), 0, -totalWidth, 0, Math.abs (totalWidth));
        postInvalidate ();
    }

    private void animateToRight() {
        animating = true;
        int totalWidth = rightLimit - swipingView.getScrollX ();
        scroller.startScroll (swipingView.getScrollX (), 0, totalWidth, 0, Math.abs (totalWidth));
        postInvalidate ();
    }

    private void animateReset() {
        // Clearing the flag means a press during the close reaches the Scroller check and is
        // ignored instead of closing again.
        animating = false;
        scroller.startScroll (swipingView.getScrollX (), 0, -swipingView.getScrollX (), 0, Math.abs (swipingView.getScrollX ()));
        postInvalidate ();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset ()) {
            swipingView.scrollTo (scroller.getCurrX (), scroller.getCurrY ());
            postInvalidate ();
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setSwipeLayout(PtrClassicFrameLayout swipeLayout) {
        this.swipeLayout = swipeLayout;
    }

}
