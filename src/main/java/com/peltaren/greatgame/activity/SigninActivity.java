/*
 * Shows a player's sign-in rewards from a server and lets them claim the daily sign-in and one of
 * three continuous sign-in prizes. setUpView starts getSigninNew, which POSTs the stored player
 * token and, on a "succ" reply, stores the result in mData and fills every counter and button. The
 * click and radio handlers only read mData; the two claim methods POST to their own endpoints and
 * call getSigninNew again after a "succ" reply. Prize list indexes 0, 1 and 2 match radiobutton_01
 * to radiobutton_03 and the day values "7", "15" and "30".
 */
package com.peltaren.greatgame.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.peltaren.greatgame.R;
import com.peltaren.greatgame.base.BaseActivity;
import com.peltaren.greatgame.bean.SigninNewBean;
import com.peltaren.greatgame.dialog.TipDialog;
import com.peltaren.greatgame.main.MyApplication;
import com.peltaren.greatgame.utils.PreferenceUtil;
import com.peltaren.greatgame.utils.ToastUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passes itself as the listener for the tip image, both claim buttons and the radio group, so all
 * of their events arrive in onClickEvent and onCheckedChanged.
 */
public class SigninActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener {
	private RadioGroup mRadioGroup;
	private RadioButton radioButton_01;
	private RadioButton radioButton_02;
	private RadioButton radioButton_03;
	/**
	 * Stays null until the first "succ" reply and is then replaced as a whole on each reload. A
	 * handler that runs before that throws inside its try block and does nothing.
	 */
	private SigninNewBean.DataEntity mData;
	private ImageView iv_tip;
	private TextView tv_his_signin_day;
	private TextView tv_token_num;
	private TextView tv_ticket_num;
	private TextView tv_lianxu_signin_day;
	private TextView tv_token_num_lianxu;
	private TextView tv_ticket_num_lianxu;
	private Button btn_commit_lianxu;
	private Button btn_commit_today;
	/**
	 * Made visible at the start of each summary load and hidden only on a "succ" reply or a failed
	 * request.
	 */
	private LinearLayout mLoadingLayout;

	@Override
	protected void initHead() {
		tv_head_title.setBackgroundResource(R.drawable.header_title_signin);
		ib_head_left.setVisibility(View.VISIBLE);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_signin_new);
	}

	@Override
	protected void findViewById() {
		iv_tip = (ImageView) findViewById(R.id.iv_tip);
		tv_his_signin_day = (TextView) findViewById(R.id.tv_his_signin_day);
		tv_token_num = (TextView) findViewById(R.id.tv_token_num);
		tv_ticket_num = (TextView) findViewById(R.id.tv_ticket_num);
		tv_lianxu_signin_day = (TextView) findViewById(R.id.tv_lianxu_signin_day);
		tv_token_num_lianxu = (TextView) findViewById(R.id.tv_token_num_lianxu);
		tv_ticket_num_lianxu = (TextView) findViewById(R.id.tv_ticket_num_lianxu);
		btn_commit_lianxu = (Button) findViewById(R.id.btn_commit_lianxu);
		btn_commit_today = (Button) findViewById(R.id.btn_commit_today);
		mRadioGroup = (RadioGroup) this.findViewById(R.id.head_radiogroup);
		radioButton_01 = (RadioButton) this.findViewById(R.id.radiobutton_01);
		radioButton_02 = (RadioButton) this.findViewById(R.id.radiobutton_02);
		radioButton_03 = (RadioButton) this.findViewById(R.id.radiobutton_03);
		mLoadingLayout = (LinearLayout) findViewById(R.id.loading_linear_layout);
	}

	@Override
	protected void setUpView() {
		// getSigninNew uses mLoadingLayout and the text views right away, so findViewById must
		// already have run.
		getSigninNew();
	}

	@Override
	protected void setListener() {
		iv_tip.setOnClickListener(this);
		btn_commit_lianxu.setOnClickListener(this);
		btn_commit_today.setOnClickListener(this);
		mRadioGroup.setOnCheckedChangeListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.iv_tip:
			TipDialog mDialog = new TipDialog(SigninActivity.this,
					R.style.selectdialogstyle_transparent,
					R.layout.dialog_tip_signin);
			mDialog.show();
			break;
		case R.id.btn_commit_today:
			try {
				// The request is sent only while today's sign-in is still open. A click before the
				// first load hits a null mData, and the empty catch turns it into a no-op.
				if (!mData.isToday_signin()) {
					getSignin();
				}
			} catch (Exception e) {
			}
			break;
		case R.id.btn_commit_lianxu:
			// claim the first available continuous sign-in prize (7, 15 or 30 days)
			try {
				// The claim does not depend on the selected radio button. With isGet flags false,
				// true, true it sends "15" even while the third prize is shown. With no flag true,
				// nothing is sent. A list shorter than the index throws, and the catch ends the
				// click.
				if (mData.getPrize().get(0).isGet()) {
					getSigninLianXu("7");
				} else if (mData.getPrize().get(1).isGet()) {
					getSigninLianXu("15");
				} else if (mData.getPrize().get(2).isGet()) {
					getSigninLianXu("30");
				}
			} catch (Exception e) {
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each case fills the prize panel from its own index. A true isGet gives the active
		// background with white text, and a false one gives the dimmed style.
		switch (checkedId) {
		case R.id.radiobutton_01:
			try {
				tv_token_num_lianxu.setText("金币×"
						+ mData.getPrize().get(0).getToken());
				tv_ticket_num_lianxu.setText("球票×"
						+ mData.getPrize().get(0).getTicket());
				if (mData.getPrize().get(0).isGet()) {
					btn_commit_lianxu.setBackgroundResource(R.drawable.btn_team_vote);
					btn_commit_lianxu.setTextColor(mContext.getResources().getColor(R.color.white));
				}else {
					btn_commit_lianxu.setBackgroundResource(R.drawable.btn_no_cilck);
					btn_commit_lianxu.setTextColor(mContext.getResources().getColor(R.color.btn_text_color));
				}
			} catch (Exception e) {
			}
			break;
		case R.id.radiobutton_02:
			try {
				tv_token_num_lianxu.setText("金币×"
						+ mData.getPrize().get(1).getToken());
				tv_ticket_num_lianxu.setText("球票×"
						+ mData.getPrize().get(1).getTicket());
				if (mData.getPrize().get(1).isGet()) {
					btn_commit_lianxu.setBackgroundResource(R.drawable.btn_team_vote);
					btn_commit_lianxu.setTextColor(mContext.getResources().getColor(R.color.white));
				}else {
					btn_commit_lianxu.setBackgroundResource(R.drawable.btn_no_cilck);
					btn_commit_lianxu.setTextColor(mContext.getResources().getColor(R.color.btn_text_color));
				}
			} catch (Exception e) {
			}
			break;
		case R.id.radiobutton_03:
			try {
				tv_token_num_lianxu.setText("金币×"
						+ mData.getPrize().get(2).getToken());
				tv_ticket_num_lianxu.setText("球票×"
						+ mData.getPrize().get(2).getTicket());
				if (mData.getPrize().get(2).isGet()) {
					btn_commit_lianxu.setBackgroundResource(R.drawable.btn_team_vote);
					btn_commit_lianxu.setTextColor(mContext.getResources().getColor(R.color.white));
				}else {
					btn_commit_lianxu.setBackgroundResource(R.drawable.btn_no_cilck);
					btn_commit_lianxu.setTextColor(mContext.getResources().getColor(R.color.btn_text_color));
				}
			} catch (Exception e) {
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Fetches the sign-in summary and redraws every counter and button from it. It is called again
	 * after each successful claim. The loading layout is hidden on a "succ" reply and when the
	 * request fails; it stays shown on an unparsable body or any other msg.
	 */
	private void getSigninNew() {
		mLoadingLayout.setVisibility(View.VISIBLE);
		RequestParams params = new RequestParams();
		params.addBodyParameter("player_token", PreferenceUtil.loadString(
				MyApplication.PLAYER_TOKEN, ""));
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://great.example/signin/new", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						mLoadingLayout.setVisibility(View.GONE);
						ToastUtil.showToast(mContext, msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// fastjson maps the body onto SigninNewBean. A null result skips all
						// updates, so the loading layout stays visible.
						SigninNewBean mBean = JSON.parseObject(arg0.result,
								SigninNewBean.class);
						if (mBean != null) {
							String msg = mBean.getMsg();
							// Any other msg is shown as a toast. mData and the views keep their
							// previous values and the loading layout stays up.
							if (msg.equals("succ")) {
								mLoadingLayout.setVisibility(View.GONE);
								// mData is assigned before the views are filled, so later clicks
								// and radio changes read this reply.
								mData = mBean.getData();
								tv_his_signin_day.setText("已签到"
										+ mData.getHistory_day() + "天");
								tv_token_num.setText("金币×"
										+ mData.getSign().getToken());
								tv_ticket_num.setText("球票×"
										+ mData.getSign().getTicket());
								tv_lianxu_signin_day.setText("连续签到"
										+ mData.getContinuous_day() + "天");
								// Only the styling changes here. The button stays clickable, and
								// onClickEvent re-checks isToday_signin itself.
								if (mData.isToday_signin()) {
									btn_commit_today.setBackgroundResource(R.drawable.btn_no_cilck);
									btn_commit_today.setTextColor(mContext.getResources().getColor(R.color.btn_text_color));
								}else {
									btn_commit_today.setBackgroundResource(R.drawable.btn_team_vote);
									btn_commit_today.setTextColor(mContext.getResources().getColor(R.color.white));
								}
								// After every reload this panel shows prize index 0, so its
								// radio button is checked again.
								mRadioGroup.check(R.id.radiobutton_01);
								// RadioGroup.check only calls the listener when the checked id
								// changes. When radiobutton_01 was already checked, the panel
								// would keep the old values, so index 0 is filled directly here.
								try {
									tv_token_num_lianxu.setText("金币×"
											+ mData.getPrize().get(0).getToken());
									tv_ticket_num_lianxu.setText("球票×"
											+ mData.getPrize().get(0)
													.getTicket());
									if (mData.getPrize().get(0).isGet()) {
										btn_commit_lianxu.setBackgroundResource(R.drawable.btn_team_vote);
										btn_commit_lianxu.setTextColor(mContext.getResources().getColor(R.color.white));
									}else {
										btn_commit_lianxu.setBackgroundResource(R.drawable.btn_no_cilck);
										btn_commit_lianxu.setTextColor(mContext.getResources().getColor(R.color.btn_text_color));
									}
								} catch (Exception e) {
								}
							} else {
								ToastUtil.showToast(mContext, msg);
							}
						}
					}
				});
	}

	/**
	 * Posts the token to claim today's sign-in. A "succ" reply shows a toast and reloads the
	 * summary, and any other msg is shown as is.
	 */
	private void getSignin() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("player_token", PreferenceUtil.loadString(
				MyApplication.PLAYER_TOKEN, ""));
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://great.example/signin/qiandao", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						try {
							JSONObject mJsonObject = new JSONObject(
									info.result);
							// getString throws JSONException when "msg" is missing, and a body
							// that is not JSON throws it in the constructor. Both end in the catch
							// below without a reload.
							String msg = mJsonObject.getString("msg");
							if (msg.equals("succ")) {
								ToastUtil.showToast(mContext,
										"领取成功");
								getSigninNew();
							} else {
								ToastUtil
										.showToast(mContext, msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * day is one of "7", "15" or "30", chosen in onClickEvent. The reply is handled the same way
	 * as in getSignin.
	 */
	private void getSigninLianXu(String day) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("player_token", PreferenceUtil.loadString(
				MyApplication.PLAYER_TOKEN, ""));
		// Sent next to the token so the server knows which continuous prize is being claimed.
		params.addBodyParameter("day", day);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://great.example/signin/prize", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						try {
							JSONObject mJsonObject = new JSONObject(
									info.result);
							String msg = mJsonObject.getString("msg");
							if (msg.equals("succ")) {
								ToastUtil.showToast(mContext,
										"领取成功");
								// The reload brings back fresh isGet flags, so the next claim
								// click tests the server's current state and not the old mData.
								getSigninNew();
							} else {
								ToastUtil
										.showToast(mContext, msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
}
