// Stand-in for PhotoView's PhotoView: an ImageView that fits its image and can be zoomed
// (double tap, pinch) and panned while zoomed, through the image matrix.
package uk.co.senab.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Composes a fitting matrix with the user's zoom: fit recomputes base whenever the size or
 * drawable changes, the gesture listeners change zoom, and apply clamps the pan before setting
 * base followed by zoom as the image matrix.
 */
public class PhotoView extends ImageView {

    /**
     * Pinch zoom is capped at 4x here, whereas PhotoView's default maximum scale is 3.
     */
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2.5f;

    private Matrix base;   // fits the image into the view
    private Matrix zoom;   // the user's zoom and pan on top of that
    private final float[] values = new float[9];
    private final GestureDetector gestures;
    private final ScaleGestureDetector scaler;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        base = new Matrix();
        zoom = new Matrix();
        setScaleType(ScaleType.MATRIX);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Double tap toggles between 1x and 2.5x, whereas PhotoView by default steps
                // through its 1, 1.75 and 3 scales.
                if (scale() > 1.01f) {
                    zoom.reset();
                } else {
                    zoom.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                apply();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (scale() > 1.01f) {
                    zoom.postTranslate(-dx, -dy);
                    apply();
                }
                return true;
            }
        });
        scaler = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float current = scale();
                float target = Math.max(1f, Math.min(MAX_SCALE, current * detector.getScaleFactor()));
                zoom.postScale(target / current, target / current, detector.getFocusX(), detector.getFocusY());
                apply();
                return true;
            }
        });
        fit();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (base != null) { // null while ImageView's constructor sets android:src
            zoom.reset();
            fit();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        scaler.onTouchEvent(event);
        gestures.onTouchEvent(event);
        if (getParent() != null) {
            // While zoomed, keep pans from being taken over by a scrolling parent.
            getParent().requestDisallowInterceptTouchEvent(scale() > 1.01f);
        }
        return true;
    }

    private void fit() {
        Drawable drawable = getDrawable();
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (drawable == null || w <= 0 || h <= 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        base.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
        apply();
    }

    // Keeps the zoomed image centred when smaller than the view and its edges on screen otherwise.
    private void apply() {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        Matrix matrix = new Matrix(base);
        matrix.postConcat(zoom);
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(rect);
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float dx = shift(rect.left, rect.right, w);
        float dy = shift(rect.top, rect.bottom, h);
        zoom.postTranslate(dx, dy);
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    private static float shift(float start, float end, float size) {
        if (end - start <= size) {
            return (size - (end - start)) / 2f - start;
        }
        if (start > 0) {
            return -start;
        }
        return end < size ? size - end : 0;
    }

    private float scale() {
        zoom.getValues(values);
        return values[Matrix.MSCALE_X];
    }
}
