/*
 * An ExpandableListView that hands pull-to-refresh and load-more behavior to an XListViewHelper.
 * Every constructor creates that helper. The setters and stop methods forward to it, and every
 * touch event reaches the helper before the list handles it normally.
 */
package com.peltaren.greatgame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

/**
 * 下拉刷新、加载更多的 ExpandableListView，与 XListView 用同一套刷新头和加载更多
 */
public class ExpandableXListView extends ExpandableListView {
    private XListViewHelper mHelper;

    public ExpandableXListView(Context context) {
        super(context);
        // Each constructor must create the helper, because the forwarding methods and onTouchEvent
        // use it without a null check.
        mHelper = new XListViewHelper(this);
    }

    public ExpandableXListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHelper = new XListViewHelper(this);
    }

    public ExpandableXListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mHelper = new XListViewHelper(this);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mHelper.setXListViewListener(listener);
    }

    public void setPullRefreshEnable(boolean enable) {
        mHelper.setPullRefreshEnable(enable);
    }

    public void setPullLoadEnable(boolean enable) {
        mHelper.setPullLoadEnable(enable);
    }

    public void stopRefresh() {
        mHelper.stopRefresh();
    }

    public void stopLoadMore() {
        mHelper.stopLoadMore();
    }

    public void setRefreshTime(String time) {
        mHelper.setRefreshTime(time);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The helper sees the event, but its return value is ignored, so list scrolling and clicks
        // still run through super.
        mHelper.onTouchEvent(ev);
        return super.onTouchEvent(ev);
    }

    /**
     * 回调与 XListView 的相同
     */
    public interface IXListViewListener extends XListView.IXListViewListener {
    }
}
