/*
 * Shows a team's badges in a pull-to-refresh grid, one page at a time. setUpView loads page 1,
 * pull-down resets to page 1, and pull-up loads the next page. Page 1 replaces the list and the
 * adapter; later pages are appended. Tapping a badge opens its detail screen. Managers get an edit
 * button that passes the badge list from the intent to EditMedalActivity.
 */
package com.peltaren.greatgame.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.peltaren.greatgame.R;
import com.peltaren.greatgame.adapter.BadgeAdapter;
import com.peltaren.greatgame.base.BaseActivity;
import com.peltaren.greatgame.bean.BadgeBean;
import com.peltaren.greatgame.bean.BadgeListBean;
import com.peltaren.greatgame.main.MyApplication;
import com.peltaren.greatgame.okhttp.OkHttpResponseStringHandler;
import com.peltaren.greatgame.okhttp.OkHttpUtil;
import com.peltaren.greatgame.okhttp.OkRequestParams;
import com.peltaren.greatgame.utils.PreferenceUtil;
import com.peltaren.greatgame.utils.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.squareup.okhttp.Headers;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 球队主页勋章
 */
public class TeamMedalActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private PullToRefreshGridView gv_bagde;
    /**
     * Taken from the intent and only passed on to the edit screen; the grid shows mBadgeList
     * instead.
     */
    private List<BadgeBean> medals;
    /**
     * Backs the adapter: replaced on page 1, appended to afterwards, and indexed directly by
     * onItemClick.
     */
    private List<BadgeBean> mBadgeList;
    private BadgeAdapter mAdapter;
    private String team_name = "";
    /**
     * One-based page counter; pull-up increments it first, and a failed request steps it back.
     */
    private int pageno = 1;

    @Override
    protected void initHead() {
        // The "编辑" header button appears only when the caller passes isManager true.
        boolean isManager = getIntent().getBooleanExtra("isManager", false);
        tv_head_title.setBackgroundResource(R.drawable.header_title_teammedal);
        ib_head_left.setVisibility(View.VISIBLE);
        if (isManager) {
            tv_head_right.setVisibility(View.VISIBLE);
            tv_head_right.setText("编辑");
        }
        // Unchecked cast of a serializable extra; it is null when the caller sent no "medals".
        medals = (List<BadgeBean>) getIntent().getSerializableExtra("medals");
        team_name = getIntent().getStringExtra("team_name");
    }

    @Override
    protected void loadViewLayout() {
        this.setContentView(R.layout.activity_team_medal);
    }

    @Override
    protected void findViewById() {
        gv_bagde = (PullToRefreshGridView) this.findViewById(R.id.gv_bagde);
    }

    @Override
    protected void setUpView() {
       getBadgeList(pageno);
    }

    @Override
    protected void setListener() {
        gv_bagde.setOnItemClickListener(this);
        gv_bagde.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                //下拉刷新
                pageno = 1;
                getBadgeList(pageno);

                // The label is set when the pull starts, not when the response arrives;
                // Locale.CHINA fixes the formatting.
                String label = getString(R.string.xlistview_header_last_time, new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.CHINA).format(new Date(System.currentTimeMillis())));
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                //上拉加载
                pageno++;
                // Example: with pageno at 2, a pull-up requests page 3; if it fails, onFailure
                // sets the field back to 2.
                getBadgeList(pageno);
            }
        });
    }

    @Override
    protected void onClickEvent(View paramView) {
        switch (paramView.getId()) {
            case R.id.tv_head_right://编辑
                Intent intent = new Intent(mContext,EditMedalActivity.class);
                // The list is attached only when it has items, so with no badges the edit screen
                // gets no "medals" extra.
                if (medals != null && medals.size() > 0) {
                    intent.putExtra("medals", (Serializable) medals);
                }
                startActivity(intent);
                overridePendingTransition(R.anim.in_to_right, R.anim.out_to_left);
                break;

        }
    }

    /**
     * GridView 条目点击跳转到勋章详情页面
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

        Intent intent = new Intent(TeamMedalActivity.this, TeamMedalDetailActivity.class);
        // The grid position indexes mBadgeList directly. This putExtra call compiles only because
        // BadgeBean is Serializable or Parcelable.
        intent.putExtra("badgeBean",mBadgeList.get(arg2));
        intent.putExtra("team_name",team_name);
        startActivity(intent);
        overridePendingTransition(R.anim.in_to_right, R.anim.out_to_left);
    }


    /**
     * The parameter shadows the field, so the callbacks use the page this request was sent for.
     * The team id comes from preferences, not from the intent.
     */
    private void getBadgeList(final int pageno){
        OkRequestParams params = new OkRequestParams();
        params.put("team_id", PreferenceUtil.loadString(MyApplication.TEAM_ID,""));
        params.put("pageno", String.valueOf(pageno));
        OkHttpUtil.post("http://api.example/badge/list", params, new OkHttpResponseStringHandler() {
            @Override
            public void onSuccess(int statusCode, Headers headers, String response) {
                super.onSuccess(statusCode, headers, response);
                BadgeListBean mBean = JSON.parseObject(response, BadgeListBean.class);
                if (mBean != null) {
                    String msg = mBean.getMsg();
                    if (msg.equals("succ")) {
                        BadgeListBean.DataEntity mBeanData = mBean.getData();
                        if (pageno == 1) {
                            mBadgeList = mBeanData.getInfo();
                            mAdapter = new BadgeAdapter(mBadgeList, TeamMedalActivity.this, false);
                            gv_bagde.setAdapter(mAdapter);
                        } else {
                            // An empty later page adds nothing, but the refresh indicator below
                            // still stops.
                            mBadgeList.addAll(mBeanData.getInfo());
                            mAdapter.notifyDataSetChanged();
                        }
                        // Every handled response stops the refresh indicator; without this the
                        // pull header would stay spinning.
                        gv_bagde.onRefreshComplete();
                    } else {
                        ToastUtil.showToast(mContext, msg);
                        gv_bagde.onRefreshComplete();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Headers headers, Throwable throwable, String responseString, int type) {
                super.onFailure(statusCode, headers, throwable, responseString, type);
                gv_bagde.onRefreshComplete();
                // 加载失败，页码退回，下次重新加载这一页
                if (pageno > 1) {
                    // Only the field is rolled back; page 1 is never decremented below 1.
                    TeamMedalActivity.this.pageno = pageno - 1;
                }
            }
        });

    }

}
