/*
 * Callbacks carrying drag offsets, a fling's start point and velocity, and a scale factor with its
 * focus.
 */
package com.fenlefen.theballer.ui.views.photoview.gestures;

/**
 * 手势，监听器接口
 */
public interface OnGestureListener {
	void onDrag(float dx, float dy);

	void onFling(float startX, float startY, float velocityX, float velocityY);

	void onScale(float scaleFactor, float focusX, float focusY);

}
