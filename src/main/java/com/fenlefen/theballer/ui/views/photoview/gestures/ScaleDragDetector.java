/*
 * Turns raw touch events into scale, drag and fling callbacks on one listener. Each event goes
 * first to the platform ScaleGestureDetector, which reports pinches through onScale. The same
 * event then moves the centre of the touching fingers; once that centre has moved past the touch
 * slop, every further step is reported as a drag. On the final lift, the detector measures
 * velocity and reports a fling if it is fast enough. setOnGestureListener must be called before
 * any event arrives, since the callbacks use mListener directly.
 */
package com.fenlefen.theballer.ui.views.photoview.gestures;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * 缩放用系统ScaleGestureDetector，拖动跟踪所有手指的中心点，抬起时按速度判断fling
 */
public class ScaleDragDetector implements GestureDetector {

    private final ScaleGestureDetector mScaleDetector;
    private final float mTouchSlop;
    private final float mMinimumVelocity;
    private OnGestureListener mListener;
    private VelocityTracker mVelocityTracker;
    private float mLastX, mLastY;
    private boolean mIsDragging;

    public ScaleDragDetector(Context context) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                mListener.onScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        mScaleDetector.onTouchEvent(ev);
        // Centre of the fingers still down (a lifting finger is left out).
        int skip = ev.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? ev.getActionIndex() : -1;
        float sumX = 0, sumY = 0;
        int count = 0;
        for (int i = 0; i < ev.getPointerCount(); i++) {
            if (i == skip) continue;
            sumX += ev.getX(i);
            sumY += ev.getY(i);
            count++;
        }
        float x = sumX / count, y = sumY / count;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mVelocityTracker = VelocityTracker.obtain();
                mVelocityTracker.addMovement(ev);
                mIsDragging = false;
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // The centre jumps when a finger is added or lifted; restart from the new one.
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = x - mLastX, dy = y - mLastY;
                if (!mIsDragging) {
                    // Once the slop is passed, dragging stays on until the gesture ends. For
                    // example, with slop 8, a move of (6, 6) measures about 8.5 and starts the
                    // drag.
                    mIsDragging = Math.sqrt(dx * dx + dy * dy) >= mTouchSlop;
                }
                if (mIsDragging) {
                    mListener.onDrag(dx, dy);
                    // The last point only advances while dragging, so small moves under the slop
                    // add up until they cross it.
                    mLastX = x;
                    mLastY = y;
                    mVelocityTracker.addMovement(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mIsDragging) {
                    mVelocityTracker.addMovement(ev);
                    // Velocity is in pixels per second. A fling fires when either axis reaches the
                    // system minimum.
                    mVelocityTracker.computeCurrentVelocity(1000);
                    float vx = mVelocityTracker.getXVelocity(), vy = mVelocityTracker.getYVelocity();
                    if (Math.max(Math.abs(vx), Math.abs(vy)) >= mMinimumVelocity) {
                        mListener.onFling(mLastX, mLastY, vx, vy);
                    }
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                // Reached from both ACTION_UP and ACTION_CANCEL, so the tracker is released at the
                // end of every gesture.
                mIsDragging = false;
                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                break;
        }
        return true;
    }

    @Override
    public boolean isScaling() {
        return mScaleDetector.isInProgress();
    }

    @Override
    public boolean isDragging() {
        return mIsDragging;
    }

    @Override
    public void setOnGestureListener(OnGestureListener listener) {
        mListener = listener;
    }
}
