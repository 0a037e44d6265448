/*
 * A ViewPager that moves forward one page every interval milliseconds while auto-scroll is on.
 * startAutoScroll posts a delayed message, and each handled message turns one page and posts the
 * next, so at most one message is pending. A touch pauses the cycle and lifting the finger resumes
 * it. Detaching from the window drops the pending message, and reattaching posts it again if
 * auto-scroll is still on.
 */
package com.peltaren.greatgame.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自动轮播的 ViewPager：每隔 interval 毫秒翻到下一页
 */
public class AutoScrollViewPager extends ViewPager {
    private static final int SCROLL_WHAT = 0;

    /**
     * Delay between pages in milliseconds. A new value takes effect with the next posted message.
     */
    private long interval = 3000;
    private boolean isCycle = true;
    private boolean stopScrollWhenTouch = true;
    private boolean isBorderAnimation = true;
    /**
     * True between startAutoScroll and stopAutoScroll. The handler checks it, so a message
     * delivered after stopping does nothing.
     */
    private boolean isAutoScroll = false;
    /**
     * Set only when a touch paused scrolling. This way lifting the finger resumes only what the
     * touch stopped, not a scroll the caller turned off.
     */
    private boolean isStopByTouch = false;

    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SCROLL_WHAT && isAutoScroll) {
                scrollOnce();
                // Posting again after every page keeps the loop running.
                sendScrollMessage();
            }
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll() {
        isAutoScroll = true;
        sendScrollMessage();
    }

    public void stopAutoScroll() {
        isAutoScroll = false;
        handler.removeMessages(SCROLL_WHAT);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setCycle(boolean isCycle) {
        this.isCycle = isCycle;
    }

    public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
        this.stopScrollWhenTouch = stopScrollWhenTouch;
    }

    public void setBorderAnimation(boolean isBorderAnimation) {
        this.isBorderAnimation = isBorderAnimation;
    }

    private void sendScrollMessage() {
        // Removing first keeps a single pending message, so calling start twice does not double
        // the speed.
        handler.removeMessages(SCROLL_WHAT);
        handler.sendEmptyMessageDelayed(SCROLL_WHAT, interval);
    }

    /**
     * 翻到下一页；到最后一页时，循环则回到第一页
     */
    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        // With no adapter, or with zero or one page, there is nothing to scroll. Messages still
        // keep coming and just do nothing.
        if (adapter == null || adapter.getCount() <= 1) {
            return;
        }
        // For example, with 4 pages at item 3, next is 4, which is past the end. With cycle on,
        // the pager jumps to 0, animated only if isBorderAnimation is set. With cycle off, it
        // stays on the last page.
        int next = getCurrentItem() + 1;
        if (next < adapter.getCount()) {
            setCurrentItem(next, true);
        } else if (isCycle) {
            setCurrentItem(0, isBorderAnimation);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 手指按下时暂停，抬起后继续
        if (stopScrollWhenTouch) {
            int action = ev.getAction();
            if (action == MotionEvent.ACTION_DOWN && isAutoScroll) {
                isStopByTouch = true;
                stopAutoScroll();
            } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && isStopByTouch) {
                isStopByTouch = false;
                startAutoScroll();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restores the message that onDetachedFromWindow removed.
        if (isAutoScroll) {
            sendScrollMessage();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // 离开窗口时不再翻页，免得 Handler 一直持有页面
        handler.removeMessages(SCROLL_WHAT);
        super.onDetachedFromWindow();
    }
}
