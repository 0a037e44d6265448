/*
 * Shows the team's followers as a paged list with pull-to-refresh and load-more. pageno tracks the
 * last requested page: refresh resets it to 1, load-more advances it, and getFansList either
 * rebuilds the list for page 1 or appends later pages to the same list, rolling the counter back
 * when a later page fails. The server's total and page size decide whether the empty view, refresh
 * and load-more are enabled.
 */
package com.peltaren.greatgame.activity;

import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.peltaren.greatgame.R;
import com.peltaren.greatgame.adapter.FansRankAdapter;
import com.peltaren.greatgame.base.BaseActivity;
import com.peltaren.greatgame.bean.FollowListBean;
import com.peltaren.greatgame.main.MyApplication;
import com.peltaren.greatgame.utils.PreferenceUtil;
import com.peltaren.greatgame.utils.ToastUtil;
import com.peltaren.greatgame.view.XListView;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * @describe: fans rank list
 */
public class FansRankActivity extends BaseActivity implements XListView.IXListViewListener {

	private XListView mListView;
	private LinearLayout mLayoutNodata;
	private FansRankAdapter mAdapter;
	private LinearLayout mLoadingLayout;

	/**
	 * Created from page 1 and handed to the adapter; later pages are appended to this same list
	 * before notifyDataSetChanged.
	 */
	private List<FollowListBean.DataEntity.InfoEntity> info;
	private int pageno = 1;

	@Override
	protected void initHead() {
		tv_head_title.setBackgroundResource(R.drawable.header_title_fansrank);
		ib_head_left.setVisibility(View.VISIBLE);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_fans_rank);
	}

	@Override
	protected void findViewById() {
		mLayoutNodata = (LinearLayout) findViewById(R.id.nodata_layout);
		mLoadingLayout = (LinearLayout) findViewById(R.id.loading_linear_layout);
		// The loading view stays visible until the first request ends, whether it succeeds or
		// fails.
		mLoadingLayout.setVisibility(View.VISIBLE);

		mListView = (XListView) findViewById(R.id.base_listview);
		/* 刹车效果 */
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		/* 刷新 */
		mListView.setPullRefreshEnable(true);
		// 加载更多
		mListView.setPullLoadEnable(true);
	}

	@Override
	protected void setUpView() {
		getFansList(pageno);
	}

	@Override
	protected void setListener() {
		mListView.setXListViewListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		
		}

	}

	@Override
	public void onRightSlip() {

	}

	@Override
	public void onRefresh() {
		pageno = 1;
		getFansList(pageno);
	}

	@Override
	public void onLoadMore() {
		// Advanced before the request is sent; the response handler uses the page number passed
		// in, and a failed request puts it back.
		pageno += 1;
		getFansList(pageno);
	}

	@Override
	public void onLeftSlip() {

	}

	/**
	 * 关注粉丝列表接口
	 */
	private void getFansList(final int pageno) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("team_id",
				PreferenceUtil.loadString(MyApplication.TEAM_ID, ""));
		params.addBodyParameter("pageno", pageno + "");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/team/followlist",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						mLoadingLayout.setVisibility(View.GONE);
						mListView.stopRefresh();
						mListView.stopLoadMore();
						// 加载失败，页码退回，下次重新加载这一页
						if (pageno > 1) {
							FansRankActivity.this.pageno = pageno - 1;
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						FollowListBean mBean = JSON.parseObject(responseInfo.result,FollowListBean.class);
						if (mBean != null) {
							String msg = mBean.getMsg();
							if (msg.equals("succ")) {
								mLoadingLayout.setVisibility(View.GONE);
								
								// Page 1, from the first load or a refresh, replaces the data and
								// builds a new adapter wrapped in a swing-in animation adapter,
								// which is given the list view to animate.
								if (pageno == 1) {
									info = mBean.getData().getInfo();
									mAdapter = new FansRankAdapter(info,mContext);
									SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(mAdapter);
									swingBottomInAnimationAdapter.setAbsListView(mListView);
									mListView.setAdapter(swingBottomInAnimationAdapter);
								} else {
									if (mBean.getData().getInfo().size() > 0) {
										info.addAll(mBean.getData().getInfo());
									}
								}

								// 总数为0时显示无数据布局； 否则不显示
								if (Integer.parseInt(mBean.getData().getTotal()) == 0) {
									mLayoutNodata.setVisibility(View.VISIBLE);
									mListView.setPullRefreshEnable(false);
								} else {
									mLayoutNodata.setVisibility(View.GONE);
									mListView.setPullRefreshEnable(true);
								}

								/* 如果一页加载少于10条，关闭加载更多 */
								if (mBean.getData().getInfo().size() < 10) {
									mListView.setPullLoadEnable(false);
								} else {
									mListView.setPullLoadEnable(true);
								}

								mAdapter.notifyDataSetChanged();
								// 停止显示更多

								mListView.stopRefresh();
								mListView.stopLoadMore();
								// 设置时间为刷新 当前的时间
								mListView.setRefreshTime(getString(
										R.string.xlistview_header_last_time,
										new SimpleDateFormat("MM/dd/yyyy HH:mm")
												.format(new Date(System.currentTimeMillis())))); // 设置上次刷新的时间
							} else {
								ToastUtil.showToast(mContext, msg);
								mLoadingLayout.setVisibility(View.GONE);
								mListView.stopRefresh();
								mListView.stopLoadMore();
								// A server error on a later page also steps the counter back, so
								// the next load-more asks for the same page.
								if (pageno > 1) {
									FansRankActivity.this.pageno = pageno - 1;
								}
							}

						}
					}
				});
	}

}
