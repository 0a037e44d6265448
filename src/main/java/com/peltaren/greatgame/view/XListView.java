/*
 * A ListView subclass that hands all pull-to-refresh, load-more and swipe handling to an
 * XListViewHelper. The helper is built in every constructor, so the header and footer are already
 * added before any adapter is set. The public methods only forward to it.
 */
package com.peltaren.greatgame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 下拉刷新、加载更多的 ListView。自带的刷新头在 position 0。
 */
public class XListView extends ListView {
    private XListViewHelper mHelper;

    public XListView(Context context) {
        super(context);
        mHelper = new XListViewHelper(this);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHelper = new XListViewHelper(this);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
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

    public void setNeedFootBlack(boolean need) {
        mHelper.setNeedFootBlack(need);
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
        // The helper only records the gesture and never consumes it, so scrolling and item clicks
        // still work through super.
        mHelper.onTouchEvent(ev);
        return super.onTouchEvent(ev);
    }

    /**
     * Called by the helper: onRefresh after a pull is released past the header height, onLoadMore
     * after a footer tap or an upward drag at the list's end, and the slip calls after a mostly
     * horizontal swipe.
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();

        void onRightSlip();

        void onLeftSlip();
    }
}
