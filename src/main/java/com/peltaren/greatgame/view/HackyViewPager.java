/*
 * A ViewPager that catches IllegalArgumentException thrown while intercepting touches, which
 * multi-finger zoom can trigger, and reports no interception instead of crashing.
 */
package com.peltaren.greatgame.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 看大图的 ViewPager：多指缩放时 ViewPager 会抛 IllegalArgumentException（pointerIndex out of range），这里吞掉
 */
public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            // Returning false leaves the event to the child view, such as a zoomable image.
            return false;
        }
    }
}
