/*
 * Shows one player's profile. setUpView takes player_id from the intent and posts it, and on
 * success the callback fills the nickname, university, sex and position views. A failed request,
 * or a response that doesn't parse into a bean, leaves the views as laid out. A msg other than
 * succ is shown as a toast.
 */
package com.peltaren.greatgame.activity;

import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.peltaren.greatgame.R;
import com.peltaren.greatgame.base.BaseActivity;
import com.peltaren.greatgame.bean.XiangQingBean;
import com.peltaren.greatgame.utils.ToastUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class PlayerDetailInfoActivity extends BaseActivity {
	private TextView tv_user_nick, tv_user_sex, tv_weizhi, tv_school;
	private String player_id;

	@Override
	protected void initHead() {
		tv_head_title
				.setBackgroundResource(R.drawable.header_title_detailinfo);
		ib_head_left.setVisibility(View.VISIBLE);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_player_detailinfo);
	}

	@Override
	protected void findViewById() {
		tv_user_nick = (TextView) findViewById(R.id.tv_user_nick);
		tv_user_sex = (TextView) findViewById(R.id.tv_user_sex);
		tv_weizhi = (TextView) findViewById(R.id.tv_weizhi);
		tv_school = (TextView) findViewById(R.id.tv_school);
	}

	@Override
	protected void setUpView() {
		player_id = getIntent().getStringExtra("player_id");
		getXiangqing(player_id);
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.ib_head_left:
			// The back button gets no extra handling here.
			break;

		default:
			break;
		}
	}

	/**
	 * Sends one POST per call with a new HttpUtils; nothing is cached between calls.
	 */
	private void getXiangqing(String player_id) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("player_id", player_id);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://app-server.example/team/xiangqing", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						XiangQingBean mBean = JSON.parseObject(arg0.result,
								XiangQingBean.class);
						if (mBean != null) {
							String msg = mBean.getMsg();
							// Only succ fills the views; any other message leaves them untouched.
							if (msg.equals("succ")) {
								XiangQingBean.DataEntity mDataBean = mBean
										.getData();
								tv_user_nick.setText(mDataBean.getNickname());
								tv_school.setText(mDataBean.getUniversity());
								// Sex codes 0, 1 and 2 each map to one fixed label. Because the
								// constant is on the left, a null code matches none, and any other
								// value leaves the view's text unchanged.
								if ("0".equals(mDataBean.getSex())) {
									tv_user_sex.setText("保密");
								} else if ("1".equals(mDataBean.getSex())) {
									tv_user_sex.setText("男");
								} else if ("2".equals(mDataBean.getSex())) {
									tv_user_sex.setText("女");
								}

								// Position codes 1 to 7 each map to one label, compared as
								// strings. A null or unknown code leaves the previous text in
								// place.
								if ("1".equals(mDataBean.getPosition())) {
									tv_weizhi.setText("前锋");
								} else if ("2".equals(mDataBean.getPosition())) {
									tv_weizhi.setText("中锋");
								} else if ("3".equals(mDataBean.getPosition())) {
									tv_weizhi.setText("前腰");
								} else if ("4".equals(mDataBean.getPosition())) {
									tv_weizhi.setText("中场");
								} else if ("5".equals(mDataBean.getPosition())) {
									tv_weizhi.setText("后腰");
								} else if ("6".equals(mDataBean.getPosition())) {
									tv_weizhi.setText("后卫");
								} else if ("7".equals(mDataBean.getPosition())) {
									tv_weizhi.setText("门将");
								}
							} else {
								// The server's message is shown to the user as received.
								ToastUtil.showToast(mContext, msg);
							}
						}
					}
				});
	}
}
