/*
 * Draws its image through one Matrix, which starts as a centred fit and is then changed by
 * gestures. Touches feed a ScaleGestureDetector for pinches and a GestureDetector for double taps
 * and drags. Both post-scale or post-translate the matrix, and every change ends in clampAndApply,
 * which moves the image back over the view. zoom tracks the scale relative to the fit and stays
 * between 1 and MAX_ZOOM. resetZoom rebuilds the fit whenever the drawable or the view's size
 * changes, and canScroll tells a parent whether a drag belongs to the image.
 */
package com.belrazo.ezmobilehybrid.Util;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/*
 * An image that zooms with a pinch or a double tap and pans while zoomed
 */
public class ZoomImageView extends ImageView {

    /**
     * The image can grow to at most four times its fitted size; a double tap at fit zooms to 2.
     */
    private static final float MAX_ZOOM = 4f;
    private static final float DOUBLE_TAP_ZOOM = 2f;

    /**
     * Holds the fit multiplied by the zoom, plus any pan; ScaleType.MATRIX makes ImageView draw
     * with it.
     */
    private final Matrix matrix = new Matrix();
    // Zoom relative to the fitted image; 1 is fit.
    private float zoom = 1f;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);

        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // A pinch belongs to the image, not to the pager.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The scale factor is the change since the previous event, so zoomBy multiplies it
                // into zoom.
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // The detector reports taps and scrolls only after it receives true for the down
                // event.
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap toggles: when zoomed in, it returns to fit; at fit, it zooms to 2
                // around the tapped point.
                if (zoom > 1f) {
                    resetZoom();
                } else {
                    zoomBy(DOUBLE_TAP_ZOOM, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (zoom > 1f) {
                    // distanceX and distanceY are the old position minus the new one, hence the
                    // minus signs that move the image with the finger.
                    matrix.postTranslate(-distanceX, -distanceY);
                    clampAndApply();
                }
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetZoom();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetZoom();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Always consumes the touch, so both detectors see the whole gesture.
        return true;
    }

    /*
     * True while the zoomed image is wider than the view, so it keeps a horizontal drag
     */
    public boolean canScroll() {
        // Example: at zoom 2, an image fitted 1000 wide in a 1000-wide view is 2000 wide, so the
        // result is true. At zoom 1 it is always false.
        return zoom > 1f && imageRect().width() > getWidth();
    }

    /*
     * Back to the whole image fitted in the view
     */
    public void resetZoom() {
        // Also called from ImageView's constructor, before this view has a size or a matrix.
        if (getDrawable() == null || getWidth() == 0) {
            // Zero width means the view is not laid out yet; onSizeChanged calls this again once
            // it has a size.
            return;
        }
        Drawable d = getDrawable();
        // CENTER scales both axes by the same amount, so the whole image fits and is centred in
        // the view.
        matrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        zoom = 1f;
        setImageMatrix(matrix);
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        // No image yet (still loading): nothing to zoom.
        if (getDrawable() == null) {
            return;
        }
        // Clamped to the range 1 to MAX_ZOOM. Example: zoom 3.5 times factor 1.5 gives 5.25, which
        // is capped at 4.
        float newZoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * factor));
        // Scaling by newZoom / zoom keeps the matrix in step with the clamped zoom; in the example
        // above, the step is 4/3.5. The focus point stays where it is on screen.
        matrix.postScale(newZoom / zoom, newZoom / zoom, focusX, focusY);
        zoom = newZoom;
        clampAndApply();
    }

    private RectF imageRect() {
        Drawable d = getDrawable();
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        // mapRect gives the image's bounds in view coordinates under the current matrix.
        matrix.mapRect(rect);
        return rect;
    }

    /*
     * Keeps the image over the view: centered where it is smaller, no gap at the edges where larger
     */
    private void clampAndApply() {
        RectF rect = imageRect();
        float dx = 0;
        float dy = 0;
        // Each axis is handled the same way. An image no larger than the view is centred, and a
        // larger one is pulled back only where an edge has moved inside the view. Example: in a
        // 480-wide view, a 960-wide image with its left edge at 50 moves by -50.
        if (rect.width() <= getWidth()) {
            dx = (getWidth() - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < getWidth()) {
            dx = getWidth() - rect.right;
        }
        if (rect.height() <= getHeight()) {
            dy = (getHeight() - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < getHeight()) {
            dy = getHeight() - rect.bottom;
        }
        // The correction is applied after the scale or pan, so it works in view coordinates.
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }
}
