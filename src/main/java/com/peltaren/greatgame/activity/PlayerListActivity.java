/*
 * Shows the paged member list of the team whose team_id comes from the launching intent, and opens
 * a player's detail screen on tap, passing its player_id. setUpView requests page 1. Refresh
 * resets the shared page field and load-more advances it, and both go through getMemberList. Its
 * callback replaces the list and adapter for page 1, appends for later pages, and rolls the field
 * back when a later page fails. The member type sent is always 3, since nothing reassigns it. Taps
 * are throttled for 2000 ms by a flag that the Handler restores.
 */
package com.peltaren.greatgame.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.peltaren.greatgame.R;
import com.peltaren.greatgame.adapter.PlayerListAdapter;
import com.peltaren.greatgame.base.BaseActivity;
import com.peltaren.greatgame.bean.MemberListBean;
import com.peltaren.greatgame.utils.ToastUtil;
import com.peltaren.greatgame.view.XListView;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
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

public class PlayerListActivity extends BaseActivity implements
		XListView.IXListViewListener, AdapterView.OnItemClickListener {
	private XListView mListView;
	private PlayerListAdapter mAdapter;
	/**
	 * Backing list of the adapter: replaced on page 1 and appended to afterwards, so tapping or
	 * loading more needs a successful first page.
	 */
	private List<MemberListBean.DataEntity.InfoEntity> info;
	private int pageno = 1;
	private String type = "3", team_id = "";
	private static final int MSG_CLICK = 20160411;
	private static final int MSG_CLICK_DURATION = 2000;
	/**
	 * False while a tap is being handled; the MSG_CLICK message sets it back to true 2000 ms after
	 * the accepted tap.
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
				.setBackgroundResource(R.drawable.header_title_playlist);
		ib_head_left.setVisibility(View.VISIBLE);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_player_list);
	}

	@Override
	protected void findViewById() {
		mListView = (XListView) findViewById(R.id.base_listview);
		// Over-scroll effects are turned off for this list.
		mListView.setOverScrollMode(XListView.OVER_SCROLL_NEVER);
	}

	@Override
	protected void setUpView() {
		team_id = getIntent().getStringExtra("team_id");
		getMemberList(pageno, type);
	}

	@Override
	protected void setListener() {
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.ib_head_left:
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
		getMemberList(pageno, type);
	}

	@Override
	public void onLoadMore() {
		pageno = pageno + 1;
		getMemberList(pageno, type);
	}

	@Override
	public void onLeftSlip() {

	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view,
			final int position, long id) {
		if (mCanClickBoolean) {
			mCanClickBoolean = false;
			// Clearing any pending reset first means only one delayed message exists, so repeated
			// accepted taps never stack timers.
			mHandler.removeMessages(MSG_CLICK);
			mHandler.sendEmptyMessageDelayed(MSG_CLICK, MSG_CLICK_DURATION);
			LemonAnimationUtils.doingClickAnimation(view,
					new LemonAnimationUtils.DoingAnimationListener() {

						@Override
						public void onDoingAnimationEnd() {
							// Only taps from this list navigate. Position 1 maps to info index 0,
							// so the first data row is expected one position down.
							if (parent == mListView) {
								Intent mIntent = new Intent(
										PlayerListActivity.this,
										PlayerDetailInfoActivity.class);
								mIntent.putExtra("player_id",
										info.get(position - 1).getPlayer_id());
								startActivity(mIntent);
								overridePendingTransition(R.anim.in_to_right,
										R.anim.out_to_left);
							}
						}
					});
		}
	}

	/**
	 * Posts team_id, page and type. The callback reads this pageno argument, which shadows the
	 * field, so rollbacks target the page this request asked for.
	 */
	private void getMemberList(final int pageno, String type) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("team_id", team_id);
		params.addBodyParameter("pageno", String.valueOf(pageno));
		params.addBodyParameter("type", type);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://app-server.example/team/memberlist",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						mListView.stopRefresh();
						mListView.stopLoadMore();
						// 加载失败，页码退回，下次重新加载这一页
						if (pageno > 1) {
							// Example: page 4 fails, the field returns to 3, and the next
							// load-more requests page 4 again; page 1 is never rolled back.
							PlayerListActivity.this.pageno = pageno - 1;
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						MemberListBean mBean = JSON.parseObject(arg0.result,
								MemberListBean.class);
						if (mBean != null) {
							String msg = mBean.getMsg();
							if (msg.equals("succ")) {
								// Page 1 replaces info and builds a new adapter, wrapped in a
								// swing-in-from-bottom animation adapter bound to the list view.
								if (pageno == 1) {
									info = mBean.getData().getInfo();
									mAdapter = new PlayerListAdapter(info,
											mContext);
									SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(
											mAdapter);
									swingBottomInAnimationAdapter
											.setAbsListView(mListView);
									mListView
											.setAdapter(swingBottomInAnimationAdapter);
								} else {
									// Later pages append into the list the current adapter already
									// holds; an empty page adds nothing.
									if (mBean.getData().getInfo().size() > 0) {
										info.addAll(mBean.getData().getInfo());
									}
								}

								// A total of 0 turns pull-to-refresh off; any other total turns it
								// on again.
								if (Integer.parseInt(mBean.getData()
										.getTotal()) == 0) {
									mListView.setPullRefreshEnable(false);
								} else {
									mListView.setPullRefreshEnable(true);
								}

								// Fewer than 10 rows marks the last page: 9 rows turn load-more
								// off, while 10 keep it on.
								if (mBean.getData().getInfo().size() < 10) {
									mListView.setPullLoadEnable(false);
								} else {
									mListView.setPullLoadEnable(true);
								}

								// Runs for both branches, including right after a new page-1
								// adapter has been set.
								mAdapter.notifyDataSetChanged();

								mListView.stopRefresh();
								mListView.stopLoadMore();

								mListView.setRefreshTime(getString(
										R.string.xlistview_header_last_time,
										new SimpleDateFormat("MM/dd/yyyy HH:mm")
												.format(new Date(System
														.currentTimeMillis()))));

							} else {
								// A msg other than succ is shown as a toast, both pull indicators
								// are stopped, and a later page is rolled back like a failure.
								ToastUtil.showToast(mContext, msg);
								mListView.stopRefresh();
								mListView.stopLoadMore();
								if (pageno > 1) {
									PlayerListActivity.this.pageno = pageno - 1;
								}
							}
						}
					}
				});
	}
}
