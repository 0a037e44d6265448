/*
 * Lists the players applying to join the current team, each entry expandable to show that player's
 * details. getApplyList fetches the application list for the stored token and team id, reports its
 * size back to the caller through the activity result, then calls getXiangqing once per entry.
 * Each detail reply attaches a one-item child list to its entry and rebuilds the adapter over the
 * whole shared group list. The adapter's refresh callback restarts the whole fetch and broadcasts
 * a team-info refresh.
 */
package com.peltaren.greatgame.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.peltaren.greatgame.R;
import com.peltaren.greatgame.adapter.ApplyListExpandableAdapter;
import com.peltaren.greatgame.base.BaseActivity;
import com.peltaren.greatgame.bean.ApplyListBean;
import com.peltaren.greatgame.bean.XiangQingBean;
import com.peltaren.greatgame.main.MyApplication;
import com.peltaren.greatgame.utils.BroadcastKeys;
import com.peltaren.greatgame.utils.PreferenceUtil;
import com.peltaren.greatgame.utils.ToastUtil;
import com.peltaren.greatgame.view.ExpandableXListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ApplicationFormActivity extends BaseActivity implements ExpandableXListView.IXListViewListener{

	private ExpandableXListView elv_sm;
	private LinearLayout mLoadingLayout;
	private ApplyListExpandableAdapter mAdapter;
	private LinearLayout mLayoutNodata;
	
	@Override
	protected void initHead() {
		tv_head_title.setBackgroundResource(R.drawable.header_title_applicationform);
		ib_head_left.setVisibility(View.VISIBLE);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_application_form);
	}

	@Override
	protected void findViewById() {
		mLayoutNodata = (LinearLayout) findViewById(R.id.nodata_layout);
		mLoadingLayout = (LinearLayout) findViewById(R.id.loading_linear_layout);
		// The loading view is visible from the start and is hidden by the first successful detail
		// reply, by an empty list, or by a failed request.
		mLoadingLayout.setVisibility(View.VISIBLE);
		elv_sm = (ExpandableXListView) findViewById(R.id.list);
		// Pull-to-refresh and pull-to-load are both disabled; reloading goes through getApplyList.
		elv_sm.setPullRefreshEnable(false);
		elv_sm.setPullLoadEnable(false);
	}

	@Override
	protected void setUpView() {
		getApplyList();
	}

	@Override
	protected void setListener() {
		
	}

	@Override
	protected void onClickEvent(View view) {
		switch (view.getId()) {
		
		}
	}

	@Override
	public void onRightSlip() {
		
	}

	@Override
	public void onRefresh() {
		getApplyList();
	}

	@Override
	public void onLoadMore() {
		
	}

	@Override
	public void onLeftSlip() {
		
	}
	
	private void getApplyList() {

		RequestParams params = new RequestParams();
		params.addBodyParameter("player_token", PreferenceUtil.loadString(MyApplication.PLAYER_TOKEN, ""));
		params.addBodyParameter("team_id", PreferenceUtil.loadString(MyApplication.TEAM_ID, ""));
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://game.example/team/applylist", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				ApplyListBean mBean = JSON.parseObject(responseInfo.result, ApplyListBean.class);
				// A null parse result ends the callback silently and leaves the loading view
				// showing.
				if (mBean == null) {
					return;
				}
				String msg = mBean.getMsg();
				if (msg.equals("succ")) {
					final List<ApplyListBean.DataEntity> mGroupList = mBean.getData();
					
					int weidu = mGroupList.size();
					// The caller receives the number of entries under the "weidu" extra with
					// RESULT_OK. It is set before any details load, so it holds even if the user
					// leaves early.
					Intent intent = new Intent();  
			        intent.putExtra("weidu", weidu);  
			        setResult(RESULT_OK, intent);
					
					if (mGroupList.size() <= 0) {
						mLayoutNodata.setVisibility(View.VISIBLE);
						mLoadingLayout.setVisibility(View.GONE);
						elv_sm.setVisibility(View.GONE);
					}else {
						elv_sm.setVisibility(View.VISIBLE);
						// Sends one detail request per entry, each keyed by its index. Replies may
						// arrive in any order, and an entry whose reply has not arrived yet has no
						// child list set by this code.
						for (int i = 0; i < mGroupList.size(); i++) {
							getXiangqing(mGroupList, i);
						}
					}

				} else {
					ToastUtil.showToast(mContext, msg);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				mLoadingLayout.setVisibility(View.GONE);
				ToastUtil.showToast(mContext, msg);
			}
		});
	}

	/**
	 * Fetches one applicant's details by player_id and stores them as the only child of entry
	 * index, changing the shared list in place.
	 */
	private void getXiangqing(final List<ApplyListBean.DataEntity> mGroupList, final int index) {

		RequestParams params = new RequestParams();
		params.addBodyParameter("player_token", PreferenceUtil.loadString(MyApplication.PLAYER_TOKEN, ""));
		params.addBodyParameter("player_id", mGroupList.get(index).getPlayer_id());
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://game.example/team/xiangqing", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				XiangQingBean mBean = JSON.parseObject(responseInfo.result, XiangQingBean.class);
				if (mBean == null) {
					return;
				}
				String msg = mBean.getMsg();
				if (msg.equals("succ")) {
					mLoadingLayout.setVisibility(View.GONE);
					XiangQingBean.DataEntity mChildBean = mBean.getData();
					List<XiangQingBean.DataEntity> mChildList = new ArrayList<>();
					mChildList.add(mChildBean);
					mGroupList.get(index).setChileList(mChildList);
					
					// A new adapter is built after every detail reply, so with N applicants the
					// list is re-bound N times and the adapter from the last reply is the one
					// kept.
					mAdapter = new ApplyListExpandableAdapter(mContext, mGroupList);
					
					mAdapter.setOnRefreshDataListener(new ApplyListExpandableAdapter.onRefreshDataListener() {
						
						@Override
						public void onRefreshData() {
							// After the adapter reports a change, the list and all details are
							// fetched again from the start.
							getApplyList();
							//刷新“球员信息”界面的数据
							BroadcastKeys.sendBroadcast(mContext, "com.peltaren.greatgame.teaminfo_refresh");
						}
					});
					
					elv_sm.setAdapter(mAdapter);

					elv_sm.stopRefresh();
					elv_sm.stopLoadMore();
					// 获取当前时间
					SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm");
					final String time = dateFormat.format(new Date(System.currentTimeMillis()));
					// Fills the header's last-refresh label with the current time, formatted as
					// month/day/year hours:minutes.
					elv_sm.setRefreshTime(getString(R.string.xlistview_header_last_time, time));

				} else {
					ToastUtil.showToast(mContext, msg);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A failed detail request hides the loading view without a toast and leaves that
				// entry without a child list.
				mLoadingLayout.setVisibility(View.GONE);
			}
		});
	}
}
