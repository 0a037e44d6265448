/*
 * Runs the sign-up screen: the user enters a phone number, a verification code, a password and a
 * repeat of it, and each field is checked when it loses focus and again, all together, before the
 * register request is sent. Tapping the code trigger checks the phone number, starts a 60-second
 * mCount countdown that locks the trigger, and posts the number with xUtils HttpUtils.
 * Registration posts the phone number, code, password and a fixed system value, then parses the
 * reply with fastjson into UserInfoBean. A reply of msg "succ" opens LoginActivity with the number
 * in the "phoneNo" extra. The countdown in mcount is created once, reused on later requests, and
 * cancelled in onDestroy.
 */
package com.peltaren.greatgame.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.peltaren.greatgame.R;
import com.peltaren.greatgame.base.BaseActivity;
import com.peltaren.greatgame.bean.UserInfoBean;
import com.peltaren.greatgame.utils.Network;
import com.peltaren.greatgame.utils.RegexUtils;
import com.peltaren.greatgame.utils.StringUtil;
import com.peltaren.greatgame.utils.ToastUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity{
	private static final String TAG = RegisterActivity.class.getSimpleName();
	private Button btn_rgs;
	private TextView tv_get_yanzhengma;
	private EditText et_rgs_repwd,et_rgs_password,et_rgs_phoneNum,et_rgs_yanzhengma;
	private UserInfoBean mBean;
	private UserInfoBean.DataEntity mData;
	/**
	 * Countdown length in seconds, shared by the initial button text and the timer length: 60 *
	 * 1000 = 60000 ms, ticking every 1000 ms.
	 */
	private static int totleseconds = 60;
	/**
	 * Created lazily by startCount and reused for every later code request, and cleared to null in
	 * onDestroy after it is cancelled.
	 */
	mCount mcount = null;
	@Override
	protected void initHead() {	
		tv_head_title.setBackgroundResource(R.drawable.header_title_register);
		ib_head_left.setVisibility(View.VISIBLE);
		tv_head_right.setVisibility(View.VISIBLE);
		tv_head_right.setText("取消");
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_register);
	}

	@Override
	protected void findViewById() {
		btn_rgs=(Button) findViewById(R.id.btn_rgs);
		tv_get_yanzhengma=(TextView) findViewById(R.id.tv_get_yanzhengma);
		et_rgs_repwd=(EditText) findViewById(R.id.et_register_repwd);
		et_rgs_password=(EditText) findViewById(R.id.et_register_password);
		et_rgs_phoneNum=(EditText) findViewById(R.id.et_register_phoneNum);
		et_rgs_yanzhengma=(EditText) findViewById(R.id.et_register_yanzhengma);
	}

	@Override
	protected void setUpView() {		
	}

	@Override
	protected void setListener() {
		tv_get_yanzhengma.setOnClickListener(this);
		btn_rgs.setOnClickListener(this);
		
		// Validating on focus loss shakes the field and shows a toast as soon as the user leaves
		// it; the boolean results are ignored here and used only by onClickEvent.
		et_rgs_phoneNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					checkPhoneValidate();
				}
				
			}
		});
		et_rgs_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					checkPasswadValidate();
				}
				
			}
		});
		et_rgs_repwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					checkRePwdValidate();
				}
			}
		});
		et_rgs_yanzhengma.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					checkYzmValidate();
				}
			}
		});
	}
	/**
	 * Only checks that the code is non-empty; any exception leaves the flag false, so the field
	 * counts as invalid.
	 */
	private boolean checkYzmValidate() {
		boolean valideFlag = false;
		try {
			String mPwdString = et_rgs_yanzhengma.getText().toString();
			if(StringUtil.isEmpty(mPwdString)){
				shakeViewToNotifyUser(et_rgs_yanzhengma);
				ToastUtil.showToastOnlyOne(this, "请输入验证码！");
				return valideFlag;
			}
			valideFlag = true;
		} catch (Exception e) {
		}
		return valideFlag;
	}
	/**
	 * Checks run in a fixed order (empty, under 6, over 18, not equal to the password field), and
	 * only the first failure shakes the field and shows a toast. For example, "abc" fails the
	 * length check before it is ever compared, and the comparison uses the untrimmed text of both
	 * fields.
	 */
	private boolean checkRePwdValidate() {
		boolean valideFlag=false;
		try{
		String mPwdString = et_rgs_repwd.getText().toString();
		if (StringUtil.isEmpty(mPwdString)) {
			shakeViewToNotifyUser(et_rgs_repwd);
			ToastUtil.showToastOnlyOne(this, "请重复输入密码！");
			return valideFlag;
		} else if (mPwdString.length() < 6) {
			shakeViewToNotifyUser(et_rgs_repwd);
			ToastUtil.showToastOnlyOne(this, "请输入至少6位的密码！");
			return valideFlag;
		}else if(mPwdString.length()>18){
			shakeViewToNotifyUser(et_rgs_repwd);
			ToastUtil.showToastOnlyOne(this, "密码的长度不得超过18位！");
			return valideFlag;
		}else if(!mPwdString.equals(et_rgs_password.getText().toString())){
			shakeViewToNotifyUser(et_rgs_repwd);
			ToastUtil.showToastOnlyOne(this, "两次输入密码不相同！");
			return valideFlag;
		}
		valideFlag = true;
	}catch(Exception e){
		
	}
      return valideFlag;
	}
	/**
	 * Accepts lengths from 6 to 18 inclusive, measured on the untrimmed text: 18 characters pass
	 * and 19 fail.
	 */
	private boolean checkPasswadValidate() {
		boolean valideFlag=false;
		try{
		String mPwdString = et_rgs_password.getText().toString();
		if (StringUtil.isEmpty(mPwdString)) {
			shakeViewToNotifyUser(et_rgs_password);
			ToastUtil.showToastOnlyOne(this, "请输入密码！");
			return valideFlag;
		} else if (mPwdString.length() < 6) {
			shakeViewToNotifyUser(et_rgs_password);
			ToastUtil.showToastOnlyOne(this, "请输入至少6位的密码！");
			return valideFlag;
		}else if(mPwdString.length()>18){
			shakeViewToNotifyUser(et_rgs_password);
			ToastUtil.showToastOnlyOne(this, "密码的长度不得超过18位！");
			return valideFlag;
		}
		valideFlag = true;
	}catch(Exception e){
		
	}
      return valideFlag;
	}
	/**
	 * An input shorter than 11 characters is rejected before the regex runs. Longer inputs go to
	 * RegexUtils.checkMobile, which makes the final decision.
	 */
	private boolean checkPhoneValidate() {
		boolean valideFlag = false;
		try {
			
			String mPhoneString = et_rgs_phoneNum.getText().toString();
			if (StringUtil.isEmpty(mPhoneString)) {
				shakeViewToNotifyUser(et_rgs_phoneNum);
				ToastUtil.showToastOnlyOne(this, "请输入手机号！");
				return valideFlag;
			}else if(mPhoneString.length() < 11){
				shakeViewToNotifyUser(et_rgs_phoneNum);
				ToastUtil.showToastOnlyOne(this, "手机号长度不正确！");
				return valideFlag;		
			}else if (!RegexUtils.checkMobile(mPhoneString)) {
				shakeViewToNotifyUser(et_rgs_phoneNum);
				ToastUtil.showToastOnlyOne(this, "请输入有效的手机号！");
				return valideFlag;
			}else{
				valideFlag = true;
			}
		} catch (Exception e) {
		}

		return valideFlag;
	}
	/**
	 * Moves the view 15 px right and back, and CycleInterpolator(3) repeats that swing three times
	 * within 300 ms, so the field visibly jiggles.
	 */
	private void shakeViewToNotifyUser(View view) {
		Animation shake = new TranslateAnimation(0, 15, 0, 0);
		shake.setInterpolator(new CycleInterpolator(3));
		shake.setDuration(300);
		view.startAnimation(shake);
	}
	@Override
	protected void onClickEvent(View paramView) {
		switch (paramView.getId()) {
		case R.id.tv_get_yanzhengma:
			if(checkPhoneValidate()){
				// The countdown starts before the request goes out, so the trigger stays locked
				// for 60 s whatever the network result is.
				startCount();
				String phoneNum=et_rgs_phoneNum.getText().toString().trim();
			    getCode(phoneNum,"http://api.game.example/player/send");
			}
			break;
		case R.id.btn_rgs:
			// Because && short-circuits, checking stops at the first invalid field in the order
			// phone, code, password, repeat, so the user sees only one toast at a time.
			if(checkPhoneValidate()&&checkYzmValidate()&&checkPasswadValidate()&&checkRePwdValidate()){
				final String phoneNo=et_rgs_phoneNum.getText().toString().trim();
				String code=et_rgs_yanzhengma.getText().toString().trim();
				String password=et_rgs_password.getText().toString().trim();
				getRegister(phoneNo,code,password,"https://api.game.example/player/register");
			}
			break;

		default:
			break;
		}
		
	}

	/**
	 * Posts the form fields as body parameters, with "system" always set to "1". The callback
	 * fills mBean from the JSON reply.
	 */
	private void getRegister(final String phoneNo, String code, String password,String url) {
		RequestParams  params= new RequestParams();
		params.addBodyParameter("phone_number", phoneNo);		
		params.addBodyParameter("code",code);		
		params.addBodyParameter("password", password);
		params.addBodyParameter("system", "1");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.d(TAG, responseInfo.result);
				mBean = JSON.parseObject(responseInfo.result, UserInfoBean.class);
				if(mBean!=null){
					final String msg=mBean.getMsg();
					mData=mBean.getData();
					// Success is decided only by msg equal to "succ"; any other msg is shown to
					// the user as it arrives.
					if(msg.equals("succ")){
						ToastUtil.showToastOnlyOne(mContext, "注册成功");
						Intent intent = new Intent();
						intent.setClass(mContext, LoginActivity.class);
						// Passes the registered number on, so the login screen can receive it
						// under the "phoneNo" key.
						intent.putExtra("phoneNo", phoneNo);
						startActivity(intent);
						overridePendingTransition(R.anim.in_to_right, R.anim.out_to_left);
					}
					else{
						ToastUtil.showToastOnlyOne(mContext, msg);
					}
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {					
				
			}

		});
		
	}

	

	/**
	 * Checks connectivity first and shows a toast without sending anything when offline.
	 */
	private void getCode(String phoneNum,String url) {
		if(Network.isNetworkConnected(this)){
			RequestParams  params= new RequestParams();
			params.addBodyParameter("phone_number", phoneNum);
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
				
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					Log.d(TAG, responseInfo.result);
					try {
						JSONObject object = new JSONObject(responseInfo.result);
						String stat = object.getString("stat");
						String msg = object.getString("msg");
						// The reply is read with org.json. stat "1" with msg "succ" shows the
						// success toast, and stat "1" with any other msg, or stat "-1", shows the
						// server's msg. Any other stat is silent, and a missing key throws
						// JSONException, which is only printed.
						if(stat.equals("1")){
							if(msg.equals("succ")){
								Toast.makeText(RegisterActivity.this, "获取验证码成功，请查询短信", Toast.LENGTH_SHORT).show();
								

							}
							else{
								Toast.makeText(RegisterActivity.this, msg, Toast.LENGTH_SHORT).show();
							}
						}else if(stat.equals("-1")){
							Toast.makeText(RegisterActivity.this, msg, Toast.LENGTH_SHORT).show();
						}
						
						
					} catch (JSONException e) {
						
						e.printStackTrace();
					}
					
				}
				
				@Override
				public void onFailure(HttpException error, String msg) {
					Log.d(TAG, msg);
					// The xUtils failure message is logged and also shown to the user.
					Toast.makeText(RegisterActivity.this, msg, Toast.LENGTH_SHORT).show();
					
				}
			});
		}else{
			Toast.makeText(this, "无网络连接", Toast.LENGTH_SHORT).show();
		}
		
	}
	/**
	 * Calling start() again on the existing CountDownTimer restarts it from the full 60 s. The
	 * text is set right away because the first onTick comes only from the timer itself.
	 */
	private void startCount() {
		if (mcount == null) {
			mcount = new mCount(totleseconds * 1000, 1000);
		}
		tv_get_yanzhengma.setBackgroundColor(this.getResources().getColor(
				R.color.get_code_on));
		tv_get_yanzhengma.setText(getString(R.string.login_setpwd_resend,
				totleseconds));
		tv_get_yanzhengma.setClickable(false);
		mcount.start();

	}
	/**
	 * onTick turns the remaining milliseconds into whole seconds for the resend text, and onFinish
	 * restores the original text, colour and clickability.
	 */
	class mCount  extends CountDownTimer{	
		public mCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			tv_get_yanzhengma.setText("获取验证码");
			tv_get_yanzhengma.setBackgroundColor(getResources().getColor(R.color.get_code_on));
			tv_get_yanzhengma.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 59400 ms remaining shows as 59.
			int count = (int) (millisUntilFinished / 1000);
			tv_get_yanzhengma.setText(getString(R.string.login_setpwd_resend,
					count));

		}

	}
	@Override
	public void onDestroy() {
		// Cancelling stops pending ticks from touching the views of a destroyed activity, and
		// nulling the field means a new timer is built if counting starts again.
		if (mcount != null) {
			mcount.cancel();
			mcount = null;
		}
		super.onDestroy();
	}
}
