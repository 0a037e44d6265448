/*
 * Builds a refresh header and a load-more footer for a ListView and turns its touch stream into
 * refresh, load-more and sideways-swipe callbacks. The constructor inflates both views and adds
 * them to the list. The owning view feeds every event to onTouchEvent, which resizes the header's
 * content while a pull goes on and, on release, chooses between refresh, collapse, load-more or a
 * swipe. mPullRefreshing and mPullLoading let each callback fire once until stopRefresh or
 * stopLoadMore clears them. updateHeaderState and updateFooterState redraw hints and spinners from
 * those flags and the current header height.
 */
package com.peltaren.greatgame.view;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.peltaren.greatgame.R;

/**
 * XListView 与 ExpandableXListView 共用的下拉刷新头、加载更多脚和手势处理
 */
class XListViewHelper implements View.OnClickListener {
    /**
     * 下拉时头部只跟随手指移动距离的 1/1.8
     */
    private static final float OFFSET_RADIO = 1.8f;

    private final ListView mListView;
    /**
     * Turns the 50 dp and 80 dp gesture thresholds into pixels.
     */
    private final float mDensity;
    /**
     * May stay null; every callback is null-checked.
     */
    private XListView.IXListViewListener mListener;

    // 刷新头
    private final View mHeaderView;
    private final LinearLayout mHeaderContent;
    private final TextView mHeaderHint;
    private final TextView mHeaderTime;
    private final ProgressBar mHeaderProgress;
    /**
     * A release beyond this height refreshes, and a refresh holds the header at it. The layout
     * must give the inner view a fixed size, because WRAP_CONTENT and MATCH_PARENT read as
     * negative constants.
     */
    private final int mHeaderHeight;

    // 加载更多
    private final View mFooterView;
    private final View mFooterContent;
    private final TextView mFooterHint;
    private final ProgressBar mFooterProgress;
    /**
     * Null unless setNeedFootBlack(true) added it.
     */
    private View mBlankFooter;

    private boolean mEnablePullRefresh = true;
    private boolean mEnablePullLoad = false;
    /**
     * Set by a refreshing release and cleared by stopRefresh or by disabling; while set, pulls are
     * ignored.
     */
    private boolean mPullRefreshing = false;
    /**
     * Set by startLoadMore and cleared by stopLoadMore or by disabling; while set, further
     * load-more calls are ignored.
     */
    private boolean mPullLoading = false;

    /**
     * Raw Y of the previous event, so each move adds only its own step.
     */
    private float mLastY;
    /**
     * Down-point coordinates, used to judge the direction of the whole gesture.
     */
    private float mDownX;
    private float mDownY;
    /**
     * Pixels dragged upward while the last row was visible, counted as a positive number.
     */
    private float mPullUpDistance;
    /**
     * Set once a move drags the header, so the release handles the header instead of load-more or
     * swipes.
     */
    private boolean mHeaderPulled;

    XListViewHelper(ListView listView) {
        mListView = listView;
        mDensity = listView.getResources().getDisplayMetrics().density;
        LayoutInflater inflater = LayoutInflater.from(listView.getContext());

        mHeaderView = inflater.inflate(R.layout.xlistview_header, listView, false);
        mHeaderContent = (LinearLayout) mHeaderView.findViewById(R.id.xlistview_header_content);
        mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
        mHeaderTime = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
        mHeaderProgress = (ProgressBar) mHeaderView.findViewById(R.id.xlistview_header_progressbar);
        mHeaderHeight = mHeaderView.findViewById(R.id.xlistview_header_inner).getLayoutParams().height;
        // 头部永远在 position 0，调用者的 item 点击用 position - 1
        listView.addHeaderView(mHeaderView, null, false);

        mFooterView = inflater.inflate(R.layout.xlistview_footer, listView, false);
        mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
        mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
        mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
        // A tap goes through the same guards as a pull-up in startLoadMore.
        mFooterContent.setOnClickListener(this);
        listView.addFooterView(mFooterView, null, false);
    }

    void setXListViewListener(XListView.IXListViewListener listener) {
        mListener = listener;
    }

    void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        if (!enable) {
            mPullRefreshing = false;
            // Disabling during a refresh collapses the header at once and calls no listener.
            setHeaderHeight(0);
            updateHeaderState();
        }
    }

    void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (!enable) {
            mPullLoading = false;
            updateFooterState();
        }
        // Only the footer's content hides. The footer view stays in the list, so
        // getFooterViewsCount does not change.
        mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    /**
     * 列表底部留一段空白，最后一行不被页面底部的控件挡住
     */
    void setNeedFootBlack(boolean need) {
        // Adds the blank footer at most once and removes it only if it was added. At density 2 its
        // 50 dp is 100 px.
        if (need && mBlankFooter == null) {
            mBlankFooter = new View(mListView.getContext());
            mBlankFooter.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, (int) (50 * mDensity)));
            mListView.addFooterView(mBlankFooter, null, false);
        } else if (!need && mBlankFooter != null) {
            mListView.removeFooterView(mBlankFooter);
            mBlankFooter = null;
        }
    }

    void stopRefresh() {
        // Does nothing unless a refresh is under way.
        if (mPullRefreshing) {
            mPullRefreshing = false;
            setHeaderHeight(0);
            updateHeaderState();
        }
    }

    void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            updateFooterState();
        }
    }

    void setRefreshTime(String time) {
        mHeaderTime.setText(time);
    }

    @Override
    public void onClick(View v) {
        startLoadMore();
    }

    /**
     * 只记录手势，事件仍交给 ListView 自己处理
     */
    void onTouchEvent(MotionEvent ev) {
        // Raw coordinates are screen-based, so the list scrolling under the finger does not change
        // them.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                mDownX = ev.getRawX();
                mDownY = ev.getRawY();
                // Every gesture starts with no upward distance and no header pull, so state left
                // by a cancelled gesture cannot trigger a load.
                mPullUpDistance = 0;
                mHeaderPulled = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // Once this is above zero, every move resizes the header, so pushing back up
                // shrinks it.
                int height = mHeaderContent.getLayoutParams().height;
                // 竖向为主的手势才拉出刷新头
                boolean vertical = Math.abs(ev.getRawY() - mDownY) > Math.abs(ev.getRawX() - mDownX);
                // The first row must be on screen. For example, a 90 px downward step adds 90 /
                // 1.8 = 50 px to the header; shrinking is clamped at zero by setHeaderHeight.
                if (mEnablePullRefresh && !mPullRefreshing && mListView.getFirstVisiblePosition() == 0
                        && (height > 0 || (deltaY > 0 && vertical))) {
                    mHeaderPulled = true;
                    setHeaderHeight((int) (height + deltaY / OFFSET_RADIO));
                    updateHeaderState();
                    // Keeps the list scrolled to the header while it grows.
                    mListView.setSelection(0);
                } else if (mEnablePullLoad && !mPullLoading && deltaY < 0
                        && mListView.getLastVisiblePosition() == mListView.getCount() - 1) {
                    // The step is negative, so subtracting it grows the count. Moves that resize
                    // the header never reach this branch.
                    mPullUpDistance -= deltaY;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On ACTION_CANCEL a pulled header only collapses; refresh, load-more and swipes
                // all need a real lift.
                boolean up = ev.getAction() == MotionEvent.ACTION_UP;
                if (mHeaderPulled) {
                    // 拉过头部高度松手才刷新，否则收回
                    if (up && mHeaderContent.getLayoutParams().height > mHeaderHeight) {
                        // The flag is set before the listener runs, so a listener that finishes at
                        // once can clear it with stopRefresh. Until then the header stays at its
                        // fixed height with the spinner showing.
                        mPullRefreshing = true;
                        setHeaderHeight(mHeaderHeight);
                        updateHeaderState();
                        if (mListener != null) {
                            mListener.onRefresh();
                        }
                    } else {
                        setHeaderHeight(0);
                        updateHeaderState();
                    }
                } else if (up && mPullUpDistance > 50 * mDensity) {
                    startLoadMore();
                } else if (up) {
                    // Only a release that neither pulled the header nor loaded more is judged as a
                    // swipe. At density 2, a release 200 px left and 50 px down passes both tests
                    // (200 > 160 and 200 > 100) and calls onLeftSlip.
                    float dx = ev.getRawX() - mDownX;
                    float dy = ev.getRawY() - mDownY;
                    // 横向滑动
                    if (mListener != null && Math.abs(dx) > 80 * mDensity && Math.abs(dx) > 2 * Math.abs(dy)) {
                        if (dx > 0) {
                            mListener.onRightSlip();
                        } else {
                            mListener.onLeftSlip();
                        }
                    }
                }
                // Cleared on every release or cancel so the next gesture starts fresh.
                mHeaderPulled = false;
                mPullUpDistance = 0;
                break;
        }
    }

    private void startLoadMore() {
        // Shared by footer taps and pull-ups. It returns early when loading is off or already
        // running, so only one load at a time reaches the listener.
        if (!mEnablePullLoad || mPullLoading) {
            return;
        }
        mPullLoading = true;
        updateFooterState();
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    private void setHeaderHeight(int height) {
        // The cast requires the header content to sit in a LinearLayout. A negative height is
        // clamped to zero, which hides the content.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContent.getLayoutParams();
        lp.height = Math.max(height, 0);
        mHeaderContent.setLayoutParams(lp);
    }

    private void updateHeaderState() {
        if (mPullRefreshing) {
            mHeaderHint.setText("正在刷新");
            mHeaderProgress.setVisibility(View.VISIBLE);
        } else {
            // Above mHeaderHeight the hint shows the release prompt; otherwise it shows the pull
            // prompt.
            mHeaderHint.setText(mHeaderContent.getLayoutParams().height > mHeaderHeight ? "松开刷新" : "下拉刷新");
            mHeaderProgress.setVisibility(View.GONE);
        }
    }

    private void updateFooterState() {
        // Text and spinner both follow mPullLoading, so after stopLoadMore the footer reads as
        // tappable again.
        mFooterHint.setText(mPullLoading ? "正在加载" : "点击加载更多");
        mFooterProgress.setVisibility(mPullLoading ? View.VISIBLE : View.GONE);
    }
}
