// Stand-in for Ultra-Pull-To-Refresh's PtrFrameLayout (load-more fork): a FrameLayout around
// one content view. Pulling down when the content shows its top refreshes, pulling up when it
// shows its end loads more (b_2 handlers only); d() ends either state.
package in.srain.cube.views.ptr;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

public class PtrFrameLayout extends FrameLayout {

    private static final int IDLE = 0;
    private static final int PULLING_DOWN = 1;
    private static final int PULLING_UP = 2;
    private static final int REFRESHING = 3;
    private static final int LOADING_MORE = 4;

    private final TextView headerView;
    private final TextView footerView;
    private final int barHeight;
    private final int touchSlop;

    private PtrHandler handler;
    private float resistance = 1.7f;
    private float ratioToRefresh = 1.2f;
    private int durationToClose = 200;
    private int durationToCloseHeader = 1000;
    private boolean disableWhenHorizontalMove;

    private int state = IDLE;
    // How far the content is shifted: > 0 shows the header, < 0 shows the footer.
    private int offset;
    private int startOffset;
    private float downX;
    private float downY;
    private boolean horizontalGesture;
    private ValueAnimator animator;

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The bars are fixed 50 dp text views with built-in hints, and the pull threshold is
        // measured against that height, whereas the library uses a header view given through
        // setHeaderView and measures that view.
        barHeight = (int) (50 * getResources().getDisplayMetrics().density);
        headerView = makeBar(context);
        footerView = makeBar(context);
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, barHeight));
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, barHeight));
        updateHints();
    }

    private static TextView makeBar(Context context) {
        TextView bar = new TextView(context);
        bar.setGravity(Gravity.CENTER);
        bar.setTextSize(13);
        return bar;
    }

    public void setPtrHandler(PtrHandler handler) {
        this.handler = handler;
    }

    /** The content follows the finger by the dragged distance divided by this. */
    public void setResistance(float resistance) {
        if (resistance > 0) {
            this.resistance = resistance;
        }
    }

    /** A release refreshes (or loads more) once the bar is pulled this many times its height. */
    public void setRatioOfHeaderHeightToRefresh(float ratio) {
        ratioToRefresh = ratio;
    }

    /** Milliseconds to settle after a release. */
    public void setDurationToClose(int duration) {
        durationToClose = duration;
    }

    /** Milliseconds to hide the header once a refresh completes. */
    public void setDurationToCloseHeader(int duration) {
        durationToCloseHeader = duration;
    }

    /** When true, a gesture that starts out horizontal never pulls (left to e.g. a pager). */
    public void a(boolean disable) {
        disableWhenHorizontalMove = disable;
    }

    /** Whether a refresh or a load-more is running (not yet completed with d()). */
    public boolean c() {
        return state == REFRESHING || state == LOADING_MORE;
    }

    /** Completes the running refresh or load-more and hides the header / footer. */
    public void d() {
        if (!c()) {
            return;
        }
        boolean wasRefresh = state == REFRESHING;
        state = IDLE;
        if (wasRefresh) {
            onRefreshFinished();
        }
        updateHints();
        animateTo(0, wasRefresh ? durationToCloseHeader : durationToClose);
    }

    /** Auto refresh: shows the header and starts a refresh as if the user had pulled. */
    public void e() {
        if (state == IDLE) {
            startRefresh();
        }
    }

    /** Text of the header for the given hint; subclasses may add to it. */
    protected CharSequence headerText(String hint) {
        return hint;
    }

    /** Called when a refresh has been completed. */
    protected void onRefreshFinished() {
    }

    protected void updateHints() {
        boolean pastThreshold = Math.abs(offset) >= barHeight * ratioToRefresh;
        String header = state == REFRESHING ? "正在刷新..."
                : state == PULLING_DOWN && pastThreshold ? "释放立即刷新" : "下拉刷新";
        String footer = state == LOADING_MORE ? "正在加载..."
                : state == PULLING_UP && pastThreshold ? "释放立即加载" : "上拉加载更多";
        setIfChanged(headerView, headerText(header));
        setIfChanged(footerView, footer);
    }

    private static void setIfChanged(TextView view, CharSequence text) {
        if (!text.toString().contentEquals(view.getText())) {
            view.setText(text);
        }
    }

    /**
     * The first child that is neither bar counts as the content and any further children are
     * ignored, whereas the library's PtrFrameLayout throws when it holds more than its header and
     * content.
     */
    private View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView && child != footerView) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int x = getPaddingLeft();
        int contentTop = getPaddingTop() + offset;
        headerView.layout(x, contentTop - headerView.getMeasuredHeight(),
                x + headerView.getMeasuredWidth(), contentTop);
        int contentBottom = getHeight() - getPaddingBottom() + offset;
        footerView.layout(x, contentBottom,
                x + footerView.getMeasuredWidth(), contentBottom + footerView.getMeasuredHeight());
        View content = getContentView();
        if (content != null) {
            content.offsetTopAndBottom(offset);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                rememberDown(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                return tryStartPull(ev);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // No child took the press: follow the gesture here.
                rememberDown(ev);
                return isEnabled() && handler != null;
            case MotionEvent.ACTION_MOVE:
                if (state == PULLING_DOWN || state == PULLING_UP || tryStartPull(ev)) {
                    followFinger(ev);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                return true;
            default:
                return true;
        }
    }

    private void rememberDown(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        horizontalGesture = false;
    }

    private boolean tryStartPull(MotionEvent ev) {
        if (!isEnabled() || handler == null || state != IDLE || horizontalGesture) {
            return false;
        }
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        if (disableWhenHorizontalMove && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
            horizontalGesture = true;
            return false;
        }
        View content = getContentView();
        if (dy > touchSlop && handler.checkCanDoRefresh(this, content, headerView)) {
            state = PULLING_DOWN;
        } else if (dy < -touchSlop && handler instanceof b_2
                && ((b_2) handler).b(this, content, footerView)) {
            state = PULLING_UP;
        } else {
            return false;
        }
        if (animator != null) {
            animator.cancel();
        }
        downY = ev.getY();
        startOffset = offset;
        return true;
    }

    private void followFinger(MotionEvent ev) {
        int target = startOffset + (int) ((ev.getY() - downY) / resistance);
        moveTo(state == PULLING_DOWN ? Math.max(0, target) : Math.min(0, target));
        updateHints();
    }

    private void release() {
        boolean pastThreshold = Math.abs(offset) >= barHeight * ratioToRefresh;
        if (state == PULLING_DOWN && pastThreshold) {
            startRefresh();
        } else if (state == PULLING_UP && pastThreshold) {
            startLoadMore();
        } else if (state == PULLING_DOWN || state == PULLING_UP) {
            state = IDLE;
            updateHints();
            animateTo(0, durationToClose);
        }
    }

    private void startRefresh() {
        state = REFRESHING;
        updateHints();
        animateTo(barHeight, durationToClose);
        if (handler != null) {
            handler.onRefreshBegin(this);
        }
    }

    private void startLoadMore() {
        state = LOADING_MORE;
        updateHints();
        animateTo(-barHeight, durationToClose);
        ((b_2) handler).a(this);
    }

    private void animateTo(int target, int duration) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(offset, target);
        animator.setDuration(Math.max(0, duration));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveTo((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void moveTo(int target) {
        int delta = target - offset;
        if (delta == 0) {
            return;
        }
        offset = target;
        headerView.offsetTopAndBottom(delta);
        footerView.offsetTopAndBottom(delta);
        View content = getContentView();
        if (content != null) {
            content.offsetTopAndBottom(delta);
        }
        invalidate();
    }
}
