/*
 * Lets a user who forgot the password prove control of a phone number with an image captcha before
 * moving on to ResetActivity. Setup fills the phone field from the intent. It then loads a captcha
 * whose random key is kept in key, and arms a timer that opens LoginActivity after five minutes
 * unless the screen is destroyed first. Pressing next validates both fields locally, then posts
 * the phone, key and typed code to the server. On a "succ" reply all three travel on to
 * ResetActivity as extras.
 */
package com.peltaren.greatgame.activity;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.peltaren.greatgame.R;
import com.peltaren.greatgame.base.BaseActivity;
import com.peltaren.greatgame.main.MyApplication;
import com.peltaren.greatgame.utils.RegexUtils;
import com.peltaren.greatgame.utils.StringUtil;
import com.peltaren.greatgame.utils.ToastUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码
 */
public class ForgetPwdActivity extends BaseActivity {

	private EditText et_phoneNum, et_code;
	private Button btn_next;

	private ImageView iv_imgcode;
	private Button tv_get_imgcode;

	/**
	 * Key of the captcha image now on screen; it is empty until getImgCodeData runs in setUpView
	 * and is replaced on each refresh, so the typed code is always sent with the newest key.
	 */
	private String key = "";

	@Override
	protected void initHead() {
		tv_head_title.setBackgroundResource(R.drawable.header_title_forgetpwd);
		ib_head_left.setVisibility(View.VISIBLE);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_forgetpwd);
	}

	@Override
	protected void findViewById() {
		iv_imgcode = (ImageView) findViewById(R.id.iv_imgcode);
		tv_get_imgcode = (Button) findViewById(R.id.tv_get_imgcode);
		btn_next = (Button) findViewById(R.id.btn_next);
		et_phoneNum = (EditText) findViewById(R.id.et_phoneNum);
		et_code = (EditText) findViewById(R.id.et_code);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Created lazily by startTimer and set back to null by stopTimer, so a later startTimer builds
	 * fresh objects, since a cancelled java.util.Timer cannot schedule again.
	 */
	private Timer mTimer = null;
	private TimerTask mTimerTask = null;

	@Override
	protected void setUpView() {
		String phoneNo = getIntent().getStringExtra("phoneNo");
		et_phoneNum.setText(phoneNo);

		// The captcha must be loaded before the user can type its code; the timer starts counting
		// from the moment the screen is set up.
		getImgCodeData();
		startTimer();
	}

	private void startTimer() {

		final Intent it = new Intent(ForgetPwdActivity.this,
				LoginActivity.class);
		if (mTimer == null) {
			mTimer = new Timer();
		}
		if (mTimerTask == null) {
			mTimerTask = new TimerTask() {

				@Override
				public void run() {
					// Runs on the Timer's background thread 300000 ms (five minutes) after
					// scheduling; this activity is not finished, LoginActivity is only started on
					// top of it.
					ForgetPwdActivity.this.startActivity(it);
				}
			};
		}

		if (mTimer != null && mTimerTask != null) {
			mTimer.schedule(mTimerTask, 300000);
		}

	}

	private void stopTimer() {

		if (mTimer != null) {
			// Called from onDestroy so the pending task cannot start LoginActivity after this
			// screen is gone.
			mTimer.cancel();
			mTimer = null;
		}

		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}

	}

	@Override
	protected void setListener() {
		tv_get_imgcode.setOnClickListener(this);
		btn_next.setOnClickListener(this);

		// Validation also runs when either field loses focus to give early feedback; the boolean
		// result is ignored here and only the shake and toast matter.
		et_phoneNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					checkPhoneValidate();
				}
			}
		});
		et_code.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					checkCodeValidate();
				}

			}
		});
	}

	private boolean checkCodeValidate() {
		// Becomes true only for non-empty text; any exception while reading the field is swallowed
		// and reported as false.
		boolean mValidate = false;
		try {
			String mPwdString = et_code.getText().toString();
			if (StringUtil.isEmpty(mPwdString) == true) {
				shakeViewToNotifyUser(et_code);// 抖动提醒
				ToastUtil.showToastOnlyOne(this, "请输入验证码！");
			} else {
				mValidate = true;
			}
		} catch (Exception e) {

		}

		return mValidate;
	}

	/**
	 * 检查手机号是否符合要求
	 * 
	 * @return
	 */
	private boolean checkPhoneValidate() {
		boolean mValidate = false;
		try {
			String mPhoneString = et_phoneNum.getText().toString();
			// Checks run in the order empty, shorter than 11 characters, then
			// RegexUtils.checkMobile; the first one that fails shakes the field, shows its toast
			// and leaves mValidate false, so one message appears at a time.
			if (StringUtil.isEmpty(mPhoneString) == true) {
				shakeViewToNotifyUser(et_phoneNum);// 抖动提醒
				ToastUtil.showToastOnlyOne(this, "请输入手机号！");
			} else if (mPhoneString.length() < 11) {
				shakeViewToNotifyUser(et_phoneNum);// 抖动提醒
				ToastUtil.showToastOnlyOne(this, "手机号长度不正确！");
			} else if (RegexUtils.checkMobile(mPhoneString) != true) {
				shakeViewToNotifyUser(et_phoneNum);// 抖动提醒
				ToastUtil.showToastOnlyOne(this, "请输入有效的手机号！");
			} else {
				mValidate = true;
			}
		} catch (Exception e) {

		}

		return mValidate;
	}

	private void shakeViewToNotifyUser(final View view) {
		// Moves the view 15 px to the right and back; CycleInterpolator(3) repeats that swing
		// three times within the 300 ms duration.
		Animation shake = new TranslateAnimation(0, 15, 0, 0);
		shake.setInterpolator(new CycleInterpolator(3));
		shake.setDuration(300);
		view.startAnimation(shake);
	}

	@Override
	protected void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.tv_get_imgcode:
			getImgCodeData();
			break;
		case R.id.btn_next:
			// The && short-circuits, so the code field is checked only after the phone passes and
			// at most one toast appears per press; validation reads the raw text while the request
			// sends trimmed values.
			if (checkPhoneValidate() && checkCodeValidate()) {
				String phone_number = et_phoneNum.getText().toString().trim();
				String val = et_code.getText().toString().trim();

				getCheckImg(phone_number, key, val);

			}
			break;

		default:
			break;
		}
	}

	private void getCheckImg(final String phone_number, final String key,
			final String val) {

		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone_number", phone_number);
		params.addBodyParameter("key", key);
		params.addBodyParameter("val", val);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/player/checkimg",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// arg1 is the HTTP library's error message and is shown as it is.
						ToastUtil.showToast(mContext, arg1);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {

						try {
							// A reply without a msg field throws JSONException, which is only
							// printed, so the user sees no message.
							JSONObject json = new JSONObject(arg0.result);
							String msg = json.getString("msg");

							if (msg.equals("succ")) {
								Intent intent = new Intent();
								intent.setClass(mContext, ResetActivity.class);
								intent.putExtra("phoneNo", phone_number);
								intent.putExtra("key", key);
								intent.putExtra("val", val);
								startActivity(intent);
								overridePendingTransition(R.anim.in_to_right,
										R.anim.out_to_left);
							} else {
								// Any other msg is the server's own text; the screen stays open so
								// the user can retry or fetch a new image.
								ToastUtil.showToastOnlyOne(mContext, msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});

	}

	private void getImgCodeData() {
		// captcha key: month and day followed by a four-digit random number
		SimpleDateFormat formatter = new SimpleDateFormat("MMdd");
		String data = formatter.format(new Date());
		// nextInt(9999) yields 0 to 9998 and values below 1000 are raised by 1000, so the suffix
		// is always four digits from 1000 to 9998; a draw of 42 becomes 1042, while 5000 stays
		// 5000.
		int intCount = (new SecureRandom()).nextInt(9999);
		if (intCount < 1000) {
            intCount += 1000;
        }

		key = data + intCount;
		// The image is requested with this key in the query, and the same key is posted later by
		// getCheckImg.
		MyApplication.imageLoader.displayImage("http://api.example/captcha.php?key=" + key, iv_imgcode);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopTimer();
	}

}
