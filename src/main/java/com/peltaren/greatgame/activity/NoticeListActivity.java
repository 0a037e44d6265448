/*
 * Shows a paged list of notices for the city passed in the launching intent, and opens a detail
 * screen for a tapped row. setUpView reads the city and requests page 1. Pull-to-refresh resets
 * the page field to 1 and load-more advances it, and both go through getNewsList. Its callback
 * either replaces the list and adapter (page 1) or appends to the same list. The page field is
 * shared by the listeners and the callback, which rolls it back when a later page fails. Taps are
 * throttled by a flag that a delayed Handler message turns back on.
 */
package com.peltaren.greatgame.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.peltaren.greatgame.R;
import com.peltaren.greatgame.adapter.NoticeListAdapter;
import com.peltaren.greatgame.base.BaseActivity;
import com.peltaren.greatgame.bean.NoticeListBean;
import com.peltaren.greatgame.utils.ToastUtil;
import com.peltaren.greatgame.view.XListView;
import com.nhaarman.listviewanimations.swinginadapters.prepared.ScaleInAnimationAdapter;
import com.lemon.android.animation.LemonAnimationUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NoticeListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {
	private XListView mListView;
	/**
	 * Backs the adapter: page 1 replaces this reference and later pages append into it, so a
	 * first-page load must succeed before onLoadMore or a tap can use it.
	 */
	private List<NoticeListBean.DataEntity.InfoEntity> mList;
	private NoticeListAdapter mAdapter;
	/**
	 * Last page requested, starting at 1; the parameter of getNewsList shadows it, so the callback
	 * writes it through NoticeListActivity.this.
	 */
	private int pageno = 1;
	private LinearLayout mLoadingLayout;
	private LinearLayout mLayoutNodata;
	private String city = "";
	private static final int MSG_CLICK = 20160408;
	private static final int MSG_CLICK_DURATION = 2000;
	/**
	 * Cleared on an accepted tap and restored by MSG_CLICK after MSG_CLICK_DURATION (2000 ms), so
	 * taps inside that window are ignored.
	 */
	private Boolean mCanClickBoolean = true;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (mHandler != null) {
				switch (msg.what) {
				case MSG_CLICK:
					mCanClickBoolean = true;
					break;

				default:
					break;
				}
			}
		};
	};

	@Override
	protected void initHead() {
		tv_head_title
				.setBackgroundResource(R.drawable.header_title_notice);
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
	}

	@Override
	protected void setUpView() {
		city = getIntent().getStringExtra("city");
		getNewsList(pageno);
	}

	@Override
	protected void setListener() {
		mListView.setOnItemClickListener(this);
		mListView.setXListViewListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view,
			final int position, long id) {
		if (mCanClickBoolean) {
			mCanClickBoolean = false;
			// Removing any pending reset before posting a new one keeps a single timer, so the
			// window always ends 2000 ms after the accepted tap.
			mHandler.removeMessages(MSG_CLICK);
			mHandler.sendEmptyMessageDelayed(MSG_CLICK, MSG_CLICK_DURATION);
			LemonAnimationUtils.doingClickAnimation(view,
					new LemonAnimationUtils.DoingAnimationListener() {

						@Override
						public void onDoingAnimationEnd() {
							try {
								// The row index is position minus one, so position 1 is the first
								// notice; an empty url falls back to a relative path built from
								// news_id.
								String detailUrl = mList.get(position - 1)
										.getUrl();
								if (TextUtils.isEmpty(detailUrl)) {
									detailUrl = "/news/details?news_id="
											+ mList.get(position - 1)
													.getNews_id();
								}
								Intent mIntent = new Intent(
										NoticeListActivity.this,
										NoticeDetailActivity.class);
								mIntent.putExtra("detailUrl", detailUrl);
								startActivity(mIntent);
								overridePendingTransition(R.anim.in_to_right,
										R.anim.out_to_left);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});

		}
	}

	@Override
	public void onRefresh() {
		pageno = 1;
		getNewsList(pageno);
	}

	@Override
	public void onLoadMore() {
		// The field is advanced before the request is sent; the callbacks undo this if the page
		// fails.
		pageno = pageno + 1;
		getNewsList(pageno);
	}

	@Override
	public void onRightSlip() {
	}

	@Override
	public void onLeftSlip() {
	}

	/**
	 * Posts page, type 1 and city. The callback uses this pageno argument rather than the field,
	 * so a refresh that changes the field meanwhile doesn't change how this response is treated.
	 */
	private void getNewsList(final int pageno) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("pageno", String.valueOf(pageno));
		params.addBodyParameter("type", "1");
		params.addBodyParameter("city", city);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://app-server.example/news/list", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						mLoadingLayout.setVisibility(View.GONE);
						mListView.stopRefresh();
						mListView.stopLoadMore();
						// 加载失败，页码退回，下次重新加载这一页
						if (pageno > 1) {
							// Example: page 3 fails, the field goes back to 2, and the next
							// load-more asks for page 3 again; a page-1 failure leaves the field
							// at 1.
							NoticeListActivity.this.pageno = pageno - 1;
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						NoticeListBean mBean = JSON.parseObject(arg0.result,
								NoticeListBean.class);
						if (mBean != null) {
							String msg = mBean.getMsg();
							// Only the msg value succ counts as success; any other msg is shown as
							// a toast and the page is rolled back as on failure.
							if (msg.equals("succ")) {
								mLoadingLayout.setVisibility(View.GONE);
								if (pageno == 1) {
									// Page 1 swaps in the returned list and a new adapter, wrapped
									// in a scale-in animation adapter bound to the list view,
									// discarding all earlier pages.
									mList = mBean.getData().getInfo();
									mAdapter = new NoticeListAdapter(
											mList, mContext);
									ScaleInAnimationAdapter scaleInAnimationAdapter = new ScaleInAnimationAdapter(
											mAdapter);
									scaleInAnimationAdapter
											.setAbsListView(mListView);
									mListView
											.setAdapter(scaleInAnimationAdapter);
								} else {
									// Later pages append into the list the current adapter holds
									// and notify it; an empty page changes nothing.
									if (mBean.getData().getInfo().size() > 0) {
										mList.addAll(mBean.getData().getInfo());
										mAdapter.notifyDataSetChanged();
									}
								}

								// A total of 0 shows the no-data layout and turns pull-to-refresh
								// off; any other total hides the layout and turns it on again.
								if (Integer.parseInt(mBean.getData()
										.getTotal()) == 0) {
									mLayoutNodata.setVisibility(View.VISIBLE);
									mListView.setPullRefreshEnable(false);
								} else {
									mLayoutNodata.setVisibility(View.GONE);
									mListView.setPullRefreshEnable(true);
								}

								// A page shorter than 10 rows is taken as the last one: 7 rows
								// turn load-more off, while exactly 10 keep it on, so the next
								// page may come back empty.
								if (mBean.getData().getInfo().size() < 10) {
									mListView.setPullLoadEnable(false);
								} else {
									mListView.setPullLoadEnable(true);
								}

								mListView.stopRefresh();
								mListView.stopLoadMore();

								// The header's last-refresh text is the current time in MM/dd/yyyy
								// HH:mm, passed through a format string resource.
								mListView.setRefreshTime(getString(
										R.string.xlistview_header_last_time,
										new SimpleDateFormat("MM/dd/yyyy HH:mm")
												.format(new Date(System
														.currentTimeMillis()))));
							} else {
								ToastUtil.showToast(mContext, msg);
								mListView.stopRefresh();
								mListView.stopLoadMore();
								if (pageno > 1) {
									NoticeListActivity.this.pageno = pageno - 1;
								}
							}
						}
					}
				});
	}
}
