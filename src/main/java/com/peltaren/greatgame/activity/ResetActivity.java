/*
 * Runs a two-step password reset for the phone number passed in the "phoneNo" extra, along with
 * "key" and "val" extras. Step one shows layout_next, where btn_next posts the typed code to the
 * checkcode endpoint and swaps to layout_reset when msg is "succ". Step two checks the new
 * password and its repeat, then posts the phone number, password, key, val and the code saved in
 * step one. On "succ" it stops the timer and opens LoginActivity with the number. A Timer started
 * in setUpView opens LoginActivity after 300000 ms unless a successful reset or onDestroy stops it
 * first.
 */
package com.peltaren.greatgame.activity;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.peltaren.greatgame.R;
import com.peltaren.greatgame.base.BaseActivity;
import com.peltaren.greatgame.utils.StringUtil;
import com.peltaren.greatgame.utils.ToastUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetActivity extends BaseActivity{
	private Button btn_next,btn_besure_reset;
	private LinearLayout layout_next,layout_reset;
	private EditText et_reset_password,et_repeat_password,et_phoneNum,et_eme_code;
	/**
	 * code keeps the value typed at the last btn_next click, and getRepassword reuses it in step
	 * two.
	 */
	private String phoneNum,key,val,code;
	/**
	 * mTimer and mTimerTask are built lazily in startTimer and both set to null by stopTimer.
	 */
	private Timer mTimer = null;
	private TimerTask mTimerTask = null;
	@Override
	protected void initHead() {
		tv_head_title.setBackgroundResource(R.drawable.header_title_forgetpwd);
		ib_head_left.setVisibility(View.VISIBLE);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_reset);
	}

	@Override
	protected void findViewById() {
	    layout_next=(LinearLayout) findViewById(R.id.layout_next);
	    layout_reset=(LinearLayout) findViewById(R.id.layout_reset);
	    et_eme_code=(EditText) findViewById(R.id.et_eme_code);
		btn_next=(Button) findViewById(R.id.btn_next);
		btn_besure_reset=(Button) findViewById(R.id.btn_besure_reset);
		et_reset_password=(EditText) findViewById(R.id.et_reset_password);
		et_repeat_password=(EditText) findViewById(R.id.et_repeat_password);
		et_phoneNum=(EditText) findViewById(R.id.et_phoneNum);
	}

	@Override
	protected void setUpView() {		
		phoneNum=getIntent().getStringExtra("phoneNo");
		et_phoneNum.setText(phoneNum);
		// The number comes from the intent and cannot be edited here.
		et_phoneNum.setFocusable(false);
		key=getIntent().getStringExtra("key");
		val=getIntent().getStringExtra("val");	
		// The screen always opens on the code step, with the password step hidden.
		layout_next.setVisibility(View.VISIBLE);
		layout_reset.setVisibility(View.GONE);
		startTimer();
	}
	//5分钟后返回登录界面
	private void startTimer() {
		// The Intent is built once and captured by the task, so it is the same whenever the task
		// fires.
		final Intent it=new Intent(this, LoginActivity.class);
		if(mTimer==null){
			mTimer = new Timer();
		}
		if(mTimerTask == null){
			mTimerTask = new TimerTask() {
				
				@Override
				public void run() {
					ResetActivity.this.startActivity(it);
				}
			};
		}
		// 300000 ms is 5 * 60 * 1000, the five minutes named in the comment above.
		if(mTimer!=null&&mTimerTask!=null)
			mTimer.schedule(mTimerTask, 300000);

	}
	/**
	 * Cancels and clears both objects, so a second call does nothing and a later startTimer builds
	 * new ones.
	 */
	private void stopTimer(){

        if(mTimer != null){

            mTimer.cancel();

            mTimer = null;

        }

        if(mTimerTask != null){

            mTimerTask.cancel();

            mTimerTask = null;

        }

    }  
	@Override
	protected void setListener() {
		btn_next.setOnClickListener(this);
		btn_besure_reset.setOnClickListener(this);
		et_reset_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					checkPasswadValidate();
				}
				
			}
		});
		et_repeat_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					checkRePwdValidate();
				}
				
			}
		});
	
	}
	/**
	 * Both fields are trimmed before the length checks and the comparison, so "secret1 " and
	 * "secret1" count as the same. Checks stop at the first failure: empty, under 6, over 18, then
	 * mismatch.
	 */
	private boolean checkRePwdValidate() {
		boolean valideFlag=false;
		try{
		String mPwd=et_repeat_password.getText().toString().trim();
		if (StringUtil.isEmpty(mPwd)) {
			shakeViewToNotifyUser(et_repeat_password);
			ToastUtil.showToastOnlyOne(this, "请重复输入新的登录密码！");
			return valideFlag;
		} else if (mPwd.length() < 6) {
			shakeViewToNotifyUser(et_repeat_password);
			ToastUtil.showToastOnlyOne(this, "请输入至少6位的密码！");
			return valideFlag;
		}else if(mPwd.length()>18){
			shakeViewToNotifyUser(et_repeat_password);
			ToastUtil.showToastOnlyOne(this, "密码的长度不得超过18位！");
			return valideFlag;
		}else {
			String password=et_reset_password.getText().toString().trim();
			if (!mPwd.equals(password)) {
				shakeViewToNotifyUser(et_repeat_password);
				ToastUtil.showToastOnlyOne(this, "两次输入密码不相同！");
				return valideFlag;
			} 
		}
		valideFlag = true;
	}catch(Exception e){		
	}
     return valideFlag;
	}
	/**
	 * Length must be 6 to 18 inclusive, counted on the untrimmed text.
	 */
	private boolean checkPasswadValidate() {
		boolean valideFlag=false;
		try{
		String mPwdString = et_reset_password.getText().toString();
		if (StringUtil.isEmpty(mPwdString)) {
			shakeViewToNotifyUser(et_reset_password);
			ToastUtil.showToastOnlyOne(this, "请输入新的登录密码！");
			return valideFlag;
		} else if (mPwdString.length() < 6) {
			shakeViewToNotifyUser(et_reset_password);
			ToastUtil.showToastOnlyOne(this, "请输入至少6位的密码！");
			return valideFlag;
		}else if(mPwdString.length()>18){
			shakeViewToNotifyUser(et_reset_password);
			ToastUtil.showToastOnlyOne(this, "密码的长度不得超过18位！");
			return valideFlag;
		}
		valideFlag = true;
	}catch(Exception e){		
	}
      return valideFlag;
	}
	
	private void shakeViewToNotifyUser(View view) {
		Animation shake = new TranslateAnimation(0, 15, 0, 0);
		shake.setInterpolator(new CycleInterpolator(3));
		shake.setDuration(300);
		view.startAnimation(shake);
	}
	@Override
	protected void onClickEvent(View paramView) {
		switch (paramView.getId()) {
		case R.id.btn_next:
			// An empty code does nothing; no toast or shake is shown.
			code=et_eme_code.getText().toString().trim();
			if(!StringUtil.isEmpty(code)){
				getCheckCode(phoneNum,code);
			}
			break;
		case R.id.btn_besure_reset:
			// Short-circuiting means the repeat field is checked only after the new password
			// passes.
			if(checkPasswadValidate()&&checkRePwdValidate()){
				final String password=et_reset_password.getText().toString().trim();
				getRepassword(phoneNum,password,key,val,code);
			}
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * Step two is revealed only when msg is "succ"; any other msg is shown as a toast, and an
	 * unparsable reply is only printed.
	 */
	private void getCheckCode(String phone_number,String code) {
		
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone_number",phone_number);
		params.addBodyParameter("code", code);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.game.example/player/checkcode", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					String result = responseInfo.result;
					JSONObject jsoncode = new JSONObject(result);
				    String msg = jsoncode.getString("msg");
					if(msg.equals("succ")){
						layout_next.setVisibility(View.GONE);
						layout_reset.setVisibility(View.VISIBLE);
					}else{
						ToastUtil.showToastOnlyOne(mContext, msg);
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

	/**
	 * key and val are forwarded unchanged from the launching intent, and code is the value kept
	 * from step one.
	 */
	private void getRepassword(final String phone_number, String password, String key, String val,String code) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		LogUtils.e(phone_number);
		params.addBodyParameter("phone_number",phone_number);
		params.addBodyParameter("password", password);
		params.addBodyParameter("key", key);
		params.addBodyParameter("val", val);
		params.addBodyParameter("code",code);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.game.example/player/repassword", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					String result = responseInfo.result;
					JSONObject json = new JSONObject(result);
				    String msg = json.getString("msg");
					if(msg.equals("succ")){
						// Stopping the timer before navigating keeps the five-minute task from
						// opening LoginActivity a second time.
						stopTimer();
						Intent intent = new Intent();
						intent.setClass(mContext, LoginActivity.class);
						intent.putExtra("phoneNo", phone_number);
						startActivity(intent);
						overridePendingTransition(R.anim.in_to_right, R.anim.out_to_left);
					}else{
						ToastUtil.showToastOnlyOne(mContext, msg);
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
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the timer so the task cannot open LoginActivity after this screen is gone.
		stopTimer();
	}
}
