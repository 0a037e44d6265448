/*
 * Creates a new team position or renames an existing one, depending on whether the launching
 * intent carries a non-empty "pst_id" extra. initHead reads that extra and picks the matching
 * header image. A click on the header's right-hand save text reaches onClickEvent, which sends one
 * of two POST requests. Both requests send the stored player token and an empty JSON array as
 * "power". A "succ" reply sets RESULT_OK and closes the screen, and any other reply shows the
 * server's message as a toast.
 */
package com.peltaren.greatgame.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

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
import com.lidroid.xutils.util.LogUtils;

import org.json.JSONObject;

public class CreateNewPosiActivity extends BaseActivity {

	private EditText etInput;
	/**
	 * Id of the position being edited; null or empty means create mode. It is set in initHead and
	 * read in onClickEvent, so initHead must have run before a save click.
	 */
	private String pst_id;

	@Override
	protected void initHead() {
		pst_id = getIntent().getStringExtra("pst_id");
		if (pst_id != null && !TextUtils.isEmpty(pst_id))
			tv_head_title.setBackgroundResource(R.drawable.header_title_changeposi);
		else
			tv_head_title.setBackgroundResource(R.drawable.header_title_createposi);
		ib_head_left.setVisibility(View.VISIBLE);
		tv_head_right.setVisibility(View.VISIBLE);
		tv_head_right.setText("保存");
		ib_head_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the soft keyboard tied to the tapped view before the screen closes.
				HideKeyBoardUtils.forceHideKeyBoard(mContext, v);
				overridePendingTransition(0, R.anim.out_to_left);
				finish();
			}
		});
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_create_newposi);
	}

	@Override
	protected void findViewById() {
		etInput = (EditText) findViewById(R.id.etInput);
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void setUpView() {
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.tv_head_right:
			// Trimmed input is sent as it is; an empty name is not checked here and goes to the
			// server.
			String position = etInput.getText().toString().trim();
			if (pst_id != null && !TextUtils.isEmpty(pst_id))
				getEditPosition(position, pst_id);
			else
				getAddPosition(position, "[]");
			break;
		default:
			break;
		}
	}

	private void getAddPosition(final String position, String power) {
		RequestParams params = new RequestParams();
		// Token and team id fall back to empty strings when nothing is stored.
		params.addBodyParameter("player_token", PreferenceUtil.loadString(MyApplication.PLAYER_TOKEN, ""));
		params.addBodyParameter("team_id", PreferenceUtil.loadString(MyApplication.TEAM_ID, ""));
		params.addBodyParameter("position", position);
		params.addBodyParameter("power", power);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.teamsport.example/team/addposition", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						try {
							// A reply that is not JSON, or one without "msg", throws here or on
							// getString and ends in the catch, so the user sees no message.
							JSONObject mBean = new JSONObject(info.result);
							if (mBean != null) {
								String msg = mBean.getString("msg");
								if (msg.equals("succ")) {
									ToastUtil.showToast(mContext, "创建成功", Toast.LENGTH_SHORT);
									// RESULT_OK is set before finish so a caller that used
									// startActivityForResult receives it.
									setResult(RESULT_OK);
									finish();
								} else
									ToastUtil.showToast(mContext, msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String message) {
						// A network failure is only logged; the screen stays open with no message
						// shown.
						LogUtils.e(error.toString() + "///" + message);
					}

				});
	}

	private void getEditPosition(final String position, String pst_id) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("player_token", PreferenceUtil.loadString(MyApplication.PLAYER_TOKEN, ""));
		params.addBodyParameter("pst_id", pst_id);
		params.addBodyParameter("position", position);
		// Editing also overwrites the power list with an empty array, just as create does.
		params.addBodyParameter("power", "[]");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.teamsport.example/team/editposition", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String message) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						try {
							JSONObject mBean = new JSONObject(info.result);
							if (mBean != null) {
								String msg = mBean.getString("msg");
								if (msg.equals("succ")) {
									ToastUtil.showToast(mContext, "编辑成功", Toast.LENGTH_SHORT);
									setResult(RESULT_OK);
									finish();
								} else
									ToastUtil.showToast(mContext, msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				});
	}
}
