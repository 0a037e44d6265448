/*
 * Shows a team's finished matches in a paged pull-to-refresh list, filtered through a radio group
 * by all, won or lost. Every load goes through getHisMatch using the fields pageno and like.
 * Refreshing or changing the filter resets to page 1 and rebuilds the adapter, while load-more
 * increments the page and appends. Only entries whose status is "4" are kept. Tapping one opens
 * MatchReportActivity after a click animation, and mHandler locks out further taps for two
 * seconds.
 */
package com.peltaren.greatgame.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSON;
import com.peltaren.greatgame.R;
import com.peltaren.greatgame.adapter.HisMatchAdapter;
import com.peltaren.greatgame.base.BaseActivity;
import com.peltaren.greatgame.bean.HisMatchBean;
import com.peltaren.greatgame.main.MyApplication;
import com.peltaren.greatgame.utils.PreferenceUtil;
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

/**
 * 历史比赛
 */
public class HisMatchActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener, XListView.IXListViewListener,
		AdapterView.OnItemClickListener {

	private RadioGroup mRadioGroup;
	private RadioButton radioButton_01, radioButton_02, radioButton_03;
	private XListView mListView;
	private LinearLayout mLoadingLayout, mLayoutNodata;
	private List<HisMatchBean.DataEntity.InfoEntity> mList;
	private HisMatchAdapter mAdapter;

	/**
	 * Page last requested, starting at 1; onLoadMore increments it before the reply arrives, and
	 * getHisMatch steps it back when a later page fails.
	 */
	private int pageno = 1;
	/**
	 * Filter sent as the like parameter; the radio group sets it to all, win or fail.
	 */
	private String like = "all";

	private static final int MSG_CLICK = 20160408;
	private static final int MSG_CLICK_DURATION = 2000;
	/**
	 * False from a tap until MSG_CLICK is handled MSG_CLICK_DURATION ms later, so rapid taps
	 * cannot open the report twice.
	 */
	private Boolean mCanClickBoolean = true;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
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
		}
	};

	@Override
	protected void initHead() {
		tv_head_title.setBackgroundResource(R.drawable.header_title_hismatch);
		ib_head_left.setVisibility(View.VISIBLE);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_his_match);
	}

	@Override
	protected void findViewById() {
		mRadioGroup = (RadioGroup) findViewById(R.id.head_radiogroup);
		radioButton_01 = (RadioButton) findViewById(R.id.radiobutton_01);
		radioButton_02 = (RadioButton) findViewById(R.id.radiobutton_02);
		radioButton_03 = (RadioButton) findViewById(R.id.radiobutton_03);

		mLoadingLayout = (LinearLayout) findViewById(R.id.loading_linear_layout);
		mLoadingLayout.setVisibility(View.VISIBLE);
		mLayoutNodata = (LinearLayout) findViewById(R.id.nodata_layout);
		mListView = (XListView) findViewById(R.id.base_listview);
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);// 顶部拉动的背景图片不展示
		findViewById(R.id.layout_search).setVisibility(View.GONE);
	}

	@Override
	protected void setUpView() {

		getHisMatch(pageno, like);
	}

	@Override
	protected void setListener() {
		mRadioGroup.setOnCheckedChangeListener(this);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
	}

	@Override
	protected void onClickEvent(View view) {
		switch (view.getId()) {
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Switching the filter restarts at page 1, which makes getHisMatch replace the list rather
		// than append to it.
		pageno = 1;
		switch (checkedId) {
		case R.id.radiobutton_01:
			like = "all";
			getHisMatch(pageno, like);
			break;
		case R.id.radiobutton_02:
			like = "win";
			getHisMatch(pageno, like);
			break;
		case R.id.radiobutton_03:
			like = "fail";
			getHisMatch(pageno, like);
			break;
		default:
			break;
		}

	}

	@Override
	public void onRightSlip() {

	}

	@Override
	public void onRefresh() {
		pageno = 1;
		getHisMatch(pageno, like);
	}

	@Override
	public void onLoadMore() {
		pageno++;
		getHisMatch(pageno, like);
	}

	@Override
	public void onLeftSlip() {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view,
			final int position, long id) {
		if (mCanClickBoolean) {
			mCanClickBoolean = false;
			// Any pending unlock is dropped first so only one MSG_CLICK is queued, and the lock
			// lasts 2000 ms from this tap.
			mHandler.removeMessages(MSG_CLICK);
			mHandler.sendEmptyMessageDelayed(MSG_CLICK, MSG_CLICK_DURATION);
			LemonAnimationUtils.DoingAnimationListener DoAnimation = new LemonAnimationUtils.DoingAnimationListener() {
				@Override
				public void onDoingAnimationEnd() {
					try {
						// mList is read at position - 1, so position 0 maps to no item and
						// position 1 to the first entry; an index out of range throws and is only
						// printed. The status test repeats the filter applied when the list was
						// loaded.
						if("4".equals(mList.get(position - 1).getStatus())){
							Intent intent = new Intent(mContext,MatchReportActivity.class);
							intent.putExtra("MatchInfo", mList.get(position - 1));
							startActivity(intent);
							overridePendingTransition(R.anim.in_to_right,R.anim.out_to_left);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			LemonAnimationUtils.doingClickAnimation(view, DoAnimation);
		}
	}

	/**
	 * The parameters shadow the fields of the same names, so the callbacks write the field through
	 * HisMatchActivity.this when they roll back a page; team_id comes from preferences and
	 * defaults to an empty string.
	 */
	private void getHisMatch(final int pageno, final String like) {

		RequestParams params = new RequestParams();
		params.addBodyParameter("team_id",
				PreferenceUtil.loadString(MyApplication.TEAM_ID, ""));
		params.addBodyParameter("pageno", String.valueOf(pageno));
		params.addBodyParameter("like", like);

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.example/league/history",
				params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				HisMatchBean mBean = JSON.parseObject(
						arg0.result, HisMatchBean.class);
				if (mBean != null) {
					String msg = mBean.getMsg();
					if (msg.equals("succ")) {

						mLoadingLayout.setVisibility(View.GONE);

						// Page 1 replaces mList and builds a new adapter wrapped in a scale-in
						// animation; later pages append to the existing list and adapter.
						if (pageno == 1) {
							mList = mBean.getData().getInfo();
							// Removing an entry shifts the next one into index i, so i is stepped
							// back to test that entry as well; for statuses 4, 2, 3, 4 the loop
							// removes 2, then 3 at the same index, and keeps two items.
							for (int i = 0; i < mList.size(); i++) {
								if(!"4".equals(mList.get(i).getStatus())){
									mList.remove(mList.get(i));
									i--;
								}
							}
							mAdapter = new HisMatchAdapter(
									mList, mContext);
							ScaleInAnimationAdapter scaleInAnimationAdapter = new ScaleInAnimationAdapter(
									mAdapter);
							scaleInAnimationAdapter
									.setAbsListView(mListView);
							mListView
									.setAdapter(scaleInAnimationAdapter);
						} else if(mBean.getData().getInfo().size() > 0){
							// Only status "4" entries are appended, so a full page of ten can add
							// fewer rows.
							for (int i = 0; i < mBean.getData().getInfo().size(); i++) {
								if("4".equals(mBean.getData().getInfo().get(i).getStatus())){
									mList.add(mBean.getData().getInfo().get(i));
								}
							}
							mAdapter.notifyDataSetChanged();
						}
						// A total of 0 turns off pull-refresh; the mList check below then decides
						// no-data visibility again, so a list filtered down to nothing also shows
						// the no-data view.
						if (Integer.parseInt(mBean.getData().getTotal()) == 0) {
							mLayoutNodata.setVisibility(View.VISIBLE);
							mListView.setPullRefreshEnable(false);
						} else {
							mLayoutNodata.setVisibility(View.GONE);
							mListView.setPullRefreshEnable(true);
						}
						if(mList.size() <= 0){
							mLayoutNodata.setVisibility(View.VISIBLE);
						}else{
							mLayoutNodata.setVisibility(View.GONE);
						}
						// Load-more stays on only when the raw page had at least 10 entries,
						// counted before status filtering; fewer is taken as the last page.
						if (mBean.getData().getInfo().size() < 10) {
							mListView.setPullLoadEnable(false);
						} else {
							mListView.setPullLoadEnable(true);
						}
						mListView.stopRefresh();
						mListView.stopLoadMore();
						mListView
								.setRefreshTime(getString(
										R.string.xlistview_header_last_time,
										new SimpleDateFormat(
												"MM/dd/yyyy HH:mm")
										.format(new Date(System
												.currentTimeMillis()))));
					} else {
						ToastUtil.showToast(mContext, msg);
						mListView.stopRefresh();
						mListView.stopLoadMore();
						// The server refused the page, so a load-more page number is stepped back
						// just as on a network failure.
						if (pageno > 1) {
							HisMatchActivity.this.pageno = pageno - 1;
						}
					}
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// a page that did not come is asked for again by the next load-more
				if (pageno > 1) {
					HisMatchActivity.this.pageno = pageno - 1;
				}
				// The loading view is hidden on failure too, so it does not stay up after a failed
				// first load.
				mLoadingLayout.setVisibility(View.GONE);
				mListView.stopRefresh();
				mListView.stopLoadMore();
				ToastUtil.showToast(mContext, arg1);
			}
		});
	}
}
