/*
 * Contract for consuming touch events, reporting scale or drag state, and notifying one set
 * listener.
 */
package com.fenlefen.theballer.ui.views.photoview.gestures;

import android.view.MotionEvent;

/**
 * 手势检测器接口
 *
 */
public interface GestureDetector {
	boolean onTouchEvent(MotionEvent event);

	boolean isScaling();

	boolean isDragging();

	void setOnGestureListener(OnGestureListener listener);

}
