/*
 * Fetches a league ranking list by POSTing the grade and city extras from the launching Intent,
 * then shows it in a pull-to-refresh XListView. The first load and every pull-down both go through
 * getSaijiList. Each successful response builds a new adapter from scratch. Load-more is turned
 * off, so the whole list arrives in one request. On success the loading view is hidden and the
 * list or the no-data view is shown; any other msg is shown as a toast.
 */
package com.peltaren.greatgame.activity;

import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.peltaren.greatgame.R;
import com.peltaren.greatgame.adapter.SaijiListAdapter;
import com.peltaren.greatgame.base.BaseActivity;
import com.peltaren.greatgame.bean.SaijiListBean;
import com.peltaren.greatgame.constants.Constants;
import com.peltaren.greatgame.utils.ToastUtil;
import com.peltaren.greatgame.view.XListView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 赛事：某城市某一级别的球队排名（grade "1".."8"，city 为地区id）
 */
public class SaijiListActivity extends BaseActivity implements XListView.IXListViewListener {

	private XListView mListView;
	private LinearLayout mLoadingLayout;
	private LinearLayout mLayoutNodata;

	@Override
	protected void initHead() {
		tv_head_title.setBackgroundResource(R.drawable.header_title_match);
		ib_head_left.setVisibility(View.VISIBLE);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.base_listview);
	}

	@Override
	protected void findViewById() {
		mListView = (XListView) findViewById(R.id.base_listview);
		mLoadingLayout = (LinearLayout) findViewById(R.id.loading_linear_layout);
		mLayoutNodata = (LinearLayout) findViewById(R.id.nodata_layout);
		// Pull-down re-requests the list; load-more stays off because no paging parameter is ever
		// sent.
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(false);
	}

	@Override
	protected void setUpView() {
		getSaijiList();
	}

	@Override
	protected void setListener() {
		mListView.setXListViewListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
	}

	@Override
	public void onRefresh() {
		getSaijiList();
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

	/**
	 * 赛事列表接口
	 */
	private void getSaijiList() {
		RequestParams params = new RequestParams();
		// Both values come from the Intent that opened this screen; a missing extra reads as null.
		params.addBodyParameter("grade", getIntent().getStringExtra("grade"));
		params.addBodyParameter("city", getIntent().getStringExtra("city"));
		new HttpUtils().send(HttpRequest.HttpMethod.POST, Constants.url_league_list, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				// The refresh is ended on both outcomes; on failure nothing else changes, so the
				// loading and no-data views stay as they were.
				mListView.stopRefresh();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				mListView.stopRefresh();
				SaijiListBean mBean = JSON.parseObject(responseInfo.result, SaijiListBean.class);
				if (mBean.getMsg().equals("succ")) {
					mLoadingLayout.setVisibility(View.GONE);
					// An empty data list shows the no-data view but still installs an adapter with
					// zero rows.
					mLayoutNodata.setVisibility(mBean.getData().isEmpty() ? View.VISIBLE : View.GONE);
					// A new adapter is built on every success, so a refresh replaces the rows
					// rather than appending to them.
					mListView.setAdapter(new SaijiListAdapter(mBean.getData(), SaijiListActivity.this));
					// Stamps the header with the time of this successful refresh, formatted as
					// month/day/year hour:minute.
					mListView.setRefreshTime(getString(R.string.xlistview_header_last_time,
							new SimpleDateFormat("MM/dd/yyyy HH:mm").format(new Date())));
				} else {
					ToastUtil.showToast(mContext, mBean.getMsg());
				}
			}
		});
	}
}
