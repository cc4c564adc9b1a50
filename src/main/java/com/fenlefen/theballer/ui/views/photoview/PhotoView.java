/*
 * Shows an image that can be pinched to zoom, dragged and flung. On the first touch with a
 * drawable, it copies the matrix the current scale type produced, records that scale as the base
 * and switches to MATRIX, so later gestures edit the copy. ScaleDragDetector turns touches into
 * onScale, onDrag and onFling calls. Each change goes through applyMatrix, which centres the image
 * or closes edge gaps before setting the matrix. A fling runs frame by frame in a runnable that
 * feeds OverScroller offsets back into onDrag.
 */
package com.fenlefen.theballer.ui.views.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.OverScroller;

import com.fenlefen.theballer.ui.views.photoview.gestures.GestureDetector;
import com.fenlefen.theballer.ui.views.photoview.gestures.OnGestureListener;
import com.fenlefen.theballer.ui.views.photoview.gestures.ScaleDragDetector;

/**
 * 可缩放、拖动的ImageView：首次触摸时接管当前缩放类型的绘制矩阵，之后以矩阵缩放/平移
 */
public class PhotoView extends ImageView implements OnGestureListener {

    private static final float MAX_SCALE = 3f;

    private final GestureDetector mDetector;
    private final OverScroller mScroller;
    private final Matrix mMatrix = new Matrix();
    /**
     * Scratch buffer for getScale, reused so reading the matrix allocates nothing.
     */
    private final float[] mValues = new float[9];
    /**
     * The fitted scale taken over on the first touch; zooming stays between it and MAX_SCALE times it.
     */
    private float mBaseScale;
    /**
     * Last OverScroller position seen by the fling runnable; each frame drags by the difference
     * from it.
     */
    private int mFlingX, mFlingY;

    private final Runnable mFlingRunnable = new Runnable() {
        @Override
        public void run() {
            // The runnable reposts itself while the scroller still moves. The chain stops when
            // computeScrollOffset returns false, which also happens after forceFinished on a new
            // ACTION_DOWN.
            if (mScroller.computeScrollOffset()) {
                onDrag(mScroller.getCurrX() - mFlingX, mScroller.getCurrY() - mFlingY);
                mFlingX = mScroller.getCurrX();
                mFlingY = mScroller.getCurrY();
                ViewCompat.postOnAnimation(PhotoView.this, this);
            }
        }
    };

    public PhotoView(Context context) {
        super(context);
        mScroller = new OverScroller(context);
        mDetector = new ScaleDragDetector(context);
        mDetector.setOnGestureListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) return false;
        if (getScaleType() != ScaleType.MATRIX) {
            mMatrix.set(getImageMatrix());
            // getScale reads mMatrix, which now holds the fitted matrix, so this is the scale the
            // previous scale type chose.
            mBaseScale = getScale();
            setScaleType(ScaleType.MATRIX);
            setImageMatrix(mMatrix);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mScroller.forceFinished(true);
        }
        // A pinch belongs to the image, not to a paging parent.
        if (event.getPointerCount() > 1) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return mDetector.onTouchEvent(event);
    }

    /**
     * Lets a ViewPager page only once the zoomed image is at its edge.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        if (getScaleType() != ScaleType.MATRIX || getDrawable() == null) return false;
        RectF rect = getDisplayRect();
        // Uses a half-pixel tolerance. For example, in a 1000 px wide view with the right edge at
        // 1000.3, there is no room to the right and the pager may take the swipe.
        return direction > 0 ? rect.right > getWidth() + 0.5f : rect.left < -0.5f;
    }

    @Override
    public void onDrag(float dx, float dy) {
        mMatrix.postTranslate(dx, dy);
        applyMatrix();
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
        RectF rect = getDisplayRect();
        mFlingX = 0;
        mFlingY = 0;
        // Bounded by how far the image can still move before an edge meets the view's edge.
        mScroller.fling(0, 0, (int) velocityX, (int) velocityY,
                (int) Math.min(0, getWidth() - rect.right), (int) Math.max(0, -rect.left),
                (int) Math.min(0, getHeight() - rect.bottom), (int) Math.max(0, -rect.top));
        ViewCompat.postOnAnimation(this, mFlingRunnable);
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        float scale = getScale();
        // Clamps the wanted scale. For example, with base 0.5, current 1.4 and factor 1.2, the
        // result is 1.68, capped to 1.5, so postScale multiplies by 1.5/1.4 about the focus point.
        float target = Math.max(mBaseScale, Math.min(scale * scaleFactor, mBaseScale * MAX_SCALE));
        mMatrix.postScale(target / scale, target / scale, focusX, focusY);
        applyMatrix();
    }

    private float getScale() {
        mMatrix.getValues(mValues);
        return mValues[Matrix.MSCALE_X];
    }

    private RectF getDisplayRect() {
        Drawable d = getDrawable();
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        mMatrix.mapRect(rect);
        return rect;
    }

    /**
     * Keeps the image centred when smaller than the view, and without gaps at the edges otherwise.
     */
    private void applyMatrix() {
        RectF rect = getDisplayRect();
        mMatrix.postTranslate(edgeFix(rect.left, rect.right, getWidth()), edgeFix(rect.top, rect.bottom, getHeight()));
        setImageMatrix(mMatrix);
    }

    private static float edgeFix(float start, float end, int size) {
        // The image fits in this axis, so it is shifted to the centre. For example, with size 1000
        // and an image from 100 to 700, the shift is (1000-600)/2-100 = 100, moving the image to
        // 200..800.
        if (end - start <= size) return (size - (end - start)) / 2 - start;
        // The image is larger than the view; a gap at the start is closed by pulling that edge
        // back to 0.
        if (start > 0) return -start;
        if (end < size) return size - end;
        return 0;
    }
}
