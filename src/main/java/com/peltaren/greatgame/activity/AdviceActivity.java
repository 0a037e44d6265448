/*
 * Collects feedback text and an optional contact entry and posts them, with the stored player
 * token, to the suggestion endpoint. setUpView reads the token once into a field, and onClickEvent
 * checks that the feedback is non-empty before calling upDate. upDate sends the request and, on a
 * "succ" reply, shows a toast and closes the screen. Any other msg is shown to the user as it is.
 */
package com.peltaren.greatgame.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.peltaren.greatgame.R;
import com.peltaren.greatgame.base.BaseActivity;
import com.peltaren.greatgame.main.MyApplication;
import com.peltaren.greatgame.utils.HideKeyBoardUtils;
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

public class AdviceActivity extends BaseActivity {

	private Button btn_commit;
	private EditText et_advice, et_sms;
	private String token = "";

	@Override
	protected void initHead() {
		tv_head_title.setBackgroundResource(R.drawable.header_title_advice);
		tv_head_right.setVisibility(View.GONE);
		ib_head_left.setVisibility(View.VISIBLE);
		// The back button hides the soft keyboard first, then finishes with the out-to-left exit
		// animation.
		ib_head_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HideKeyBoardUtils.forceHideKeyBoard(mContext, v);
				overridePendingTransition(0, R.anim.out_to_left);
				finish();
			}
		});
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_advice);
	}

	@Override
	protected void findViewById() {
		btn_commit = (Button) findViewById(R.id.btn_commit);
		et_advice = (EditText) findViewById(R.id.et_advice);
		// Alpha 120 out of 255 draws the input backgrounds partly transparent.
		et_advice.getBackground().setAlpha(120);
		et_sms = (EditText) findViewById(R.id.et_sms);
		et_sms.getBackground().setAlpha(120);
	}

	@Override
	protected void setUpView() {
		// Falls back to an empty string when no token is saved, and the request is still sent with
		// that empty value.
		token = PreferenceUtil.loadString(MyApplication.PLAYER_TOKEN, "");
	}

	@Override
	protected void setListener() {
		btn_commit.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.btn_commit:
			String advice = et_advice.getText().toString().trim();
			String sms = et_sms.getText().toString().trim();
			// Only the feedback is required; an empty contact field is posted as an empty
			// contact_way.
			if (!TextUtils.isEmpty(advice)) {
				upDate(token, advice, sms);
			} else {
				ToastUtil.showToast(AdviceActivity.this, "请输入反馈内容");
			}
			break;
		}
	}

	private void upDate(final String token, final String content,final String sms) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("player_token", token);
		params.addBodyParameter("content", content);
		params.addBodyParameter("contact_way", sms);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://game.example/suggest/put", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// A reply without a msg key makes getString throw JSONException, which is
						// only logged, so the screen stays open with no toast.
						try {
							JSONObject jsonObject = new JSONObject(arg0.result);
							String msg = jsonObject.getString("msg");
							if (msg.equals("succ")) {
								ToastUtil.showToast(AdviceActivity.this, "已发送");
								finish();
							} else {
								ToastUtil.showToast(AdviceActivity.this, msg);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});

	}
}
