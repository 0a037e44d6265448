/*
 * Runs the login screen: a server-fed banner carousel sits above phone and password fields. On
 * entry, the activity fills in any phone number passed in the intent and fetches the banner list.
 * initBannerData then builds one page and one indicator dot per entry, and a page listener keeps
 * the dots in step. Typed input is checked when a field loses focus and again on the login button.
 * A valid pair is posted to the server, and a successful reply is stored in preferences, after
 * which a team-change broadcast goes out.
 */
package com.peltaren.greatgame.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.peltaren.greatgame.R;
import com.peltaren.greatgame.adapter.MyPagerAdapter;
import com.peltaren.greatgame.base.BaseActivity;
import com.peltaren.greatgame.bean.LoginPicBean;
import com.peltaren.greatgame.bean.UserInfoBean;
import com.peltaren.greatgame.main.MainActivity;
import com.peltaren.greatgame.main.MyApplication;
import com.peltaren.greatgame.utils.ActivityManagerUtil;
import com.peltaren.greatgame.utils.BroadcastKeys;
import com.peltaren.greatgame.utils.ImageUtil;
import com.peltaren.greatgame.utils.PreferenceUtil;
import com.peltaren.greatgame.utils.RegexUtils;
import com.peltaren.greatgame.utils.StringUtil;
import com.peltaren.greatgame.utils.ToastUtil;
import com.peltaren.greatgame.view.AutoScrollViewPager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户登录类
 * 
 */
public class LoginActivity extends BaseActivity {

	private final static String TAG = LoginActivity.class.getSimpleName();
	/**
	 * Banner carousel; auto-scroll is configured both after the banner data arrives and on every
	 * resume.
	 */
	private AutoScrollViewPager head_viewPager;
	private LinearLayout header_layout_icon;
	private Button btn_login;
	private TextView tv_login_password,tv_login_userRgs; 
	private EditText et_login_phoneNum,et_login_pwd; 
	/**
	 * Set by the banner response; mData stays null until that response is parsed, and
	 * initBannerData and the page listener both read it.
	 */
	private LoginPicBean mBean;
	private List<LoginPicBean.DataEntity> mData;
	private List<View> imageViews;
	private MyPagerAdapter mAdapter;
	/**
	 * One indicator dot per banner page, indexed by page position, so its length must match
	 * mData's size.
	 */
	private ImageView[] icons;
	
	@Override
	protected void initHead() {
		// This screen shows no shared header bar at all.
		head_layout.setVisibility(View.GONE);
	}
	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_login);
	}

	@Override
	protected void findViewById() {
		head_viewPager = (AutoScrollViewPager) findViewById(R.id.header_viewpager);
		header_layout_icon = (LinearLayout) findViewById(R.id.head_layout_icon);
		btn_login = (Button) findViewById(R.id.btn_login);
		tv_login_password = (TextView) findViewById(R.id.tv_login_password);
		tv_login_userRgs = (TextView) findViewById(R.id.tv_login_userRgs);
		et_login_phoneNum = (EditText) findViewById(R.id.et_login_phoneNum);
		et_login_pwd = (EditText) findViewById(R.id.et_login_pwd);
	}
	
	@Override
	public void onResume() {
		// Restarting auto-scroll here resumes the carousel whenever the user returns to the
		// screen; the null check covers a resume before the views are bound.
		super.onResume();
		// 定时跳转
		if (head_viewPager != null) {
			head_viewPager.startAutoScroll();
			// Pages advance every 3000 ms, cycling back to the first page after the last.
			head_viewPager.setInterval(3000);
			head_viewPager.setCycle(true);
			head_viewPager.setStopScrollWhenTouch(true);
			head_viewPager.setBorderAnimation(true);
		}
	}

	@Override
	protected void setUpView() {
		// A caller can prefill the phone field through the "phoneNo" extra; without it the field
		// keeps its layout default.
		String phoneNo = getIntent().getStringExtra("phoneNo");
		if (phoneNo != null) {
			et_login_phoneNum.setText(phoneNo);
		}
		// Relies on findViewById having bound head_viewPager and header_layout_icon, which the
		// banner callback uses.
		getBannerData();
	}

	@Override
	protected void setListener() {
		btn_login.setOnClickListener(this);
		tv_login_password.setOnClickListener(this);
		tv_login_userRgs.setOnClickListener(this);
		
		// Validation fires as soon as a field loses focus, so the user sees the toast and shake
		// before pressing login.
		et_login_phoneNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					checkPhoneValidate();
				}
			}
		});
		
		et_login_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					checkPasswadValidate();
				}
			}
		});
	}
	

	/**
	 * 检验密码的正确性
	 */
	private boolean checkPasswadValidate() {
		// Returns true only when the password is 6 to 18 characters long inclusive; each failing
		// branch shakes the field and shows one toast, and any exception simply leaves the result
		// false.
		boolean isPasswordSuccess = false;
		try {
			String mPwdString = et_login_pwd.getText().toString();
			if (StringUtil.isEmpty(mPwdString)) {
				shakeViewToNotifyUser(et_login_pwd);
				ToastUtil.showToastCenterOnlyOne(this, "请输入登录密码！");
			} else if (mPwdString.length() < 6) {
				shakeViewToNotifyUser(et_login_pwd);
				ToastUtil.showToastCenterOnlyOne(this, "请输入至少6位的密码！");
			} else if (mPwdString.length() > 18) {
				shakeViewToNotifyUser(et_login_pwd);
				ToastUtil.showToastCenterOnlyOne(this, "密码的长度不得超过18位！");
			} else {
				isPasswordSuccess = true;
			}
		} catch (Exception e) {
		}
		return isPasswordSuccess;
	}

	/**
	 * 验证手机号码的正确性
	 */
	private boolean checkPhoneValidate() {
		// Returns true only for a non-empty string of at least 11 characters that also passes
		// RegexUtils.checkMobile; the length test runs first, so a 10-digit entry gets the length
		// message, not the format one.
		boolean isPhoneSuccess = false;
		try {
			String mPhoneString = et_login_phoneNum.getText().toString();
			if (StringUtil.isEmpty(mPhoneString)) {
				shakeViewToNotifyUser(et_login_phoneNum);
				ToastUtil.showToastCenterOnlyOne(this, "请输入手机号！");
			} else if (mPhoneString.length() < 11) {
				shakeViewToNotifyUser(et_login_phoneNum);
				ToastUtil.showToastCenterOnlyOne(this, "手机号长度不正确！");
			} else if (!RegexUtils.checkMobile(mPhoneString)) {
				shakeViewToNotifyUser(et_login_phoneNum);
				ToastUtil.showToastCenterOnlyOne(this, "请输入有效的手机号！");
			} else {
				isPhoneSuccess = true;
			}
		} catch (Exception e) {
		}
		return isPhoneSuccess;
	}

	/**
	 * 输入验证错误时抖动控件提示用户
	 */
	private void shakeViewToNotifyUser(View view) {
		// Shifts the view 15 px on the x axis; CycleInterpolator(3) turns this into three
		// back-and-forth swings within 300 ms, about 100 ms each.
		Animation shake = new TranslateAnimation(0, 15, 0, 0);
		shake.setInterpolator(new CycleInterpolator(3));
		shake.setDuration(300);
		view.startAnimation(shake);
	}

	@Override
	protected void onClickEvent(View view) {
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.btn_login:
			// The request sends trimmed values, while the two checks read the field text as typed.
			String phoneNo = et_login_phoneNum.getText().toString().trim();
			String password = et_login_pwd.getText().toString().trim();
			// With && the password is only checked once the phone passes, so a single toast and
			// shake appear at a time.
			if(checkPhoneValidate() && checkPasswadValidate()){
				getLogin(phoneNo,password,"https://game-server.example/player/login"); // 登录
			}
			break;
		case R.id.tv_login_userRgs:
			intent.setClass(this, RegisterActivity.class); // 用户注册
			startActivity(intent);
			overridePendingTransition(R.anim.in_to_right,  
					R.anim.out_to_left);
			break;
		case R.id.tv_login_password: // 忘记密码
			intent.setClass(this, ForgetPwdActivity.class);
			// Hands the current phone text on so the reset screen can prefill it.
			intent.putExtra("phoneNo", et_login_phoneNum.getText().toString().trim());
			startActivity(intent);
			overridePendingTransition(R.anim.in_to_right,  
						R.anim.out_to_left);
			break;
		default:
			break;
		}	
		
	}

	/**
	 * 登录功能
	 * @param phoneNo 
	 * @param password 
	 * @param url 
	 */
	private void getLogin(String phoneNo, String password, String url) {
		RequestParams params = new RequestParams();
		// Sent as form body fields in a POST; the "system" field is always the fixed string "1".
		params.addBodyParameter("phone_number", phoneNo);
		params.addBodyParameter("password", password);
		params.addBodyParameter("system", "1");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The raw JSON is parsed into UserInfoBean; a null result is ignored, and only a
				// msg of "succ" counts as a successful login.
				UserInfoBean mBean = JSON.parseObject(responseInfo.result, UserInfoBean.class);
				if(mBean != null){
					String msg = mBean.getMsg();
					UserInfoBean.DataEntity mData = mBean.getData();
					if(msg.equals("succ")){
						// The whole raw response is kept under USER_INFO along with the token,
						// player id and edit flag taken from data.
						PreferenceUtil.saveString(MyApplication.USER_INFO, ""+responseInfo.result);
						PreferenceUtil.saveString(MyApplication.PLAYER_TOKEN, mData.getPlayer_token());
						PreferenceUtil.saveString(MyApplication.PLAYER_ID, mData.getPlayer_id());
						PreferenceUtil.saveString(MyApplication.ISEDIT, mData.getIsEdit());
						// Each team field is stored only when it is non-null and not the string
						// "false". Because all three write TEAM_ID in order, the last present one
						// wins: with follow "12", join "false" and create "30", TEAM_ID ends up
						// "30".
						if(mData.getFollow_team() != null && !mData.getFollow_team().equals("false")){
							PreferenceUtil.saveString(MyApplication.FOLLOW_TEAM_ID, mData.getFollow_team());
							PreferenceUtil.saveString(MyApplication.TEAM_ID, mData.getFollow_team());
						}
						if(mData.getJoin_team() != null && !mData.getJoin_team().equals("false")){
							PreferenceUtil.saveString(MyApplication.JOIN_TEAM_ID, mData.getJoin_team());
							PreferenceUtil.saveString(MyApplication.TEAM_ID, mData.getJoin_team());
						}
						if(mData.getCreate_team() != null && !mData.getCreate_team().equals("false")){
							PreferenceUtil.saveString(MyApplication.CREATE_TEAM_ID, mData.getCreate_team());
							PreferenceUtil.saveString(MyApplication.TEAM_ID, mData.getCreate_team());
						}
						ToastUtil.showToastOnlyOne(mContext, "登录成功");
						// After saving, activities are finished via ActivityManagerUtil with
						// MainActivity as argument, and the team-change broadcast tells listeners
						// the stored team ids may have changed.
						ActivityManagerUtil.finishAll(MainActivity.class);
						BroadcastKeys.sendBroadcast(mContext, "com.peltaren.greatgame.team_change");
					}else{
						// On a non-"succ" reply, the server's own msg text is shown to the user.
						ToastUtil.showToastOnlyOne(mContext, msg);
					}
				}
			}
		});
	}
	/**
	 * 登录页面广告栏
	 */
	private void getBannerData() {
		HttpUtils httpUtils = new HttpUtils();
		// A POST with no body parameters; failures are ignored, so the carousel just stays empty.
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://game-server.example/player/loginpic",
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The fields mBean and mData are assigned before the msg check, so mData
						// holds whatever came back even when msg is not "succ".
						mBean = JSON.parseObject(responseInfo.result, LoginPicBean.class); // 数据解析
						if(mBean != null){	// 数据请求成功
							String msg = mBean.getMsg();
							mData = mBean.getData();
							if(msg.equals("succ")){
								initBannerData();
							}else{
								ToastUtil.showToastCenterOnlyOne(mContext, msg);
							}
						}
					}
				});
	}
	private void initBannerData() {
		imageViews = new ArrayList<View>();
		ImageView imageView = null;
		// Builds one full-width, stretched ImageView per banner entry.
		for(int i=0;i<mData.size();i++){
			imageView = new ImageView(this);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// The entry's picture path is appended to the server host to form the image URL, and a
			// placeholder shows until the image loads.
			ImageUtil.displayImage("http://game-server.example"+mData.get(i).getPicture(), imageView, R.drawable.placeholder_gmatch);
			// The tag holds the entry's index in mData.
			imageView.setTag(i);
			imageView.setOnClickListener(new View.OnClickListener() { // 点击事件
						public void onClick(View v) {
						}
					});
			imageViews.add(imageView);
		}
		mAdapter = new MyPagerAdapter(imageViews);
		// Indicator dots are built after the adapter is set, so getCurrentItem in initIcon sees
		// the new adapter's position.
		head_viewPager.setAdapter(mAdapter);
		initIcon();
		// 添加 滑动监听  改变小图标
		head_viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrollStateChanged(int arg0) {
			}

			public void onPageScrolled(int position, float arg1, int arg2) {
			}

			public void onPageSelected(int position) {
				// Every dot is reset to the inactive image and then the selected one is
				// highlighted; position indexes icons directly, so the page count must equal the
				// dot count.
				int current = position;
				for (int i = 0; i < mData.size(); i++) {
					icons[i].setImageResource(R.drawable.icon_banner_point2);
				}
				icons[current].setImageResource(R.drawable.icon_banner_point1);
			}

		});
		
		// The same scroll settings as onResume, so the carousel starts as soon as the data
		// arrives, without waiting for a resume.
		head_viewPager.startAutoScroll();
		head_viewPager.setInterval(3000);
		head_viewPager.setCycle(true);
		head_viewPager.setStopScrollWhenTouch(true);
		head_viewPager.setBorderAnimation(true);
	}
	private void initIcon() {
		// Sized from imageViews, so there is one dot per page.
		icons = new ImageView[imageViews.size()];
		for (int i = 0; i < icons.length; i++) {
			icons[i] = new ImageView(this);
			icons[i].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			icons[i].setImageResource(R.drawable.icon_banner_point2);
			// Only the dot for the pager's current item, page 0 on first build, gets the active
			// image.
			if (head_viewPager.getCurrentItem() == i) {
				icons[i].setImageResource(R.drawable.icon_banner_point1);
			}
			icons[i].setPadding(5, 0, 5, 0);
			icons[i].setAdjustViewBounds(true);
			// Dots are appended to header_layout_icon, and nothing here clears children that were
			// added before.
			header_layout_icon.addView(icons[i]);
		}
		
	}
}
