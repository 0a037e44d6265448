/*
 * Fetches a league list over HTTP, parses the JSON reply into SaishiBean entries and shows them in
 * a pull-to-refresh XListView. Tapping a row plays a click animation and then opens one of two
 * match screens, chosen by the row's league id. The first fetch starts shortly after the view
 * exists, and each pull-down refresh repeats the same request and replaces the whole list. The
 * click flag and a delayed Handler message together throttle taps to one every two seconds.
 */
package com.peltaren.greatgame.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.peltaren.greatgame.R;
import com.peltaren.greatgame.activity.GMatchActivity;
import com.peltaren.greatgame.activity.LNMatchActivity;
import com.peltaren.greatgame.adapter.MatchListAdapter;
import com.peltaren.greatgame.base.BaseFragment;
import com.peltaren.greatgame.bean.SaishiBean;
import com.peltaren.greatgame.okhttp.OkHttpResponseStringHandler;
import com.peltaren.greatgame.okhttp.OkHttpUtil;
import com.peltaren.greatgame.utils.ToastUtil;
import com.peltaren.greatgame.view.XListView;
import com.nhaarman.listviewanimations.swinginadapters.prepared.ScaleInAnimationAdapter;
import com.lemon.android.animation.LemonAnimationUtils;
import com.squareup.okhttp.Headers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MenuMatchFragment extends BaseFragment implements View.OnClickListener,
        XListView.IXListViewListener, AdapterView.OnItemClickListener {
    private View mRootView;

    private XListView mListView;
    private LinearLayout mLoadingLayout;
    private LinearLayout mLayoutNodata;

    /**
     * Cleared on an accepted tap and set back to true only by the MSG_CLICK message, so taps in
     * between are ignored.
     */
    private Boolean mCanClickBoolean = true;
    private List<SaishiBean.DataEntity> mList;

    /**
     * Only used as the message code that ties the delayed reset to this handler.
     */
    private static final int MSG_CLICK = 20160408;
    private static final int MSG_CLICK_DURATION = 2000;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (mHandler == null) {
                return;
            }
            switch (msg.what) {
                case MSG_CLICK:
                    mCanClickBoolean = true;
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's container attaches the returned view
        // itself.
        mRootView = inflater.inflate(R.layout.fragment_menu_match, container, false);
        initView();
        initAction();
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first request starts 200 ms after the view is created, and the loading layout set
        // visible in initView stays shown until a successful reply.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                initData();
            }
        }, 200);
    }

    @Override
    protected void initView() {
        initTopView();
        mListView = (XListView) mRootView.findViewById(R.id.base_listview);

        mLoadingLayout = (LinearLayout) mRootView.findViewById(R.id.loading_linear_layout);
        // Only a reply whose msg is "succ" hides this layout; failures and other msg values leave
        // it visible.
        mLoadingLayout.setVisibility(View.VISIBLE);

        mLayoutNodata = (LinearLayout) mRootView.findViewById(R.id.nodata_layout);
    }

    /**
     * 顶部控件绑定与赋值
     */
    private void initTopView() {
        TextView textView = (TextView)mRootView.findViewById(R.id.tv_head_title);
        textView.setBackgroundResource(R.drawable.header_title_match);
    }

    @Override
    protected void initAction() {
        super.initAction();
        mListView.setOnItemClickListener(this);
        mListView.setXListViewListener(this);
        // Pull-up loading is off, so only pull-down refresh reaches onRefresh, and onLoadMore
        // stays empty.
        mListView.setPullLoadEnable(false);
    }

    @Override
    protected void initData() {
        super.initData();
        getSaishiList();
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onRefresh() {
        // Refetches the full list, and the success handler swaps in a new adapter instead of
        // appending rows.
        getSaishiList();
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onRightSlip() {
    }

    @Override
    public void onLeftSlip() {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
        // For example, a tap at 0 s clears the flag and queues the reset for 2 s, so a second tap
        // at 1 s is ignored and one at 2.5 s is accepted.
        if (mCanClickBoolean) {
            mCanClickBoolean = false;
            // Removing any queued reset first keeps at most one MSG_CLICK pending.
            mHandler.removeMessages(MSG_CLICK);
            mHandler.sendEmptyMessageDelayed(MSG_CLICK, MSG_CLICK_DURATION);
            LemonAnimationUtils.doingClickAnimation(view,
                    new LemonAnimationUtils.DoingAnimationListener() {
                        @Override
                        public void onDoingAnimationEnd() {
                            try {
                                // The data index is position minus one, so row 1 maps to mList
                                // index 0; a tap on row 0, or before mList is loaded, throws and
                                // lands in the catch below.
                                if ("1".equals(mList.get(position - 1).getLeague_id())) {
                                    Intent intent = new Intent();
                                    // League id "1" opens GMatchActivity with no extras, while
                                    // every other id opens LNMatchActivity and passes its id and
                                    // logo.
                                    intent.setClass(mActivity, GMatchActivity.class);
                                    startActivity(intent);
                                    mActivity.overridePendingTransition(R.anim.in_to_right, R.anim.out_to_left);
                                } else {
                                    Intent intent = new Intent();
                                    intent.setClass(mActivity, LNMatchActivity.class);
                                    intent.putExtra("league_id", mList.get(position - 1).getLeague_id());
                                    intent.putExtra("league_logo", mList.get(position - 1).getLeague_logo());
                                    startActivity(intent);
                                    mActivity.overridePendingTransition(R.anim.in_to_right, R.anim.out_to_left);
                                }
                            } catch (Exception e) {

                            }
                        }
                    });
        }
    }

    /**
     * 获取赛事列表
     */
    private void getSaishiList() {
        OkHttpUtil.get("http://api.example/league/saishi", new OkHttpResponseStringHandler() {
            @Override
            public void onSuccess(int statusCode, Headers headers, String response) {
                super.onSuccess(statusCode, headers, response);
                // A null parse result skips every branch and leaves the views as they are.
                SaishiBean mBean = JSON.parseObject(response, SaishiBean.class);
                if (mBean != null) {
                    String msg = mBean.getMsg();
                    // "succ" marks success; any other msg text is shown to the user as a toast.
                    if (msg.equals("succ")) {
                        mLoadingLayout.setVisibility(View.GONE);
                        mList = mBean.getData();
                        // An empty list shows the no-data layout over an empty adapter.
                        if (mList.size() > 0) {
                            mLayoutNodata.setVisibility(View.GONE);
                            MatchListAdapter mAdapter = new MatchListAdapter(mList, mActivity);
                            // The scale-in wrapper needs the list view set through setAbsListView
                            // before it can animate rows as they appear.
                            ScaleInAnimationAdapter scaleInAnimationAdapter = new ScaleInAnimationAdapter(mAdapter);
                            scaleInAnimationAdapter.setAbsListView(mListView);
                            mListView.setAdapter(scaleInAnimationAdapter);
                            mListView.stopRefresh();
                            // The last-refresh label is filled with the current time in MM/dd/yyyy
                            // HH:mm format through the xlistview_header_last_time string resource.
                            mListView.setRefreshTime(mActivity.getString(R.string.xlistview_header_last_time,
                                    new SimpleDateFormat("MM/dd/yyyy HH:mm").format(new Date(System.currentTimeMillis()))));
                        }else {
                            mLayoutNodata.setVisibility(View.VISIBLE);
                            // The empty case uses a plain adapter with no animation and leaves the
                            // last-refresh time unchanged.
                            mListView.setAdapter(new MatchListAdapter(mList, mActivity));
                            mListView.stopRefresh();
                        }
                    } else {
                        ToastUtil.showToast(mActivity, msg);
                        mListView.stopRefresh();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Headers headers, Throwable throwable, String responseString, int type) {
                super.onFailure(statusCode, headers, throwable, responseString, type);
                // Network or HTTP failures show a fixed message and close the refresh header, but
                // they keep the previous list and adapter.
                ToastUtil.showToast(mActivity, "网络不给力");
                mListView.stopRefresh();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
