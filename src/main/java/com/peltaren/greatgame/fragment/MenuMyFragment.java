/*
 * Shows the player's profile page. On every resume, and whenever a
 * "com.peltaren.greatgame.my_change" broadcast arrives, initData reads the stored player token and
 * either resets the page to its signed-out look or posts the token to the player-info endpoint. A
 * successful reply is parsed into UserInfoBean and its data is kept in mData. Several of its
 * fields and the raw JSON are cached through PreferenceUtil, and initUserInfoData then fills the
 * nickname, VIP, ticket, sign-in, recharge, team and avatar views. Pull-to-refresh repeats the
 * same request, and taps on the menu rows send a player with no token to LoginActivity and
 * everyone else to the matching screen.
 */
package com.peltaren.greatgame.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.peltaren.greatgame.R;
import com.peltaren.greatgame.activity.EditMyInfoActivity;
import com.peltaren.greatgame.activity.LoginActivity;
import com.peltaren.greatgame.activity.MyTicketActivity;
import com.peltaren.greatgame.activity.RechargeActivity;
import com.peltaren.greatgame.activity.SettingActivity;
import com.peltaren.greatgame.activity.ShopActivity;
import com.peltaren.greatgame.activity.SigninActivity;
import com.peltaren.greatgame.base.BaseFragment;
import com.peltaren.greatgame.bean.UserInfoBean;
import com.peltaren.greatgame.constants.Constants;
import com.peltaren.greatgame.main.MyApplication;
import com.peltaren.greatgame.utils.BroadcastKeys;
import com.peltaren.greatgame.utils.PreferenceUtil;
import com.peltaren.greatgame.utils.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Implements OnRefreshListener so the scroll view calls onRefresh; initAction passes this fragment
 * to setOnClickListener, which relies on BaseFragment making it a click listener.
 */
public class MenuMyFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ScrollView>{
	private View mRootView;
	private PullToRefreshScrollView refresh_content_my;
	private LinearLayout mLoadingLayout;
	private TextView tv_no_login;
	private LinearLayout layout_is_login;
	/**
	 * Holds the data from the latest getUserInfo reply and is null until one arrives; it is also
	 * replaced by replies whose msg is not "succ".
	 */
	private UserInfoBean.DataEntity mData;
	
	
	private RelativeLayout layout_myinfo,layout_mygift,layout_recharge,layout_ticket,layout_signin,layout_shop;
	
	private ImageView iv_header, iv_is_signin, iv_is_vip;
	private TextView tv_user_nick, tv_vip_grade, tv_att_team, tv_charge_weidu, tv_ticket_weidu, tv_shop_weidu;
	private RelativeLayout layout_vip_bg;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment's view is attached by the fragment manager,
		// not here.
		mRootView = inflater.inflate(R.layout.fragment_menu_my, container, false);
		// Registered here and unregistered in onDestroyView, so each created view has exactly one
		// live registration.
		BroadcastKeys.registerReceiver(mActivity, mBroadcastReceiver, "com.peltaren.greatgame.my_change");
		// initView must run before initAction, because initAction sets listeners on the row fields
		// that initView looks up.
		initView();
		initAction();
		return mRootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so coming back from the login or edit screens re-reads the token
		// and fetches fresh data.
		initData();
	}
	
	@Override
	protected void initView() {
		initTopView();
		
		refresh_content_my = (PullToRefreshScrollView) mRootView.findViewById(R.id.refresh_content_my);
		refresh_content_my.setOnRefreshListener(this);
		// The content is visible and the loading layout hidden from the start; a successful reply
		// sets the same states again.
		refresh_content_my.setVisibility(View.VISIBLE);
		
		mLoadingLayout = (LinearLayout) mRootView.findViewById(R.id.loading_linear_layout);
		mLoadingLayout.setVisibility(View.GONE);
		
		tv_no_login = (TextView) mRootView.findViewById(R.id.tv_no_login);
		layout_is_login = (LinearLayout) mRootView.findViewById(R.id.layout_is_login);
		
		layout_myinfo = (RelativeLayout) mRootView.findViewById(R.id.layout_myinfo);
		layout_mygift = (RelativeLayout) mRootView.findViewById(R.id.layout_mygift);
		layout_recharge = (RelativeLayout) mRootView.findViewById(R.id.layout_recharge);
		layout_ticket = (RelativeLayout) mRootView.findViewById(R.id.layout_ticket);
		layout_signin = (RelativeLayout) mRootView.findViewById(R.id.layout_signin);
		layout_shop = (RelativeLayout) mRootView.findViewById(R.id.layout_shop);
		
		tv_user_nick = (TextView) mRootView.findViewById(R.id.tv_user_nick);
		layout_vip_bg = (RelativeLayout) mRootView.findViewById(R.id.layout_vip_bg);
		tv_vip_grade = (TextView) mRootView.findViewById(R.id.tv_vip_grade);
		tv_att_team = (TextView) mRootView.findViewById(R.id.tv_att_team);
		iv_header = (ImageView) mRootView.findViewById(R.id.iv_default_header);
		
		iv_is_signin = (ImageView) mRootView.findViewById(R.id.iv_is_signin);
		iv_is_vip = (ImageView) mRootView.findViewById(R.id.iv_is_vip);
		tv_charge_weidu = (TextView) mRootView.findViewById(R.id.tv_charge_weidu);
		tv_ticket_weidu = (TextView) mRootView.findViewById(R.id.tv_ticket_weidu);
		tv_shop_weidu = (TextView) mRootView.findViewById(R.id.tv_shop_weidu);
	}
	
	/**
	 * The header's right button opens SettingActivity directly, with no token check, unlike the
	 * menu rows.
	 */
	private void initTopView(){
		TextView tv_head_title = (TextView) mRootView.findViewById(R.id.tv_head_title);
		ImageButton ib_head_right = (ImageButton) mRootView.findViewById(R.id.ib_head_right);
		ib_head_right.setVisibility(View.VISIBLE);
		tv_head_title.setBackgroundResource(R.drawable.header_title_my);
		ib_head_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mActivity, SettingActivity.class);
				startActivity(intent);
				mActivity.overridePendingTransition(R.anim.in_to_right, R.anim.out_to_left);
			}
		});
	}
	
	@Override
	protected void initAction() {
		super.initAction();
		layout_myinfo.setOnClickListener(this);
		layout_mygift.setOnClickListener(this);
		layout_recharge.setOnClickListener(this);
		layout_ticket.setOnClickListener(this);
		layout_signin.setOnClickListener(this);
		layout_shop.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		// Each case reloads the token at tap time rather than trusting the state from the last
		// initData, so a token cleared elsewhere sends the player to login.
		String token = "";
		switch (view.getId()) {
		case R.id.layout_myinfo:
			token = PreferenceUtil.loadString(MyApplication.PLAYER_TOKEN, "");
			if (TextUtils.isEmpty(token)) {
				intent.setClass(mActivity, LoginActivity.class);
				startActivity(intent);
				mActivity.overridePendingTransition(R.anim.in_to_right, R.anim.out_to_left);
			}else{
				intent.setClass(mActivity, EditMyInfoActivity.class);
				// Passes whatever the last reply left in mData, which is null if no reply has
				// arrived yet.
				intent.putExtra("userInfo", mData);
				startActivity(intent);
				mActivity.overridePendingTransition(R.anim.in_to_right, R.anim.out_to_left);
			}
			break;
		case R.id.layout_recharge:
			token = PreferenceUtil.loadString(MyApplication.PLAYER_TOKEN, "");
			if (TextUtils.isEmpty(token)) {
				intent.setClass(mActivity, LoginActivity.class);
				startActivity(intent);
				mActivity.overridePendingTransition(R.anim.in_to_right, R.anim.out_to_left);
			}else{
				intent.setClass(mActivity, RechargeActivity.class);
				startActivity(intent);
				mActivity.overridePendingTransition(R.anim.in_to_right, R.anim.out_to_left);
			}
			break;
		case R.id.layout_ticket:
			token = PreferenceUtil.loadString(MyApplication.PLAYER_TOKEN, "");
			if (TextUtils.isEmpty(token)) {
				intent.setClass(mActivity, LoginActivity.class);
				startActivity(intent);
				mActivity.overridePendingTransition(R.anim.in_to_right, R.anim.out_to_left);
			}else{
				intent.setClass(mActivity, MyTicketActivity.class);
				startActivity(intent);
				mActivity.overridePendingTransition(R.anim.in_to_right, R.anim.out_to_left);
			}
			break;
		case R.id.layout_signin:
			token = PreferenceUtil.loadString(MyApplication.PLAYER_TOKEN, "");
			if (TextUtils.isEmpty(token)) {
				intent.setClass(mActivity, LoginActivity.class);
				startActivity(intent);
				mActivity.overridePendingTransition(R.anim.in_to_right, R.anim.out_to_left);
			}else{
				intent.setClass(mActivity, SigninActivity.class);
				startActivity(intent);
				mActivity.overridePendingTransition(R.anim.in_to_right, R.anim.out_to_left);
			}
			break;
		case R.id.layout_shop:
			token = PreferenceUtil.loadString(MyApplication.PLAYER_TOKEN, "");
			if (TextUtils.isEmpty(token)) {
				intent.setClass(mActivity, LoginActivity.class);
				startActivity(intent);
				mActivity.overridePendingTransition(R.anim.in_to_right, R.anim.out_to_left);
			}else{
				intent.setClass(mActivity, ShopActivity.class);
				startActivity(intent);
				mActivity.overridePendingTransition(R.anim.in_to_right, R.anim.out_to_left);
			}
			break;
		}
	}
	
	@Override
	protected void initData() {
		super.initData();
		//判断用户状态
		String mToken = PreferenceUtil.loadString(MyApplication.PLAYER_TOKEN, "");
		// An empty token means signed out: pull-to-refresh is disabled and the avatar, VIP and
		// badge views return to their defaults with no network call.
		if (TextUtils.isEmpty(mToken)) {
			refresh_content_my.setPullToRefreshEnabled(false);
			tv_no_login.setVisibility(View.VISIBLE);
			layout_is_login.setVisibility(View.GONE);
			iv_header.setImageResource(R.drawable.placeholder);
			iv_is_vip.setImageResource(R.drawable.my_vip_no);
			layout_vip_bg.setBackgroundResource(R.drawable.my_vip_no_bg);
			tv_vip_grade.setVisibility(View.GONE);
			tv_shop_weidu.setText("");
			tv_ticket_weidu.setText("");
			iv_is_signin.setVisibility(View.GONE);
			tv_charge_weidu.setText("");
		}else{
			refresh_content_my.setPullToRefreshEnabled(true);
			tv_no_login.setVisibility(View.GONE);
			layout_is_login.setVisibility(View.VISIBLE);
			// Sends a new request on every call; nothing cancels or merges a request that is still
			// in flight.
			getUserInfo(mToken);
		}
	}
	
	
	private void getUserInfo(String mToken){
		RequestParams params = new RequestParams();
		// The token travels as the POST body field "player_token".
		params.addBodyParameter("player_token", mToken);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, Constants.url_player_info, params,new RequestCallBack<String>() {
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// On failure only the refresh indicator stops, and the views keep the values from
				// the previous reply.
				refresh_content_my.onRefreshComplete();
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				// Called first in both callbacks so the pull indicator stops whether or not the
				// reply parses or reports success.
				refresh_content_my.onRefreshComplete();
				UserInfoBean mBean = JSON.parseObject(arg0.result, UserInfoBean.class);
				if (mBean != null) {
					String msg = mBean.getMsg();
					mData = mBean.getData();
					// Only the literal "succ" counts as success; any other msg is shown to the
					// player as a toast and nothing is cached.
					if (msg.equals("succ")) {
						mLoadingLayout.setVisibility(View.GONE);
						refresh_content_my.setVisibility(View.VISIBLE);
						
						// The raw reply is cached as well as the separate fields below.
						PreferenceUtil.saveString(MyApplication.USER_INFO, "" + arg0.result);
						PreferenceUtil.saveString(MyApplication.NICKNAME, mData.getNickname());
						PreferenceUtil.saveString(MyApplication.LOGO, mData.getLogo());
						PreferenceUtil.saveInt(MyApplication.NOW_TICKET, mData.getNow_ticket());
						PreferenceUtil.saveString(MyApplication.ISEDIT, mData.getIsEdit());
						
						// The string "false" is treated as having no team. Follow, join and create
						// are checked in that order, and each present one overwrites TEAM_ID, so
						// create beats join, which beats follow. Example: follow "12", join
						// "false", create "30" gives TEAM_ID "30". An id saved by an earlier reply
						// is not cleared when it becomes "false".
						if (mData.getFollow_team() != null && !mData.getFollow_team().equals("false")) {
							PreferenceUtil.saveString(MyApplication.FOLLOW_TEAM_ID, mData.getFollow_team());
							PreferenceUtil.saveString(MyApplication.TEAM_ID, mData.getFollow_team());
						}
						if (mData.getJoin_team() != null && !mData.getJoin_team().equals("false")) {
							PreferenceUtil.saveString(MyApplication.JOIN_TEAM_ID, mData.getJoin_team());
							PreferenceUtil.saveString(MyApplication.TEAM_ID, mData.getJoin_team());
						}
						if (mData.getCreate_team() != null && !mData.getCreate_team().equals("false")) {
							PreferenceUtil.saveString(MyApplication.CREATE_TEAM_ID, mData.getCreate_team());
							PreferenceUtil.saveString(MyApplication.TEAM_ID, mData.getCreate_team());
						}
						
						//初始化用户界面数据
						initUserInfoData();
					}else{
						ToastUtil.showToast(mActivity, msg);
					}
				}
				
			}
		});
	}
	
	private void initUserInfoData(){
		tv_user_nick.setText(mData.getNickname());
		// Any positive level switches to the VIP artwork and shows the number itself, so level 3
		// displays "3"; zero or less restores the non-VIP look.
		if (mData.getVip() > 0) {
			iv_is_vip.setImageResource(R.drawable.my_vip_has);
			layout_vip_bg.setBackgroundResource(R.drawable.my_vip_has_bg);
			tv_vip_grade.setVisibility(View.VISIBLE);
			tv_vip_grade.setText(mData.getVip() + "");
		}else{
			iv_is_vip.setImageResource(R.drawable.my_vip_no);
			layout_vip_bg.setBackgroundResource(R.drawable.my_vip_no_bg);
			tv_vip_grade.setVisibility(View.GONE);
		}
		tv_shop_weidu.setText(mData.getGoods_label());
		// A positive count is shown followed by its unit suffix, and zero or less clears the text.
		if (mData.getNow_ticket() > 0) {
			tv_ticket_weidu.setText(mData.getNow_ticket() + "张");
		}else{
			tv_ticket_weidu.setText("");
		}
		// The sign-in marker appears only while the player has not signed in today.
		if (mData.isToday_signin()) {
			iv_is_signin.setVisibility(View.GONE);
		}else{
			iv_is_signin.setVisibility(View.VISIBLE);
		}
		// The first-recharge hint, built from getFirst_recharge, shows only until the player has
		// recharged once.
		if (!mData.isIs_recharge()) {
			tv_charge_weidu.setText("首次充值可获得" + mData.getFirst_recharge() + "张球票");
		}else{
			tv_charge_weidu.setText("");
		}
		
		// Team ids are read back from preferences rather than from mData, so an id cached by an
		// earlier reply still selects the team text. All three team branches show the same
		// getRelevance text; only the no-team case differs.
		String follow_team_id = PreferenceUtil.loadString(MyApplication.FOLLOW_TEAM_ID, "");
		String join_team_id = PreferenceUtil.loadString(MyApplication.JOIN_TEAM_ID, "");
		String create_team_id = PreferenceUtil.loadString(MyApplication.CREATE_TEAM_ID, "");
		if (!TextUtils.isEmpty(follow_team_id) && !follow_team_id.equals("false")) {
			tv_att_team.setText("球队：" + mData.getRelevance());
		}else if (!TextUtils.isEmpty(join_team_id) && !join_team_id.equals("false")) {
			tv_att_team.setText("球队：" + mData.getRelevance());
		}else if (!TextUtils.isEmpty(create_team_id) && !create_team_id.equals("false")) {
			tv_att_team.setText("球队：" + mData.getRelevance());
		}else{
			tv_att_team.setText("你当前没有加入或关注任何球队");
		}
		
		// A non-empty logo path is appended to a fixed base address and loaded by the shared image
		// loader, while a null or empty one falls back to the placeholder.
		if (mData.getLogo() != null && mData.getLogo().length() != 0) {
			MyApplication.imageLoader.displayImage("http://server.example" + mData.getLogo(), iv_header);
		}else{
			iv_header.setImageResource(R.drawable.placeholder);
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Stamps the pull header with the current time in MM/dd/yyyy HH:mm form, formatted with
		// the Locale.CHINA rules, before refetching.
		String label = mActivity.getString(
				R.string.xlistview_header_last_time,
				new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.CHINA)
						.format(new Date(System.currentTimeMillis()))); 
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		// Pulling is only enabled by initData when a token exists, so this normally sends a
		// non-empty token.
		getUserInfo(PreferenceUtil.loadString(MyApplication.PLAYER_TOKEN, ""));
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Matches the registration in onCreateView so that a destroyed view stops receiving
		// broadcasts.
		BroadcastKeys.unregisterReceiver(mActivity, mBroadcastReceiver);
	}
	
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 更新界面信息
			if (intent.getAction().equalsIgnoreCase("com.peltaren.greatgame.my_change")) {
				initData();
			}
		}
	};
}
