/*
 * Stand-in for the PullToRefresh library (com.handmark.pulltorefresh.library), which no registry
 * serves: only the members this app calls.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds the refreshable view under a loading label. Pulling down at the top (or up at the bottom,
 * for OnRefreshListener2) by more than the threshold and letting go starts a refresh; the listener
 * calls onRefreshComplete when done.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface ILoadingLayout {
        void setLastUpdatedLabel(CharSequence label);
    }

    private static final int PULL_THRESHOLD_DP = 60;

    protected final T mRefreshableView;
    private final TextView mLoadingLabel;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private boolean mPullToRefreshEnabled = true;
    private boolean mRefreshing;
    private float mDownY = -1;
    private CharSequence mLastUpdatedLabel = "";

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mLoadingLabel = new TextView(context);
        mLoadingLabel.setGravity(Gravity.CENTER);
        mLoadingLabel.setPadding(0, 16, 0, 16);
        mLoadingLabel.setVisibility(GONE);
        addView(mLoadingLabel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableView.setId(View.NO_ID);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        // Each setter keeps the other listener here, while the real library clears it, so only the
        // one set last is called.
        mOnRefreshListener = listener;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
    }

    public final void setPullToRefreshEnabled(boolean enabled) {
        mPullToRefreshEnabled = enabled;
    }

    public final ILoadingLayout getLoadingLayoutProxy() {
        return new ILoadingLayout() {
            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                mLastUpdatedLabel = label;
            }
        };
    }

    public final void onRefreshComplete() {
        mRefreshing = false;
        mLoadingLabel.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!mPullToRefreshEnabled || mRefreshing) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - mDownY;
                // Pulling up is allowed whenever an OnRefreshListener2 is set; the real library
                // allows it only when its mode includes PULL_FROM_END, a setting this stub does
                // not have.
                return mDownY >= 0 && (dy > 0 && isReadyForPullStart() || dy < 0 && isReadyForPullEnd() && mOnRefreshListener2 != null);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mPullToRefreshEnabled || mRefreshing || mDownY < 0) {
            return false;
        }
        float dy = event.getY() - mDownY;
        float threshold = PULL_THRESHOLD_DP * getResources().getDisplayMetrics().density;
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                mLoadingLabel.setVisibility(VISIBLE);
                mLoadingLabel.setText((Math.abs(dy) > threshold ? "松开刷新" : dy > 0 ? "下拉刷新" : "上拉加载") + "\n" + mLastUpdatedLabel);
                return true;
            case MotionEvent.ACTION_UP:
                mDownY = -1;
                if (Math.abs(dy) <= threshold) {
                    mLoadingLabel.setVisibility(GONE);
                    return true;
                }
                mRefreshing = true;
                mLoadingLabel.setText("正在加载...");
                if (dy > 0 && mOnRefreshListener != null) {
                    mOnRefreshListener.onRefresh(this);
                } else if (dy > 0 && mOnRefreshListener2 != null) {
                    mOnRefreshListener2.onPullDownToRefresh(this);
                } else if (dy < 0 && mOnRefreshListener2 != null) {
                    mOnRefreshListener2.onPullUpToRefresh(this);
                } else {
                    onRefreshComplete();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                mDownY = -1;
                mLoadingLabel.setVisibility(GONE);
                return true;
            default:
                return true;
        }
    }
}
