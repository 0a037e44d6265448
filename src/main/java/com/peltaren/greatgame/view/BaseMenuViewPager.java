/*
 * A pager that stops its parent from intercepting touches. On every finger lift it tells an
 * OnPagerTouchListener whether the gesture counts as a menu-open swipe: net rightward travel past
 * a quarter of the screen width while page 0 is showing. setCanSlider turns paging off without
 * stopping that report.
 */
package com.peltaren.greatgame.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.peltaren.greatgame.utils.ScreenUtil;

/**
 * ViewPager that reports a long rightward swipe on the first page as a menu-open gesture.
 */
public class BaseMenuViewPager extends ViewPager {
    private int width;
    public BaseMenuViewPager(Context context) {
        this(context, null);
    }

    public BaseMenuViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The threshold is in pixels, for example 270 on a 1080-pixel-wide screen. The value 250
        // is used when the quarter width works out to 0.
        width = ScreenUtil.getScreenWidth(context) / 4;
        if (0 == width)
            width = 250;
    }

    public void setCanSlider(boolean canSlider) {
        isCanSlider = canSlider;
    }

    private boolean isCanSlider = true;

    private float xLast;
    private float xDistance;

    private OnPagerTouchListener onPagerTouchListener;

    public void setOnPagerTouchListener(OnPagerTouchListener onPagerTouchListener) {
        this.onPagerTouchListener = onPagerTouchListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // This is sent on every event, so an enclosing scrolling view never takes over touches
        // that start on this pager.
        this.getParent().requestDisallowInterceptTouchEvent(true);
        float x;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                xDistance = 0;
                xLast = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                x = ev.getX();
                // Moves are summed with their sign, so dragging left and then right cancels out
                // and only net rightward travel counts.
                xDistance += x - xLast;
                xLast = x;
                break;
            case MotionEvent.ACTION_UP:
                if (null != onPagerTouchListener)
                    onPagerTouchListener.onMeauOpen(xDistance > width && getCurrentItem() == 0);
                break;
        }
        // Exceptions from ViewPager's own handling are swallowed, and the event is then reported
        // as unhandled.
        boolean b = false;
        try {
            b = super.dispatchTouchEvent(ev);
        } catch (Exception e) {
        }
        return b;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isCanSlider && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean b = false;
        try {
            b = isCanSlider && super.onTouchEvent(ev);
        } catch (Exception e) {
        }
        return b;
    }

    public interface OnPagerTouchListener {
        void onMeauOpen(boolean isOpen);
    }

}
