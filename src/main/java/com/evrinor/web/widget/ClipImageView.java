/*
 * Draws a bitmap through a transform matrix under a darkened mask with a square hole, and lets the
 * user drag and pinch the picture. onSizeChanged sizes the square frame. fitToFrame resets the
 * matrix to the smallest scale that covers the frame, and each drag or scale step calls
 * keepFrameCovered to close any gap. clip maps the frame back through the inverse matrix to crop
 * pixels from the original bitmap and may shrink the result. The matrix, frame, minScale and last
 * touch point are shared across these methods.
 */
package com.evrinor.web.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import cn.com.app.common.res.AppResources;

/**
 * 裁剪图片的视图：居中一个方形裁剪框，框外变暗；图片可拖动、双指缩放，但始终盖满裁剪框。
 * clip() gives the part of the picture inside the frame.
 */
public class ClipImageView extends View {

    /**
     * Zoom is capped at four times minScale, the scale that just covers the frame.
     */
    private static final float MAX_SCALE_FACTOR = 4f;

    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    private final RectF frame = new RectF();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint maskPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector scaleDetector;
    /**
     * Set by fitToFrame, and it stays 0 until a bitmap and a non-empty frame both exist.
     */
    private float minScale;
    private float lastX;
    private float lastY;

    public ClipImageView(Context context) {
        this(context, null);
    }

    public ClipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setColor(getResources().getColor(AppResources.color.clip_mask));
        framePaint.setColor(getResources().getColor(AppResources.color.clip_frame));
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Reads MSCALE_X alone. Only uniform scales and translations are ever applied, so
                // the X and Y scales are equal.
                float scale = currentScale();
                float factor = detector.getScaleFactor();
                // Clamps the new scale. For example, with minScale 0.5, scale 1.8 and factor 1.5
                // the target is 2.7, capped at 2.0, and the matrix then scales by 2.0 / 1.8 around
                // the fingers' focus point.
                float target = Math.max(minScale, Math.min(scale * factor, minScale * MAX_SCALE_FACTOR));
                matrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
                // Scaling around the focus point can open a gap at an edge, so the picture is
                // moved back.
                keepFrameCovered();
                invalidate();
                return true;
            }
        });
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Called here and from onSizeChanged, so whichever of the bitmap or the size arrives last
        // sets the fit; the other call returns early.
        fitToFrame();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A 24dp margin on each side, and side is the smaller dimension minus both margins. For
        // example, 1080x1920 at density 3 gives margin 72, side 936, and a frame from (72, 492) to
        // (1008, 1428).
        float margin = 24 * getResources().getDisplayMetrics().density;
        float side = Math.min(w, h) - 2 * margin;
        frame.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
        // Resets the matrix, so any zoom or pan is dropped when the size changes.
        fitToFrame();
    }

    /** The picture scaled to just cover the frame, centred on it. */
    private void fitToFrame() {
        if (bitmap == null || frame.isEmpty()) {
            return;
        }
        // Takes the larger ratio so that both sides cover the frame. For example, a 936 frame and
        // a 2000x1000 bitmap give max(0.468, 0.936) = 0.936: the height fits exactly and the
        // 1872-pixel width overhangs.
        minScale = Math.max(frame.width() / bitmap.getWidth(), frame.height() / bitmap.getHeight());
        matrix.setScale(minScale, minScale);
        // Centres the scaled picture on the frame. In the example above the translation is (-396,
        // 492).
        matrix.postTranslate(frame.centerX() - bitmap.getWidth() * minScale / 2,
                frame.centerY() - bitmap.getHeight() * minScale / 2);
    }

    private float currentScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** Moves the picture back so that no part of the frame is left uncovered. */
    private void keepFrameCovered() {
        RectF shown = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Maps the bitmap bounds to screen coordinates, giving where the picture now lies.
        matrix.mapRect(shown);
        float dx = 0;
        float dy = 0;
        // Corrects at most one side per axis. The scale never falls below minScale, so the picture
        // is at least as large as the frame and fixing one side cannot uncover the other.
        if (shown.left > frame.left) {
            dx = frame.left - shown.left;
        } else if (shown.right < frame.right) {
            dx = frame.right - shown.right;
        }
        if (shown.top > frame.top) {
            dy = frame.top - shown.top;
        } else if (shown.bottom < frame.bottom) {
            dy = frame.bottom - shown.bottom;
        }
        matrix.postTranslate(dx, dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no bitmap, returning false declines the gesture.
        if (bitmap == null) {
            return false;
        }
        // The detector sees every event first, so isInProgress below reflects the current pinch.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Drags only with one finger and no pinch, so a second finger does not make the
                // picture jump. The last point is still updated, so the next drag step starts from
                // here.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    keepFrameCovered();
                    invalidate();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // the finger left on the screen goes on dragging from where it is
                int index = event.getActionIndex() == 0 ? 1 : 0;
                // Picks the remaining pointer: if pointer 0 leaves, index 1 is used, otherwise
                // index 0.
                lastX = event.getX(index);
                lastY = event.getY(index);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        }
        Path mask = new Path();
        // Even-odd filling of the whole view plus the frame leaves the frame as a hole, so only
        // the area outside it is darkened.
        mask.setFillType(Path.FillType.EVEN_ODD);
        mask.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        mask.addRect(frame, Path.Direction.CW);
        canvas.drawPath(mask, maskPaint);
        // Drawn last, so the frame outline lies above the mask.
        canvas.drawRect(frame, framePaint);
    }

    /** The part of the picture inside the frame, at most maxSide pixels wide and high. */
    public Bitmap clip(int maxSide) {
        if (bitmap == null || frame.isEmpty()) {
            return null;
        }
        Matrix inverse = new Matrix();
        // The inverse maps screen coordinates back to bitmap pixels. In the fit example, frame
        // left 72 maps to (72 + 396) / 0.936 = 500, giving the source rectangle (500, 0, 1500,
        // 1000).
        matrix.invert(inverse);
        RectF source = new RectF(frame);
        inverse.mapRect(source);
        // Rounding and clamping keep the rectangle inside the bitmap so that createBitmap gets
        // valid bounds.
        int left = Math.max(0, Math.round(source.left));
        int top = Math.max(0, Math.round(source.top));
        int width = Math.min(bitmap.getWidth() - left, Math.round(source.width()));
        int height = Math.min(bitmap.getHeight() - top, Math.round(source.height()));
        // Returns null when nothing of the picture falls inside the frame.
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap clipped = Bitmap.createBitmap(bitmap, left, top, width, height);
        // Shrinks only when the larger side exceeds maxSide. For example, a 1000x1000 crop with
        // maxSide 600 gives scale 0.6 and a 600x600 result.
        if (Math.max(width, height) > maxSide) {
            float scale = (float) maxSide / Math.max(width, height);
            Bitmap scaled = Bitmap.createScaledBitmap(clipped, Math.round(width * scale), Math.round(height * scale), true);
            // The intermediate crop is recycled only when it is distinct from both the scaled
            // result and the view's bitmap, so the displayed picture stays usable.
            if (scaled != clipped && clipped != bitmap) {
                clipped.recycle();
            }
            clipped = scaled;
        }
        // May be the view's own bitmap when the frame covers it whole and no scaling is needed.
        return clipped;
    }
}
