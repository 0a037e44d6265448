/*
 * Shows a team notice passed in through the intent and, for players whose stored permission string
 * allows it, lets them edit the notice and post it back to the server. setUpView fills the
 * read-only text field and decides whether the button is shown. The text watcher and the button
 * share isSaveFlag, which switches the button between an edit step that unlocks the field and a
 * save step that sends the text. A successful save closes the screen and broadcasts a refresh for
 * the team info screen.
 */
package com.peltaren.greatgame.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.peltaren.greatgame.R;
import com.peltaren.greatgame.base.BaseActivity;
import com.peltaren.greatgame.main.MyApplication;
import com.peltaren.greatgame.utils.BroadcastKeys;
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

/**
 * @describe: 编辑队伍公告
 */
public class EditNoticeActivity extends BaseActivity {

	/**
	 * Cleared only by the intent extra isShowEditBtn equal to "noShow"; once false, the edit
	 * button stays hidden whatever the permission.
	 */
	private boolean isShowEditBtn = true;
	/**
	 * True while the field holds at least one character, as set by mTextWatcher; it decides
	 * whether a button press unlocks the field or sends the notice.
	 */
	private boolean isSaveFlag=false;
	private EditText et_notice;
	private Button btn_edit;

	@Override
	protected void initHead() {
		tv_head_title.setBackgroundResource(R.drawable.header_title_notice);
		ib_head_left.setVisibility(View.VISIBLE);
		ib_head_left.setVisibility(View.VISIBLE);
		// Hides the soft keyboard before finishing so it does not stay over the previous screen.
		ib_head_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HideKeyBoardUtils.forceHideKeyBoard(mContext, v);
				EditNoticeActivity.this.overridePendingTransition(0, R.anim.out_to_left);
				finish();
			}
		});
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_notice);
	}

	@Override
	protected void findViewById() {
		et_notice = (EditText) findViewById(R.id.et_notice);
		btn_edit = (Button) findViewById(R.id.btn_edit);
	}

	@Override
	protected void setUpView() {
		String bbs = getIntent().getStringExtra("bbs");
		String isShow = getIntent().getStringExtra("isShowEditBtn");
		
		if (!TextUtils.isEmpty(bbs)) {
			et_notice.setText(bbs);
			et_notice.setSelection(et_notice.getText().length());
		}
		// 权限的判断，包含5权限时显示编辑按钮
		if (PreferenceUtil.loadString(MyApplication.POWER, "").contains("5")) {
			btn_edit.setVisibility(View.VISIBLE);
			btn_edit.setText("编辑");
		} else {
			btn_edit.setVisibility(View.GONE);
		}
		if (isShow != null) {
			if (isShow.equals("noShow")) {
				isShowEditBtn = false;
			}
		}
		// 从他队页面进入（noShow）时，有权限也不显示编辑按钮
		if (!isShowEditBtn) {
			btn_edit.setVisibility(View.GONE);
		}
		// The field starts read-only; only a press of the edit button while not in save mode makes
		// it focusable and editable.
		et_notice.setFocusable(false);
	}

	@Override
	protected void setListener() {
		btn_edit.setOnClickListener(this);
		et_notice.addTextChangedListener(mTextWatcher);
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.btn_edit:
			// The text is trimmed before the check, so a notice of only three spaces has length 3
			// and puts the button in save mode, yet trims to empty and only shows the prompt
			// toast.
			String bbs = et_notice.getText().toString().trim();
			if(!isSaveFlag){
				et_notice.setFocusable(true);
				et_notice.setFocusableInTouchMode(true);
				et_notice.requestFocus();
			}else{
				if (TextUtils.isEmpty(bbs)) {
					ToastUtil.showToast(mContext, "请您输入公告内容！");
				} else {
					// 请求编辑的保存接口
					getEditNotice(bbs);
				}
			}
			
			break;
		}
	}
	
	/**
	 * 请求编辑的保存按钮接口
	 */
	private void getEditNotice(String bbs) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("player_token", PreferenceUtil.loadString(MyApplication.PLAYER_TOKEN, ""));
		params.addBodyParameter("team_id", PreferenceUtil.loadString(MyApplication.TEAM_ID, ""));
		params.addBodyParameter("bbs", bbs);
		HttpUtils httpUtils = new HttpUtils();
		// Posts the player token, team id and new notice text. A reply whose msg is not "succ" is
		// shown to the user as a toast, and an unparsable reply is only logged.
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/team/bbs", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					String str = responseInfo.result;
					JSONObject jb = new JSONObject(str);
					String msg = jb.getString("msg");
					if (msg.equals("succ")) {
						ToastUtil.showToast(mContext, "保存成功");
						EditNoticeActivity.this.finish();
						BroadcastKeys.sendBroadcast(mContext, "com.peltaren.greatgame.teaminfo_refresh");
					}else{
						ToastUtil.showToast(mContext, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}
	
	TextWatcher mTextWatcher = new TextWatcher() {
		//观察器
		private CharSequence temp;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {
			
			temp=s;
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
			// temp is the whole text after the edit, so deleting the last character returns the
			// button to its edit label and its unlock step.
			if (temp.length()>0) {
				btn_edit.setText("保存");
				isSaveFlag = true;
			}else {
				btn_edit.setText("编辑");
				isSaveFlag = false;
			}
		}
	};
}
