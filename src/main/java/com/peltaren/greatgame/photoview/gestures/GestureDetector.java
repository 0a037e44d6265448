/*
 * Feeds motion events to a gesture detector that reports drags, flings and scaling to a listener.
 */
package com.peltaren.greatgame.photoview.gestures;

import android.view.MotionEvent;

/**
 * 触摸事件
 */
public interface GestureDetector {

	boolean onTouchEvent(MotionEvent ev);

	boolean isScaling();

	void setOnGestureListener(OnGestureListener listener);

}
