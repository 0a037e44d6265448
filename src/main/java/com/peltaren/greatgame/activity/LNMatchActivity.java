/*
 * Shows the teams of one league round for voting, with the round's voting deadline above the list.
 * initHead puts the league logo from the intent into the header, or a built-in image when none is
 * given. setUpView reads league_id and fetches the vote list with a GET request. Each successful
 * reply and each pull-to-refresh rebuilds the adapter from scratch, handing it the round,
 * deadline, league id and num. Load-more is switched off because the list comes back in one piece.
 */
package com.peltaren.greatgame.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.peltaren.greatgame.R;
import com.peltaren.greatgame.adapter.LNMatchListAdapter;
import com.peltaren.greatgame.base.BaseActivity;
import com.peltaren.greatgame.bean.VoteListBean;
import com.peltaren.greatgame.main.MyApplication;
import com.peltaren.greatgame.okhttp.OkHttpResponseStringHandler;
import com.peltaren.greatgame.okhttp.OkHttpUtil;
import com.peltaren.greatgame.okhttp.OkRequestParams;
import com.peltaren.greatgame.utils.FormatTextUtil;
import com.peltaren.greatgame.utils.ToastUtil;
import com.peltaren.greatgame.view.XListView;
import com.nhaarman.listviewanimations.swinginadapters.prepared.ScaleInAnimationAdapter;
import com.squareup.okhttp.Headers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class LNMatchActivity extends BaseActivity implements XListView.IXListViewListener {

	private XListView mListView;
	private LinearLayout mLoadingLayout, mLayoutNodata;
	private List<VoteListBean.DataEntity.TeamEntity> mList;
	private TextView tv_time_end;

	/**
	 * Both come from the intent; league_logo is a server path appended to the API host, and
	 * league_id is sent with every request and passed to the adapter.
	 */
	private String league_id = "", league_logo = "";

	@Override
	protected void initHead() {
		league_logo = getIntent().getStringExtra("league_logo");
		iv_head_title.setVisibility(View.VISIBLE);
		// A null or empty logo path falls back to R.drawable.header_title_ln.
		if (league_logo != null && league_logo.length() != 0) {
			MyApplication.imageLoader.displayImage("http://api.example" + league_logo,
					iv_head_title);
		} else {
			iv_head_title.setImageResource(R.drawable.header_title_ln);
		}
		layout_head_title.setVisibility(View.GONE);
		tv_head_title.setVisibility(View.GONE);
		ib_head_left.setVisibility(View.VISIBLE);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_lnmatch);
	}

	@Override
	protected void findViewById() {
		mListView = (XListView) findViewById(R.id.base_listview);
		mLoadingLayout = (LinearLayout) findViewById(R.id.loading_linear_layout);
		mLoadingLayout.setVisibility(View.VISIBLE);
		mLayoutNodata = (LinearLayout) findViewById(R.id.nodata_layout);
		tv_time_end = (TextView) findViewById(R.id.tv_time_end);
	}

	@Override
	protected void setUpView() {
		league_id = getIntent().getStringExtra("league_id");
		getVoteList();
	}

	@Override
	protected void setListener() {
		mListView.setXListViewListener(this);
		// The whole list arrives in one reply, so only pull-to-refresh is offered and onLoadMore
		// does nothing.
		mListView.setPullLoadEnable(false);
	}

	@Override
	protected void onClickEvent(View view) {
		switch (view.getId()) {
		}
	}

	@Override
	public void onRefresh() {
		getVoteList();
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

	private void getVoteList() {
		OkRequestParams params = new OkRequestParams();
		params.put("league_id", league_id);
		OkHttpUtil.get("http://api.example/league/votelist", params,
				new OkHttpResponseStringHandler() {
			@Override
			public void onSuccess(int statusCode, Headers headers,
					String response) {
				super.onSuccess(statusCode, headers, response);

				VoteListBean mBean = JSON.parseObject(response, VoteListBean.class);
				if (mBean != null) {
					String msg = mBean.getMsg();
					if (msg.equals("succ")) {

						// The loading view is hidden only on a succ reply; after a failure or any
						// other msg it stays visible.
						mLoadingLayout.setVisibility(View.GONE);

						String lun = mBean.getData().getLun().getRound();
						// end_time is in seconds and is multiplied by 1000 to get milliseconds, so
						// an end_time of 1500 becomes 1500000; if it does not parse, the exception
						// is swallowed and the deadline text keeps its previous value.
						try {
							String end_time = FormatTextUtil
									.dateFormat5(Long.valueOf(mBean
											.getData().getLun().getEnd_time()) * 1000L);
							tv_time_end
							.setText("第" + lun + "轮投票截止：" + end_time);
						} catch (Exception e) {
						}

						mList = mBean.getData().getTeam();

						// An empty team list shows the no-data view and leaves any adapter set by
						// an earlier load in place.
						if (mList.size() > 0) {
							mLayoutNodata.setVisibility(View.GONE);
							// The adapter gets the raw end_time string rather than the formatted
							// one, together with the league id, the round and num.
							LNMatchListAdapter mAdapter = new LNMatchListAdapter(
									mList, LNMatchActivity.this, mBean
									.getData().getLun().getEnd_time());
							mAdapter.setLeague_id(league_id);
							mAdapter.setRound(lun);
							mAdapter.setNum(mBean.getData().getLun().getNum());
							ScaleInAnimationAdapter scaleInAnimationAdapter = new ScaleInAnimationAdapter(
									mAdapter);
							scaleInAnimationAdapter
							.setAbsListView(mListView);
							mListView
							.setAdapter(scaleInAnimationAdapter);
							mListView.stopRefresh();
							mListView
							.setRefreshTime(getString(
									R.string.xlistview_header_last_time,
									new SimpleDateFormat(
											"MM/dd/yyyy HH:mm")
									.format(new Date(System
											.currentTimeMillis()))));
						} else {
							mLayoutNodata.setVisibility(View.VISIBLE);
							mListView.stopRefresh();
						}

					} else {
						ToastUtil.showToast(mContext, msg);
						mListView.stopRefresh();
					}
				}

			}

			@Override
			public void onFailure(int statusCode, Headers headers,
					Throwable throwable, String responseString, int flag) {
				super.onFailure(statusCode, headers, throwable, responseString, flag);
				// Apart from whatever the base handler does, only the refresh indicator is stopped
				// here.
				mListView.stopRefresh();
			}
		});
	}
}
