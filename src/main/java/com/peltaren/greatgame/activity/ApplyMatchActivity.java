/*
 * Lets a team pick players and enter a venue address to register for a match. setUpView fills the
 * team header from the "team_info" intent extra and loads page 1 of the roster. getBaomingList
 * builds the adapter on page 1 and appends later pages to the same info list. Each row's has flag
 * ("1" checked, "0" not) is the shared selection state: the adapter's callback counts it for the
 * n/max label, and onClickEvent turns it into the player list that getBaoming posts.
 */
package com.peltaren.greatgame.activity;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.peltaren.greatgame.R;
import com.peltaren.greatgame.adapter.ApplyMatchAdapter;
import com.peltaren.greatgame.base.BaseActivity;
import com.peltaren.greatgame.bean.BaomingListBean;
import com.peltaren.greatgame.bean.TeamInfoBean;
import com.peltaren.greatgame.main.MyApplication;
import com.peltaren.greatgame.utils.BroadcastKeys;
import com.peltaren.greatgame.utils.PreferenceUtil;
import com.peltaren.greatgame.utils.ToastUtil;
import com.peltaren.greatgame.view.CircleImageView;
import com.peltaren.greatgame.view.XListView;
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

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyMatchActivity extends BaseActivity implements XListView.IXListViewListener {
	private TextView tv_name, tv_min_apply, tv_max_apply, tv_fans;
	private Button btn_commit;
	private CircleImageView iv_default_header;
	private EditText et_address;
	private XListView mListView;
	private ApplyMatchAdapter mAdapter;
	private String player_token, team_id;
	/**
	 * Page number of the last roster request; onRefresh resets it to 1 and onLoadMore increments
	 * it.
	 */
	private int pageno = 1;
	/**
	 * All roster rows loaded so far; stays null until page 1 succeeds.
	 */
	private List<BaomingListBean.DataEntity.InfoEntity> info;
	// 球队最多可报名人数
	private int max = 0;

	@Override
	protected void initHead() {
		tv_head_title.setBackgroundResource(R.drawable.header_title_applymatch);
		ib_head_left.setVisibility(View.VISIBLE);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_apply_match);
	}

	@Override
	protected void findViewById() {
		iv_default_header = (CircleImageView) findViewById(R.id.iv_default_header);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_min_apply = (TextView) findViewById(R.id.tv_min_apply);
		tv_max_apply = (TextView) findViewById(R.id.tv_max_apply);
		tv_fans = (TextView) findViewById(R.id.tv_fans);
		mListView = (XListView) findViewById(R.id.base_listview);
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mListView.setPullRefreshEnable(false);
		btn_commit = (Button) findViewById(R.id.btn_commit);
		et_address = (EditText) findViewById(R.id.et_address);
	}

	@Override
	protected void setUpView() {
		player_token = PreferenceUtil.loadString(MyApplication.PLAYER_TOKEN, "");
		team_id = PreferenceUtil.loadString(MyApplication.TEAM_ID, "");
		TeamInfoBean.DataEntity team_info = (TeamInfoBean.DataEntity) getIntent().getSerializableExtra("team_info");
		if(team_info != null) {
			tv_name.setText(team_info.getTeam_name());
			tv_fans.setText(team_info.getFans());
			// The logo is a server path, so the host is prefixed to it; a null or empty logo shows
			// the placeholder instead.
			if(team_info.getLogo() != null && team_info.getLogo().length() != 0) {
				MyApplication.imageLoader.displayImage("http://game.example"+team_info.getLogo(), iv_default_header);
			} else {
				iv_default_header.setImageResource(R.drawable.placeholder);
			}
			tv_min_apply.setText("不满" + team_info.getMin_apply() + "人不可以报名比赛！");
			// max stays 0 when no team_info extra is passed, and the counter then reads n/0.
			max = team_info.getMax_apply();
			// The counter starts at 0 selected because page 1 resets every row to unchecked.
			tv_max_apply.setText("0" + "/" + team_info.getMax_apply());
		}
		getBaomingList(pageno);
	}

	@Override
	protected void setListener() {
		mListView.setXListViewListener(this);
		btn_commit.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.btn_commit:
			String player = "";
			try {
				StringBuffer sb = new StringBuffer();
				sb.append("[");
				// Collects the ids of checked rows; for example, ids 5 and 9 give "[5,9," and the
				// next step turns that into "[5,9]". If info is still null, the
				// NullPointerException is caught as well and player stays empty.
				for (int i = 0; i < info.size(); i++) {
					if("1".equals(info.get(i).getHas())) {
						sb.append(info.get(i).getPlayer_id() + ",");
					}
				}
				
				// 末尾的逗号换成"]"；没有勾选时这里抛出异常，player 保持为空
				StringBuffer sb_player = sb.replace(sb.lastIndexOf(","), sb.lastIndexOf(",") + 1, "]");
				player += sb_player;
				Log.e("TAG", "player" + player);
			} catch (Exception e) {
				e.printStackTrace();
			}
			String address = et_address.getText().toString().trim();
			// The address is checked before the selection, so when both are missing only the
			// address message appears.
			if (TextUtils.isEmpty(address)) {
				ToastUtil.showToastOnlyOne(mContext,"请输入正确的球场名称！");
				return;
			}

			if (TextUtils.isEmpty(player)) {
				ToastUtil.showToastOnlyOne(mContext,"请勾选参赛球员！");
				return;
			}
			
			
			getBaoming(player, address);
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
		// Going back to page 1 rebuilds info and the adapter, which clears all selections.
		pageno = 1;
		getBaomingList(pageno);
	}

	@Override
	public void onLoadMore() {
		pageno++;
		getBaomingList(pageno);
	}

	@Override
	public void onLeftSlip() {

	}

	/**
	 * The pageno parameter shadows the field, so each reply is handled by the page that was
	 * requested, not by the field's current value.
	 */
	private void getBaomingList(final int pageno) {

		RequestParams params = new RequestParams();
		params.addBodyParameter("player_token", player_token);
		params.addBodyParameter("team_id", team_id);
		params.addBodyParameter("pageno", String.valueOf(pageno));
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://game.example/team/baominglist", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						BaomingListBean mBean = JSON.parseObject(responseInfo.result, BaomingListBean.class);
						if (mBean == null) {
							return;
						}
						String msg = mBean.getMsg();
						if (msg.equals("succ")) {
							// Page 1 replaces the list and resets every row to unchecked; later
							// pages only append to info, the list the page-1 adapter was built
							// with.
							if (pageno == 1) {
								info = mBean.getData().getInfo();
								// 初始化未选中！
								for (int i = 0; i < info.size(); i++) {
									info.get(i).setHas("0");
								}
								mAdapter = new ApplyMatchAdapter(info, mContext);
								mAdapter.setClickChangeColor(new ApplyMatchAdapter.onClickChangeColorListener() {
									
									@Override
									public void onClickChangeColor() {
										// Counts the rows flagged "1" and shows that count against
										// max; for example, 3 checked with a max of 12 reads
										// "3/12".
										List<Integer> list = new ArrayList<Integer>();
										for (int i = 0; i < info.size(); i++) {
											if("1".equals(info.get(i).getHas())) {
												list.add(i);
											}
										}
										tv_max_apply.setText(list.size() + "/" + max);
									}
								});
								mListView.setAdapter(mAdapter);
							} else {
								if (mBean.getData().getInfo().size() > 0) {
									info.addAll(mBean.getData().getInfo());
								}
							}

							// A page with fewer than 10 rows counts as the last one: 7 rows
							// disables pull-to-load, while exactly 10 keeps it on for another
							// request.
							if (mBean.getData().getInfo().size() < 10) {
								mListView.setPullLoadEnable(false);
							} else {
								mListView.setPullLoadEnable(true);
							}
							
							// mAdapter is created by page 1, so a later page can be shown only
							// after page 1 has succeeded.
							mAdapter.notifyDataSetChanged();
							
							mListView.stopRefresh();
							mListView.stopLoadMore();
							// 获取当前时间
							SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm");
							final String time = dateFormat.format(new Date(System.currentTimeMillis()));
							mListView.setRefreshTime(getString(R.string.xlistview_header_last_time, time));

						} else {
							ToastUtil.showToast(mContext, msg);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
	}

	/**
	 * Posts the selected-player string and the address. On "succ" it shows a toast, broadcasts
	 * teaminfo_refresh and closes the screen; otherwise it shows the server's msg.
	 */
	private void getBaoming(String player, String address) {

		RequestParams params = new RequestParams();
		params.addBodyParameter("player_token", player_token);
		params.addBodyParameter("team_id", team_id);
		params.addBodyParameter("player", player);
		params.addBodyParameter("address", address);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://game.example/team/baoming", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONObject mObject;
						try {
							mObject = new JSONObject(responseInfo.result);
							String msg = mObject.getString("msg");
							if (msg.equals("succ")) {
								ToastUtil.showToast(mContext, "报名成功！");
								//刷新“球员信息”界面的数据
								BroadcastKeys.sendBroadcast(mContext, "com.peltaren.greatgame.teaminfo_refresh");
								ApplyMatchActivity.this.finish();
							} else {
								ToastUtil.showToast(mContext, msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
	}
}
