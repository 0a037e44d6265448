/*
 * Runs the team tab of the match home screen: a three-page pager (team info, team functions,
 * searchable team list) kept in step with a row of radio buttons. After the view is built,
 * initData picks what to show from the followed, joined or created team id held in preferences. It
 * then reads the area table and fires separate requests for team info, league match-home data and
 * the first list page. Each callback fills its own views and shared fields (mData, mMatchHomeData,
 * info). Vote dialogs, pull-to-refresh and a refresh broadcast re-run those requests, and most
 * click handlers read mData, so they need team info to have loaded first.
 */
package com.peltaren.greatgame.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.peltaren.greatgame.R;
import com.peltaren.greatgame.activity.ApplyMatchActivity;
import com.peltaren.greatgame.activity.EditNoticeActivity;
import com.peltaren.greatgame.activity.FansRankActivity;
import com.peltaren.greatgame.activity.HisMatchActivity;
import com.peltaren.greatgame.activity.ManagerPhotoActivity;
import com.peltaren.greatgame.activity.ManagerTeamActivity;
import com.peltaren.greatgame.activity.PlayerListActivity;
import com.peltaren.greatgame.activity.TeamGradeActivity;
import com.peltaren.greatgame.activity.TeamInfoActivity;
import com.peltaren.greatgame.activity.TeamMedalActivity;
import com.peltaren.greatgame.activity.TicketBoxActivity;
import com.peltaren.greatgame.adapter.MyPagerAdapter;
import com.peltaren.greatgame.adapter.RvMedalAdapter;
import com.peltaren.greatgame.adapter.RvPhotoAdapter;
import com.peltaren.greatgame.adapter.TeamListAdapter;
import com.peltaren.greatgame.base.BaseFragment;
import com.peltaren.greatgame.bean.AreaBean;
import com.peltaren.greatgame.bean.MatchHomeBean;
import com.peltaren.greatgame.bean.TeamInfoBean;
import com.peltaren.greatgame.bean.TeamListBean;
import com.peltaren.greatgame.main.MyApplication;
import com.peltaren.greatgame.okhttp.OkHttpResponseStringHandler;
import com.peltaren.greatgame.okhttp.OkHttpUtil;
import com.peltaren.greatgame.okhttp.OkRequestParams;
import com.peltaren.greatgame.utils.BroadcastKeys;
import com.peltaren.greatgame.utils.DateTimeUtil;
import com.peltaren.greatgame.utils.FormatTextUtil;
import com.peltaren.greatgame.utils.HideKeyBoardUtils;
import com.peltaren.greatgame.utils.MyBitmapUtils;
import com.peltaren.greatgame.utils.PreferenceUtil;
import com.peltaren.greatgame.utils.ToastUtil;
import com.peltaren.greatgame.view.BaseMenuViewPager;
import com.peltaren.greatgame.view.DialogLinearLayoutVote;
import com.peltaren.greatgame.view.XListView;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.squareup.okhttp.Headers;

import java.io.DataInputStream;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 比赛首页_球队
 */
public class TeamFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener,ViewPager.OnPageChangeListener,
	AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener<ScrollView>{

	private View mRootView;
	private BaseMenuViewPager mViewPager;
	private RadioGroup mRadioGroup;
	private RadioButton radioButton_01,radioButton_02,radioButton_03;
	
	/**
	 * Both pull-to-refresh containers call this fragment's onRefresh, and getTeamInfo's callbacks
	 * complete both of them, whichever one the user pulled.
	 */
	private PullToRefreshScrollView refresh_content_xinxi,refresh_content_gongneng;
	private Button btn_commit,btn_vote_nobaoji,btn_vote_isbaoji,btn_apply_Gmatch,btn_vote_ln;
	private ImageView iv_header,iv_team_grade,iv_header_bg,
	iv_vs_header,iv_vs_header_bg,iv_vs_team_grade,
	iv_is_jinji_succ,iv_host_header,iv_host_grade,
	iv_guest_header,iv_guest_grade,iv_is_fuhuo_succ;
	private TextView tv_rank,tv_vs_rank,tv_school,tv_manager_name,
	tv_user_fans,tv_captain_name,tv_vs_name,tv_vs_school,tv_vs_time,
	tv_vs_address,tv_apply_teamnum,tv_match_area,tv_match_changci,
	tv_match_shenglv,tv_match_zongjinqiu,tv_match_junjinqiu,
	tv_host_name,tv_guest_name,tv_time,tv_host_point,tv_guest_point,
	tv_place,tv_team_rank_nobaoji,tv_team_num_nobaoji,tv_vote_num_nobaoji,
	tv_team_rank_isbaoji,tv_team_num_isbaoji,tv_vote_num_isbaoji,
	tv_status_1_nobaoj_tip,tv_status_1_isbaoj_tip,tv_status_2_tip,
	tv_status_3_tip,tv_status_4_tip,tv_no_photo,tv_no_medal,tv_rank_vote0_ln,
	tv_team_rank_vote0_ln,tv_team_rank_vote1_ln,tv_team_num_vote0_ln,tv_team_num_vote1_ln,
	tv_vote_num_vote0_ln,tv_vote_num_vote1_ln,tv_status_tip_vote0_ln,tv_text_vote0_ln,
	tv_team_level,tv_grade,tv_vs_team_level,tv_vs_grade,tv_weidu_num;
	private RelativeLayout match_status_1_nobaoji,match_status_1_isbaoji,
	match_status_3,match_status_4,layout_notice,status_vote0_ln,status_vote1_ln;
	private LinearLayout match_status_2,mLoadingLayout,pager_item_xinxi_gmatch,
	pager_item_xinxi_lnmatch,layout_apply_Gmatch,mLoadingLayout1;
	private TextView tv_team_name,tv_bbs,tv_member_num;
	private RelativeLayout layout_team_players,layout_team_build,
	layout_team_warehouse,layout_team_manager,layout_photo_manager,
	layout_his_record,layout_fans_rank,layout_ticket_box,layout_next_match,
	layout_apply_button;
	private RecyclerView list_photo,list_medal;
	private RadioGroup radiogroup_match;
	private RadioButton radiobutton_gmatch,radiobutton_lnmatch,
	radiobutton_match3,radiobutton_match4; 
	private TeamListAdapter mAdapter;
	private XListView mListView;
	private EditText mInputEditText;
	private LinearLayout mLayoutNodata;
	private Button mSearchCloseButton;
	/**
	 * Index (0 to 2) into mMatchHomeData of the league whose panel is showing. The league radio
	 * buttons set it, and getMatchHome reuses it so that a reload redraws the same league.
	 */
	private int match_key=0;//赛队赛程比赛选择
	/**
	 * Read from preferences once, when the fragment instance is built. Leaving or unfollowing a
	 * team clears the preferences but not these fields. Wherever they are tested, the string
	 * "false" counts as unset, just like an empty value.
	 */
	private String follow_team_id=PreferenceUtil.loadString(MyApplication.FOLLOW_TEAM_ID, ""),
	join_team_id=PreferenceUtil.loadString(MyApplication.JOIN_TEAM_ID, ""),
	create_team_id=PreferenceUtil.loadString(MyApplication.CREATE_TEAM_ID, "");
	/**
	 * The 1-based team-list page that the latest request asked for. Refresh and a new search reset
	 * it to 1, load-more increments it, and getTeamList steps it back when a later page fails.
	 */
	private int pageno=1;
	/**
	 * Search keyword sent with every list request; an empty string requests the unfiltered list.
	 */
	private String like="";
	/**
	 * Rows of the team list. Page 1 replaces it and later pages append to it; onItemClick indexes
	 * into it and the list tab checks it for emptiness.
	 */
	private List<TeamListBean.DataEntity.InfoEntity> info;	
	/**
	 * League entries from getMatchHome. Up to three are mapped onto the league radio buttons by
	 * index, and the vote listeners capture single entries from it.
	 */
	private List<MatchHomeBean.DataEntity> mMatchHomeData;
	/**
	 * Last team-info payload. It is assigned on every parsed response and read by most click
	 * handlers and all of the render methods.
	 */
	private TeamInfoBean.DataEntity mData;
	/**
	 * Top-level areas read from the bundled resource. initTeamInfoData searches their children to
	 * turn the team's city id into a name.
	 */
	private List<AreaBean.DataEntity> mDataList;
	
	/**
	 * Set to true only when the user is identified by the created-team id. It is passed to the
	 * medal screen and to the medal adapter.
	 */
	private boolean isManager=false;
	/**
	 * Re-fetches team info when the refresh action arrives. It is registered in onCreateView and
	 * unregistered in onDestroyView, so it matches the view's lifetime.
	 */
	private BroadcastReceiver mBroadcastReceiver=new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equalsIgnoreCase("com.peltaren.greatgame.teaminfo_refresh")){
				getTeamInfo();
			}
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// initView looks the views up before initAction attaches listeners to them, so this order
		// must stay. Data loading waits until onViewCreated.
		mRootView= inflater.inflate(R.layout.fragment_team, container, false);
		BroadcastKeys.registerReceiver(mActivity, mBroadcastReceiver, "com.peltaren.greatgame.teaminfo_refresh");
		initView();
		initAction();
		return mRootView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initData runs 200 ms later, posted on the view's queue, after onCreateView has returned
		// and all three pager pages are bound.
		view.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				initData();
			}
		}, 200);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Binds the header, pager and tab radio buttons, then builds the pages. The pager must be
	 * found before initViewPager sets its adapter on it.
	 */
	@Override
	protected void initView() {
		initTopView();
		mViewPager=(BaseMenuViewPager)mRootView.findViewById(R.id.match_pager);
		mRadioGroup= (RadioGroup)mRootView.findViewById(R.id.head_radiogroup);
		radioButton_01=(RadioButton)mRootView.findViewById(R.id.radiobutton_01);
		radioButton_02=(RadioButton)mRootView.findViewById(R.id.radiobutton_02);
		radioButton_03=(RadioButton)mRootView.findViewById(R.id.radiobutton_03);
		initViewPager();		
	}
	
	private void initTopView() {
		TextView tv_head_title=(TextView)mRootView.findViewById(R.id.tv_head_title);
		TextView tv_head_left=(TextView)mRootView.findViewById(R.id.tv_head_left);
		tv_head_title.setBackgroundResource(R.drawable.header_title_team);
		tv_head_left.setVisibility(View.GONE);
	}

	/**
	 * Inflates the pages in the order info, functions, list. Their indices 0, 1 and 2 are what
	 * onPageSelected and onCheckedChanged map to radioButton_01 to _03, so reordering them here
	 * means changing both switches.
	 */
	@SuppressWarnings("deprecation")
	private void initViewPager() {
		LayoutInflater inflater=getActivity().getLayoutInflater();
		List<View> viewList=new ArrayList<View>();
		RelativeLayout mLayout1=(RelativeLayout) inflater.inflate(R.layout.pager_item_xinxi, null);
		mLoadingLayout1=(LinearLayout) mLayout1.findViewById(R.id.loading_linear_layout);
		refresh_content_xinxi= (PullToRefreshScrollView)mLayout1.findViewById(R.id.refresh_content_xinxi);
		refresh_content_xinxi.setOnRefreshListener(this);
		// The info page starts with its loading layout shown and its content hidden. Only a
		// successful team-info response swaps them.
		mLoadingLayout1.setVisibility(View.VISIBLE);
		refresh_content_xinxi.setVisibility(View.GONE);
		tv_team_name=(TextView) mLayout1.findViewById(R.id.tv_team_name);
		tv_bbs=(TextView) mLayout1.findViewById(R.id.tv_bbs);
		layout_notice=(RelativeLayout) mLayout1.findViewById(R.id.layout_notice);
		tv_member_num=(TextView) mLayout1.findViewById(R.id.tv_member_num);
		layout_team_players=(RelativeLayout) mLayout1.findViewById(R.id.layout_team_players);
		tv_captain_name=(TextView) mLayout1.findViewById(R.id.tv_captain_name);
		tv_manager_name=(TextView) mLayout1.findViewById(R.id.tv_manager_name);
		btn_commit=(Button) mLayout1.findViewById(R.id.btn_commit);
		//比赛内容
		radiogroup_match=(RadioGroup) mLayout1.findViewById(R.id.radiogroup_match);
		radiobutton_gmatch=(RadioButton) mLayout1.findViewById(R.id.radiobutton_gmatch);	
		radiobutton_lnmatch=(RadioButton) mLayout1.findViewById(R.id.radiobutton_lnmatch);	
		radiobutton_match3=(RadioButton) mLayout1.findViewById(R.id.radiobutton_match3);	
		radiobutton_match4=(RadioButton) mLayout1.findViewById(R.id.radiobutton_match4);	
		// Only the friendly-match tab is visible at first. getMatchHome reveals one league button
		// per returned league, up to three.
		radiobutton_gmatch.setVisibility(View.VISIBLE);
		radiobutton_lnmatch.setVisibility(View.GONE);
		radiobutton_match3.setVisibility(View.GONE);
		radiobutton_match4.setVisibility(View.GONE);		

		//球队相册
		list_photo=(RecyclerView) mLayout1.findViewById(R.id.list_photo);
		list_photo.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL,false));
		//荣誉勋章
		list_medal=(RecyclerView) mLayout1.findViewById(R.id.list_medal);
		list_medal.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL,false));
		tv_no_photo=(TextView) mLayout1.findViewById(R.id.tv_no_photo);
		tv_no_medal=(TextView) mLayout1.findViewById(R.id.tv_no_medal);
		
		pager_item_xinxi_gmatch=(LinearLayout) mLayout1.findViewById(R.id.pager_item_xinxi_gmatch);
		pager_item_xinxi_lnmatch=(LinearLayout) mLayout1.findViewById(R.id.pager_item_xinxi_lnmatch);
		pager_item_xinxi_gmatch.setVisibility(View.VISIBLE);
		pager_item_xinxi_lnmatch.setVisibility(View.GONE);
		
		initViewXinXiGMatch(mLayout1);
		initViewXinXiLNMatch(mLayout1);
		viewList.add(mLayout1);		

		LinearLayout mLayout2= (LinearLayout)inflater.inflate(R.layout.pager_item_gongneng, null);
		refresh_content_gongneng= (PullToRefreshScrollView)mLayout2.findViewById(R.id.refresh_content_gongneng);
		refresh_content_gongneng.setOnRefreshListener(this);
		// Like the info content, the functions page stays hidden until the first successful
		// team-info response.
		refresh_content_gongneng.setVisibility(View.GONE);
		//球队信息
		layout_team_build=(RelativeLayout) mLayout2.findViewById(R.id.layout_team_build);
		layout_team_warehouse=(RelativeLayout) mLayout2.findViewById(R.id.layout_team_warehouse);
		layout_team_manager=(RelativeLayout) mLayout2.findViewById(R.id.layout_team_manager);
		tv_weidu_num=(TextView) mLayout2.findViewById(R.id.tv_weidu_num);
		layout_his_record=(RelativeLayout) mLayout2.findViewById(R.id.layout_his_record);
		layout_fans_rank=(RelativeLayout) mLayout2.findViewById(R.id.layout_fans_rank);
		layout_ticket_box=(RelativeLayout) mLayout2.findViewById(R.id.layout_ticket_box);
		layout_photo_manager=(RelativeLayout) mLayout2.findViewById(R.id.layout_photo_manager);
		// Build and warehouse rows are hidden for every identity. initData later hides more rows
		// for followers and members.
		layout_team_build.setVisibility(View.GONE);
		layout_team_warehouse.setVisibility(View.GONE);
		viewList.add(mLayout2);
		
		//---------------列表---------------------
		LinearLayout mLinearLayout3= (LinearLayout)inflater.inflate(R.layout.pager_item_liebiao, null);
		// The close button goes to this fragment's onClick, which clears the keyword and reloads
		// page 1.
		mSearchCloseButton = (Button) mLinearLayout3.findViewById(R.id.btnSearchClose);
		mSearchCloseButton.setOnClickListener(this);
		mInputEditText = (EditText) mLinearLayout3.findViewById(R.id.etInput);
		mInputEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		mListView= (XListView)mLinearLayout3.findViewById(R.id.base_listview);
		mListView.setOverScrollMode(BaseMenuViewPager.OVER_SCROLL_NEVER);
		// Visible until getTeamList gets a succ response or the request fails.
		mLoadingLayout = (LinearLayout) mLinearLayout3.findViewById(R.id.loading_linear_layout);
		mLoadingLayout.setVisibility(View.VISIBLE);
		mLayoutNodata=(LinearLayout) mLinearLayout3.findViewById(R.id.nodata_layout);
		viewList.add(mLinearLayout3);
		//---------------------------------
		mViewPager.setAdapter(new MyPagerAdapter(viewList));
		mViewPager.setOverScrollMode(BaseMenuViewPager.OVER_SCROLL_NEVER);
	}

	/**
	 * 比赛信息_联盟赛
	 * @param mLayout1
	 */
	private void initViewXinXiLNMatch(RelativeLayout mLayout1) {
		// Binds the league panel's two states: the vote0 views for the voting phase and the vote1
		// views for the result phase. initMatchData toggles between them.
		status_vote0_ln=(RelativeLayout) mLayout1.findViewById(R.id.status_vote0_ln);
		status_vote1_ln=(RelativeLayout) mLayout1.findViewById(R.id.status_vote1_ln);
		tv_team_rank_vote0_ln=(TextView) mLayout1.findViewById(R.id.tv_team_rank_vote0_ln);
		tv_team_num_vote0_ln=(TextView) mLayout1.findViewById(R.id.tv_team_num_vote0_ln);
		tv_vote_num_vote0_ln=(TextView) mLayout1.findViewById(R.id.tv_vote_num_vote0_ln);
		btn_vote_ln=(Button) mLayout1.findViewById(R.id.btn_vote_ln);
		tv_status_tip_vote0_ln=(TextView) mLayout1.findViewById(R.id.tv_status_tip_vote0_ln);
		tv_team_rank_vote1_ln=(TextView) mLayout1.findViewById(R.id.tv_team_rank_vote1_ln);
		tv_team_num_vote1_ln=(TextView) mLayout1.findViewById(R.id.tv_team_num_vote1_ln);
		tv_vote_num_vote1_ln=(TextView) mLayout1.findViewById(R.id.tv_vote_num_vote1_ln);
		iv_is_fuhuo_succ=(ImageView) mLayout1.findViewById(R.id.iv_is_fuhuo_succ);
		tv_rank_vote0_ln=(TextView) mLayout1.findViewById(R.id.tv_rank_vote0_ln);	
		tv_text_vote0_ln=(TextView) mLayout1.findViewById(R.id.tv_text_vote0_ln);	
	}

	/**
	 * 比赛信息_友谊赛
	 * @param mLayout1
	 */
	private void initViewXinXiGMatch(RelativeLayout mLayout1) {
		// Binds the friendly-match panel: the own team card, the opponent card, the live score,
		// the vote counters and the timeline tips for the match statuses that initTeamInfoData
		// switches among.
		layout_apply_Gmatch=(LinearLayout) mLayout1.findViewById(R.id.layout_apply_Gmatch);
		layout_apply_button=(RelativeLayout) mLayout1.findViewById(R.id.layout_apply_button);
		layout_next_match=(RelativeLayout) mLayout1.findViewById(R.id.layout_next_match);
		btn_vote_nobaoji=(Button) mLayout1.findViewById(R.id.btn_vote_nobaoji);
		btn_vote_isbaoji=(Button) mLayout1.findViewById(R.id.btn_vote_isbaoji);
		btn_apply_Gmatch=(Button) mLayout1.findViewById(R.id.btn_apply_Gmatch);
		//-------------报名赛--------------
		iv_header=(ImageView) mLayout1.findViewById(R.id.iv_default_header);
		iv_header_bg=(ImageView) mLayout1.findViewById(R.id.iv_header_bg);
		iv_team_grade=(ImageView) mLayout1.findViewById(R.id.iv_team_grade);
		tv_grade=(TextView) mLayout1.findViewById(R.id.tv_grade);
		tv_team_level=(TextView) mLayout1.findViewById(R.id.tv_team_level);
		tv_match_area=(TextView) mLayout1.findViewById(R.id.tv_match_area);
		iv_vs_header=(ImageView) mLayout1.findViewById(R.id.iv_vs_header);
		iv_vs_header_bg=(ImageView) mLayout1.findViewById(R.id.iv_vs_header_bg);
		iv_vs_team_grade=(ImageView) mLayout1.findViewById(R.id.iv_vs_team_grade);
		tv_vs_grade=(TextView) mLayout1.findViewById(R.id.tv_vs_grade);
		tv_vs_team_level=(TextView) mLayout1.findViewById(R.id.tv_vs_team_level);
		tv_rank=(TextView) mLayout1.findViewById(R.id.tv_rank);
		tv_vs_rank=(TextView) mLayout1.findViewById(R.id.tv_vs_rank);
		tv_school=(TextView) mLayout1.findViewById(R.id.tv_school);
		tv_user_fans=(TextView) mLayout1.findViewById(R.id.tv_user_fans);
		tv_vs_name=(TextView) mLayout1.findViewById(R.id.tv_vs_name);
		tv_vs_school=(TextView) mLayout1.findViewById(R.id.tv_vs_school);
		tv_vs_time=(TextView) mLayout1.findViewById(R.id.tv_vs_time);
		tv_vs_address=(TextView) mLayout1.findViewById(R.id.tv_vs_address);
		tv_apply_teamnum=(TextView) mLayout1.findViewById(R.id.tv_apply_teamnum);
		tv_match_changci=(TextView) mLayout1.findViewById(R.id.tv_match_changci);
		tv_match_shenglv=(TextView) mLayout1.findViewById(R.id.tv_match_shenglv);
		tv_match_zongjinqiu=(TextView) mLayout1.findViewById(R.id.tv_match_zongjinqiu);
		tv_match_junjinqiu=(TextView) mLayout1.findViewById(R.id.tv_match_junjinqiu);
		match_status_4=(RelativeLayout) mLayout1.findViewById(R.id.match_status_4);
		match_status_2=(LinearLayout) mLayout1.findViewById(R.id.match_status_2);	
		match_status_1_nobaoji=(RelativeLayout) mLayout1.findViewById(R.id.match_status_1_nobaoji);
		match_status_1_isbaoji=(RelativeLayout) mLayout1.findViewById(R.id.match_status_1_isbaoji);
		match_status_3=(RelativeLayout) mLayout1.findViewById(R.id.match_status_3);
		//---------------进行赛-----------------------
		iv_host_header=(ImageView) mLayout1.findViewById(R.id.iv_host_header);
		iv_host_grade=(ImageView) mLayout1.findViewById(R.id.iv_host_grade);
		tv_host_name=(TextView) mLayout1.findViewById(R.id.tv_host_name);
		iv_guest_header=(ImageView) mLayout1.findViewById(R.id.iv_guest_header);
		iv_guest_grade=(ImageView) mLayout1.findViewById(R.id.iv_guest_grade);
		tv_guest_name=(TextView) mLayout1.findViewById(R.id.tv_guest_name);
		tv_time=(TextView) mLayout1.findViewById(R.id.tv_time);
		tv_host_point=(TextView) mLayout1.findViewById(R.id.tv_host_point);
		tv_guest_point=(TextView) mLayout1.findViewById(R.id.tv_guest_point);
		tv_place=(TextView) mLayout1.findViewById(R.id.tv_place);
		//---------------投票-----------------------
		tv_team_rank_nobaoji=(TextView) mLayout1.findViewById(R.id.tv_team_rank_nobaoji);
		tv_team_num_nobaoji=(TextView) mLayout1.findViewById(R.id.tv_team_num_nobaoji);
		tv_vote_num_nobaoji=(TextView) mLayout1.findViewById(R.id.tv_vote_num_nobaoji);
		tv_team_rank_isbaoji=(TextView) mLayout1.findViewById(R.id.tv_team_rank_isbaoji);
		tv_team_num_isbaoji=(TextView) mLayout1.findViewById(R.id.tv_team_num_isbaoji);
		tv_vote_num_isbaoji=(TextView) mLayout1.findViewById(R.id.tv_vote_num_isbaoji);
		//---------------晋级结果-----------------------
		iv_is_jinji_succ=(ImageView) mLayout1.findViewById(R.id.iv_is_jinji_succ);
		//---------------时间轴-----------------------
		tv_status_1_nobaoj_tip=(TextView) mLayout1.findViewById(R.id.tv_status_1_nobaoj_tip);
		tv_status_1_isbaoj_tip=(TextView) mLayout1.findViewById(R.id.tv_status_1_isbaoj_tip);
		tv_status_2_tip=(TextView) mLayout1.findViewById(R.id.tv_status_2_tip);
		tv_status_3_tip=(TextView) mLayout1.findViewById(R.id.tv_status_3_tip);
		tv_status_4_tip=(TextView) mLayout1.findViewById(R.id.tv_status_4_tip);
	}

	/**
	 * A single checked-change listener serves both the tab group and the match group, and a single
	 * click listener serves most buttons. onCheckedChanged and onClick tell them apart by view id.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void initAction() {
		super.initAction();
		mRadioGroup.setOnCheckedChangeListener(this);
		radiogroup_match.setOnCheckedChangeListener(this);
		mViewPager.setOnPageChangeListener(this);
		mViewPager.setOffscreenPageLimit(1);
		btn_commit.setOnClickListener(this);
		// Each friendly vote button gets its own listener instance, which builds a fresh dialog on
		// every click.
		btn_vote_nobaoji.setOnClickListener(new PriseOnclicListener(mActivity));
		btn_vote_isbaoji.setOnClickListener(new PriseOnclicListener(mActivity));
		btn_apply_Gmatch.setOnClickListener(this);
		layout_notice.setOnClickListener(this);
		layout_team_players.setOnClickListener(this);
		layout_team_build.setOnClickListener(this);
		layout_team_warehouse.setOnClickListener(this);
		layout_team_manager.setOnClickListener(this);
		layout_photo_manager.setOnClickListener(this);
		layout_his_record.setOnClickListener(this);
		layout_fans_rank.setOnClickListener(this);
		layout_ticket_box.setOnClickListener(this);
		tv_team_level.setOnClickListener(this);
		tv_grade.setOnClickListener(this);
		iv_vs_header.setOnClickListener(this);
		tv_no_medal.setOnClickListener(this);
		
		//搜索球队		
		mInputEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The clear button is visible only while the box holds text.
				if(s!=null && s.length()!=0)
				{
					mSearchCloseButton.setVisibility(View.VISIBLE);
				}
				else
				{
					mSearchCloseButton.setVisibility(View.INVISIBLE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Emptying the box drops the keyword and reloads page 1 of the full list. This
				// holds whether the user backspaces or the close button sets the text to null.
				if(s==null || s.length()==0)
				{
					mSearchCloseButton.setVisibility(View.INVISIBLE);
					like="";
		    		pageno=1;
		   		 	getTeamList(pageno,like);
				}
			}
		});
		mInputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean isOnkey=false;
				// Fires on the keyboard's search action or a hardware Enter. The event is consumed
				// even when the trimmed keyword is empty, and in that case nothing is requested
				// and the keyboard stays open.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					isOnkey=true;
					String mKeyword=mInputEditText.getText().toString().trim();
					if(mKeyword.length()!=0)
					{
						like=mKeyword;
			    		pageno=1;
			   		 	getTeamList(pageno,like);
			    		HideKeyBoardUtils.hideKeyBoard(mActivity);
					}
		        }
				return isOnkey;
			}
		});
		
		mListView.setOnItemClickListener(this);
		// Pull-down reloads page 1 with the current keyword. Load-more asks for the next page, and
		// getTeamList steps pageno back if that page fails.
		mListView.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRightSlip() {
				
			}
			
			@Override
			public void onRefresh() {
				 pageno=1;
				 getTeamList(pageno,like);
			}
			
			@Override
			public void onLoadMore() {
				 pageno++;
				 getTeamList(pageno,like);
			}
			
			@Override
			public void onLeftSlip() {
				
			}
		});

	}
	
	/**
	 * List positions are one ahead of info, so position 1 opens the team at info index 0. The team
	 * id is passed as an extra to the team detail screen.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent=new Intent(mActivity,TeamInfoActivity.class);
		intent.putExtra("team_id", info.get(position-1).getTeam_id());
		startActivity(intent);
		mActivity.overridePendingTransition(R.anim.in_to_right, R.anim.out_to_left);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	/**
	 * Keeps the tab radio buttons in step with swipes. Checking a button calls onCheckedChanged,
	 * which sets the pager to the page it is already on, so the two do not loop.
	 */
	@Override
	public void onPageSelected(int position) 
	{
		switch (position) {
		case 0:
			radioButton_01.setChecked(true);
			break;
		case 1:
			radioButton_02.setChecked(true);
			break;
		case 2:
			radioButton_03.setChecked(true);
			break;
		default:
			break;
		}
		
	}

	/**
	 * Handles both radio groups. Tab buttons move the pager and load lazily: the info tab fetches
	 * team info only when mData is still null, and the list tab fetches only when info is null or
	 * empty.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		switch (checkedId) {
		case R.id.radiobutton_01:
			mViewPager.setCurrentItem(0);
			if(mData==null)
			{
				getTeamInfo();
			}

			break;
		case R.id.radiobutton_02:
			mViewPager.setCurrentItem(1);
			break;
		case R.id.radiobutton_03:
			mViewPager.setCurrentItem(2);
			if(info==null || info.size()==0)
			{
				getTeamList(pageno,like);
			}
			break;
		// The friendly-match button only swaps panels. Its data comes from initTeamInfoData, not
		// from mMatchHomeData.
		case R.id.radiobutton_gmatch:
			pager_item_xinxi_gmatch.setVisibility(View.VISIBLE);
			pager_item_xinxi_lnmatch.setVisibility(View.GONE);
			break;
		// League buttons map to mMatchHomeData index 0, 1 and 2. Each one redraws the league panel
		// for its entry, records the index in match_key and rebinds the vote button to that entry,
		// so a vote goes to the league on screen. The lists must hold at least that many entries,
		// which is the case when getMatchHome made the button visible.
		case R.id.radiobutton_lnmatch:
			pager_item_xinxi_gmatch.setVisibility(View.GONE);
			pager_item_xinxi_lnmatch.setVisibility(View.VISIBLE);
			initMatchData(mMatchHomeData,0);
			match_key=0;
			btn_vote_ln.setOnClickListener(new PriseOnclicListenerLn(mActivity,mMatchHomeData.get(0)));

			break;
		case R.id.radiobutton_match3:
			pager_item_xinxi_gmatch.setVisibility(View.GONE);
			pager_item_xinxi_lnmatch.setVisibility(View.VISIBLE);
			initMatchData(mMatchHomeData,1);
			match_key=1;
			btn_vote_ln.setOnClickListener(new PriseOnclicListenerLn(mActivity,mMatchHomeData.get(1)));
			break;
		case R.id.radiobutton_match4:
			pager_item_xinxi_gmatch.setVisibility(View.GONE);
			pager_item_xinxi_lnmatch.setVisibility(View.VISIBLE);
			initMatchData(mMatchHomeData,2);
			match_key=2;
			btn_vote_ln.setOnClickListener(new PriseOnclicListenerLn(mActivity,mMatchHomeData.get(2)));

			break;
		default:
			break;
		}
	}

	/**
	 * Most branches read mData or put the whole bean into an extra, so they depend on team info
	 * having loaded.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent=new Intent();
		switch (v.getId()) {
		case R.id.btn_commit:
			// Identity checks run in the order follow, join, create. A follower unfollows, a
			// member leaves, and a creator only gets a toast. initData uses the same order to pick
			// the button label.
			if(!TextUtils.isEmpty(follow_team_id)&&!follow_team_id.equals("false"))
			{
				getAttentionData(follow_team_id);
			}
			else if(!TextUtils.isEmpty(join_team_id)&&!join_team_id.equals("false"))
			{
				getLiduiData(join_team_id);
			}
			else if(!TextUtils.isEmpty(create_team_id)&&!create_team_id.equals("false"))
			{
				ToastUtil.showToast(mActivity, "当前版本队长不能退出球队!");
			}
			break;
		case R.id.tv_team_level:
			// The level label and the grade label (below) both open the grade screen with the full
			// team-info bean.
			intent.setClass(mActivity, TeamGradeActivity.class);
			intent.putExtra("team_info", mData);
			startActivity(intent);
			mActivity.overridePendingTransition(R.anim.in_to_right, R.anim.out_to_left);
			break;
		case R.id.btnSearchClose:
			// Clearing the box here also resets the keyword and reloads page 1 of the unfiltered
			// list.
			mInputEditText.setText(null);
			like="";
    		pageno=1;
   		 	getTeamList(pageno,like);
			break;
		case R.id.tv_grade:
			intent.setClass(mActivity, TeamGradeActivity.class);
			intent.putExtra("team_info", mData);
			startActivity(intent);
			mActivity.overridePendingTransition(R.anim.in_to_right, R.anim.out_to_left);
			break;
		case R.id.layout_team_manager:
			intent.setClass(mActivity, ManagerTeamActivity.class);
			intent.putExtra("team_info", mData);
			startActivity(intent);
			mActivity.overridePendingTransition(R.anim.in_to_right, R.anim.out_to_left);
			break;
		case R.id.layout_his_record:
			intent.setClass(mActivity, HisMatchActivity.class);
			startActivity(intent);
			mActivity.overridePendingTransition(R.anim.in_to_right, R.anim.out_to_left);
			break;
		case R.id.layout_fans_rank:
			intent.setClass(mActivity, FansRankActivity.class);
			startActivity(intent);
			mActivity.overridePendingTransition(R.anim.in_to_right, R.anim.out_to_left);
			break;
		case R.id.layout_ticket_box:
			intent.setClass(mActivity, TicketBoxActivity.class);
			startActivity(intent);
			mActivity.overridePendingTransition(R.anim.in_to_right, R.anim.out_to_left);
			break;
		case R.id.layout_photo_manager:
			intent.setClass(mActivity, ManagerPhotoActivity.class);
			intent.putExtra("photo_num", mData.getPhoto_num());
			startActivity(intent);
			mActivity.overridePendingTransition(R.anim.in_to_right, R.anim.out_to_left);
			break;
		case R.id.layout_notice:
			intent.setClass(mActivity, EditNoticeActivity.class);
			intent.putExtra("bbs", mData.getBbs());
			startActivity(intent);
			mActivity.overridePendingTransition(R.anim.in_to_right, R.anim.out_to_left);
			break;
		case R.id.layout_team_players:
			intent.setClass(mActivity, PlayerListActivity.class);
			intent.putExtra("team_id", mData.getTeam_id());
			startActivity(intent);
			mActivity.overridePendingTransition(R.anim.in_to_right, R.anim.out_to_left);

			break;
		case R.id.btn_apply_Gmatch:
			intent.setClass(mActivity, ApplyMatchActivity.class);
			intent.putExtra("team_info", mData);
			startActivity(intent);
			mActivity.overridePendingTransition(R.anim.in_to_right, R.anim.out_to_left);
			break;
		case R.id.iv_vs_header:
			intent.setClass(mActivity, TeamInfoActivity.class);
			// Opens the opponent's team page, using the team id of the current match inside mData.
			intent.putExtra("team_id", mData.getMatch().getTeam_id());
			startActivity(intent);
			mActivity.overridePendingTransition(R.anim.in_to_right, R.anim.out_to_left);
			break;
		case R.id.tv_no_medal:
			intent.setClass(mActivity, TeamMedalActivity.class);
			// Tells the medal screen whether the viewer created the team, as the medal adapter is
			// told in initTeamInfoData.
			intent.putExtra("isManager", isManager);
			intent.putExtra("team_name", mData.getTeam_name());
			startActivity(intent);
			mActivity.overridePendingTransition(R.anim.in_to_right, R.anim.out_to_left);
			break;
		default:
			break;
		}
	}

	/**
	 * 按关注、加入或创建的身份调整界面，并加载数据
	 */
	@Override
	protected void initData() {
		// Only getAreaJson is synchronous here: it reads a bundled resource before the network
		// requests start, so mDataList is ready before any team-info response renders the city.
		super.initData();
		// Followers lose the apply panel and every management row. Members keep the apply panel
		// but lose the manager, ticket and photo rows. Creators keep everything and are flagged as
		// manager.
		if(!TextUtils.isEmpty(follow_team_id)&&!follow_team_id.equals("false"))
		{
			layout_apply_Gmatch.setVisibility(View.GONE);
			btn_commit.setText("取消关注");
			layout_team_warehouse.setVisibility(View.GONE);
			layout_team_manager.setVisibility(View.GONE);
			layout_ticket_box.setVisibility(View.GONE);
			layout_photo_manager.setVisibility(View.GONE);
		}
		else if(!TextUtils.isEmpty(join_team_id)&&!join_team_id.equals("false"))
		{
			layout_team_manager.setVisibility(View.GONE);
			layout_ticket_box.setVisibility(View.GONE);
			layout_photo_manager.setVisibility(View.GONE);
			btn_commit.setText("退出球队");
		}
		else if(!TextUtils.isEmpty(create_team_id)&&!create_team_id.equals("false"))
		{
			btn_commit.setText("退出球队");
			isManager=true;
		}
		getAreaJson();
		getTeamInfo();
		getMatchHome();
		getTeamList(pageno,like);
	}

	
    /**
     * 退出球队
     * @param team_id
     */
    public void getLiduiData(String team_id){
    	// POSTs the player token and team id. On a succ message it clears the joined and current
    	// team ids in preferences and broadcasts the team-change and profile-change actions so
    	// other screens reload. A non-succ message is shown as a toast, and network failures are
    	// silent.
    	RequestParams params=new RequestParams();
    	params.addBodyParameter("player_token", PreferenceUtil.loadString(MyApplication.PLAYER_TOKEN, ""));
    	params.addBodyParameter("team_id", team_id);
    	HttpUtils httpUtils=new HttpUtils();
    	httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.teamapp.example/team/lidui", params, new RequestCallBack<String>() {

    		@Override
    		public void onSuccess(ResponseInfo<String> responseInfo) {
    			try {
					JSONObject object=new JSONObject(responseInfo.result);
					String msg=object.getString("msg");
    				if(msg.equals("succ"))
    				{

    					ToastUtil.showToast(mActivity, "退出球队成功", Toast.LENGTH_SHORT);
    					PreferenceUtil.saveString(MyApplication.JOIN_TEAM_ID, "");
    					PreferenceUtil.saveString(MyApplication.TEAM_ID, "");
    					BroadcastKeys.sendBroadcast(mActivity, "com.peltaren.greatgame.team_change");
    					BroadcastKeys.sendBroadcast(mActivity, "com.peltaren.greatgame.my_change");

    				}
    				else
    				{
    					ToastUtil.showToast(mActivity, msg);

    				}
    			} catch (JSONException e) {
    				e.printStackTrace();
    			}
    		}

    		@Override
    		public void onFailure(HttpException error, String message) {

    		}
    	});
    }


  
    /**
     * 取消关注
     * @param team_id
     */
    public void getAttentionData(String team_id){
    	// Same flow as leaving a team, but on success it clears the followed team id instead of
    	// the joined one, along with the current team id.
    	RequestParams params=new RequestParams();
    	params.addBodyParameter("player_token", PreferenceUtil.loadString(MyApplication.PLAYER_TOKEN, ""));
    	params.addBodyParameter("team_id", team_id);
    	HttpUtils httpUtils=new HttpUtils();
    	httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.teamapp.example/team/follow", params, new RequestCallBack<String>() {

    		@Override
    		public void onSuccess(ResponseInfo<String> responseInfo) {
    			try {
					JSONObject object=new JSONObject(responseInfo.result);
					String msg=object.getString("msg");
    				if(msg.equals("succ"))
    				{
    					ToastUtil.showToast(mActivity, "取消关注成功", Toast.LENGTH_SHORT);
    					PreferenceUtil.saveString(MyApplication.FOLLOW_TEAM_ID, "");
    					PreferenceUtil.saveString(MyApplication.TEAM_ID, "");
    					BroadcastKeys.sendBroadcast(mActivity, "com.peltaren.greatgame.team_change");
    					BroadcastKeys.sendBroadcast(mActivity, "com.peltaren.greatgame.my_change");
    				}
    				else
    				{
    					ToastUtil.showToast(mActivity, msg);
    				}
    			} catch (JSONException e) {
    				e.printStackTrace();
    			}
    		}

    		@Override
    		public void onFailure(HttpException error, String message) {
    			
    		}
    	});
    }
	
	/**
	 * 获取球队列表
	 */
	private void getTeamList(int pageno,String like) {
		// The parameters shadow the fields of the same name. The callbacks therefore see the page
		// that was requested, and they use TeamFragment.this.pageno to change the field.
		RequestParams params=new RequestParams();
		params.addBodyParameter("like", like);
		params.addBodyParameter("pageno", String.valueOf(pageno));
		HttpUtils httpUtils=new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.teamapp.example/team/list", params,new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String message) {
				ToastUtil.showToast(mActivity, message);
				mLoadingLayout.setVisibility(View.GONE);
				mListView.stopRefresh();
				mListView.stopLoadMore();
				//没加载到的页，下次加载更多再取
				if(pageno>1)
				{
					// Rolls the field back to the page before the failed one, so the next
					// load-more asks for the same page again. For example, a failed page 3 leaves
					// 2 and load-more requests 3 once more. Page 1 needs no rollback.
					TeamFragment.this.pageno=pageno-1;
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				// The body is parsed with fastjson into TeamListBean. A null bean skips all
				// handling below.
				TeamListBean  mBean=JSON.parseObject(responseInfo.result, TeamListBean.class);
				if(mBean!=null)
				{
					String msg=mBean.getMsg();
					if(msg.equals("succ"))
					{
						mLoadingLayout.setVisibility(View.GONE);
						// Page 1 replaces the rows and builds a new adapter wrapped in a swing-in
						// animation adapter attached to the list. Later pages append their
						// non-empty rows to info and rely on notifyDataSetChanged below.
						if(pageno==1)
						{
							info=mBean.getData().getInfo();
							Log.e("TAG", "球队列表"+String.valueOf(info));
							mAdapter=new TeamListAdapter(info,mActivity,"球队列表");
							SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(mAdapter);
				            swingBottomInAnimationAdapter.setAbsListView(mListView);
				            mListView.setAdapter(swingBottomInAnimationAdapter);
						}
						else
						{
							if(mBean.getData().getInfo().size()>0)
							{
								info.addAll(mBean.getData().getInfo());
							}
						}
					
						// A total of zero shows the empty view. The page-size check that follows
						// then has the final say on load-more: a page of 10 or more rows keeps it
						// on, and a page of 5 rows turns it off.
						if(Integer.parseInt(mBean.getData().getTotal())==0)
						{
							mLayoutNodata.setVisibility(View.VISIBLE);
							mListView.setPullLoadEnable(false);
						}
						else
						{
							mLayoutNodata.setVisibility(View.GONE);
							mListView.setPullLoadEnable(true);
						}
						if(mBean.getData().getInfo().size()<10)
						{
							mListView.setPullLoadEnable(false);
						}
						else
						{
							mListView.setPullLoadEnable(true);
						}
						mAdapter.notifyDataSetChanged();
						mListView.stopRefresh();
						mListView.stopLoadMore();
						// Stamps the list header's last-updated text with the current time,
						// formatted month/day/year hour:minute.
						mListView.setRefreshTime(mActivity.getString(R.string.xlistview_header_last_time, new SimpleDateFormat("MM/dd/yyyy HH:mm").format(new Date(System.currentTimeMillis()))));
					}
					else
					{
						// A non-succ message is shown, the spinners stop, and pageno rolls back
						// just as it does in onFailure.
						ToastUtil.showToast(mActivity, msg);
						mListView.stopRefresh();
						mListView.stopLoadMore();
						if (pageno > 1) {
							TeamFragment.this.pageno = pageno - 1;
						}
					}
				}
				
				
			}
		});

	}
	
	/**
	 * 赛站数据初始化
	 * @param mMatchData
	 * @param i
	 */
	private void initMatchData(List<MatchHomeBean.DataEntity> mMatchData, int i) {

		// Renders entry i of the league list into the league panel. Status 0 shows the voting view
		// and any other status shows the result view. i must be a valid index into the list.
		if(mMatchData.get(i).getStatus()==0)//投票阶段
		{
			status_vote0_ln.setVisibility(View.VISIBLE);
			status_vote1_ln.setVisibility(View.GONE);
			tv_team_rank_vote0_ln.setText(""+mMatchData.get(i).getRank());
			tv_team_num_vote0_ln.setText("/"+mMatchData.get(i).getTotal());
			tv_vote_num_vote0_ln.setText(mMatchData.get(i).getVote_num());
			tv_rank_vote0_ln.setText("球队目前处于复活榜第"+mMatchData.get(i).getRank()+"名");
			// Compares the rank with getRevive_num. Rank 5 against revive_num 3 picks the first
			// message, while rank 2, or an equal rank, picks the second.
			if(mMatchData.get(i).getRank()>mMatchData.get(i).getRevive_num())
			{
				tv_text_vote0_ln.setText("再努把力");
			}
			else
			{
				tv_text_vote0_ln.setText("复活在望");
			}
			try 
			{
				// Start and end times arrive as seconds in strings and are scaled to milliseconds,
				// so "1500000000" becomes 1,500,000,000,000. A non-numeric value throws and is
				// caught below, leaving the tip and the button as they were.
				long begin_time=Long.valueOf(mMatchData.get(i).getStart_time())*1000;
				String begin_week=DateTimeUtil.getWeek(begin_time),begin_str=FormatTextUtil.dateFormat7(begin_time);
				
				long end_time=Long.valueOf(mMatchData.get(i).getEnd_time())*1000;
				String end_week=DateTimeUtil.getWeek(end_time),end_str=FormatTextUtil.dateFormat7(end_time);
				
				tv_status_tip_vote0_ln.setText("投票阶段："+begin_week+begin_str+" ― "+end_week+end_str);
				
				long now_time=System.currentTimeMillis();
				// After the end time the vote button is greyed and unclickable. Before it, the
				// button is restored, because the same button is reused when switching between
				// leagues.
				if(now_time>end_time)//投票已结束
				{
					btn_vote_ln.setBackgroundResource(R.drawable.btn_no_cilck);
					btn_vote_ln.setClickable(false);
				}
				else
				{
					btn_vote_ln.setBackgroundResource(R.drawable.btn_team_vote);
					btn_vote_ln.setClickable(true);
				}
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			
		}
		else//复活结果
		{
			status_vote0_ln.setVisibility(View.GONE);
			status_vote1_ln.setVisibility(View.VISIBLE);
			tv_team_rank_vote1_ln.setText(""+mMatchData.get(i).getRank());
			tv_team_num_vote1_ln.setText("/"+mMatchData.get(i).getTotal());
			tv_vote_num_vote1_ln.setText(mMatchData.get(i).getVote_num());
			// Status 1 and status 2 choose the success and the fail image. Any other non-zero
			// status keeps the image set earlier.
			if(mMatchData.get(i).getStatus()==1)
			{

				iv_is_fuhuo_succ.setImageResource(R.drawable.team_fuhuo_succ);
			}
			else if(mMatchData.get(i).getStatus()==2)
			{
				iv_is_fuhuo_succ.setImageResource(R.drawable.team_fuhuo_fail);
			}
			
		}
		
	}


	/**
	 * 获取比赛首页数据
	 */
	private void getMatchHome() {
		// GETs league match-home data for the stored team id. On a succ message with entries, it
		// labels and shows one league button per entry and redraws the entry at match_key. An
		// empty list, an exception inside the handler or a failed request hides all league
		// buttons, which leaves only the friendly-match one.
		OkRequestParams params=new OkRequestParams();
		params.put("team_id", PreferenceUtil.loadString(MyApplication.TEAM_ID, ""));
		OkHttpUtil.get("http://api.teamapp.example/league/saishihome", params, new OkHttpResponseStringHandler()
		{

			@Override
			public void onSuccess(int statusCode, Headers headers, String response)
			{
				super.onSuccess(statusCode, headers, response);
				try {
					MatchHomeBean mMatchHomeBean=JSON.parseObject(response,MatchHomeBean.class);
					if(mMatchHomeBean!=null)
					{
						String msg=mMatchHomeBean.getMsg();
						if(msg.equals("succ"))
						{
							if(mMatchHomeBean.getData()!=null)
							{
								mMatchHomeData=mMatchHomeBean.getData();
								// Sizes 1, 2 and 3 set the labels and visibility of one, two or
								// three buttons. Larger sizes match no inner branch, so only the
								// first button is made visible.
								if(mMatchHomeData.size()>0)
								{
									radiobutton_lnmatch.setVisibility(View.VISIBLE);
									if(mMatchHomeData.size()==1)
									{
										radiobutton_match3.setVisibility(View.GONE);
										radiobutton_match4.setVisibility(View.GONE);
										radiobutton_lnmatch.setVisibility(View.VISIBLE);
										radiobutton_lnmatch.setText(mMatchHomeData.get(0).getLeague_name());
									}
									else if(mMatchHomeData.size()==2)
									{
										radiobutton_lnmatch.setText(mMatchHomeData.get(0).getLeague_name());
										radiobutton_match3.setText(mMatchHomeData.get(1).getLeague_name());
										radiobutton_match3.setVisibility(View.VISIBLE);
										radiobutton_match4.setVisibility(View.GONE);
									}
									else if(mMatchHomeData.size()==3)
									{
										radiobutton_lnmatch.setText(mMatchHomeData.get(0).getLeague_name());
										radiobutton_match3.setText(mMatchHomeData.get(1).getLeague_name());
										radiobutton_match4.setText(mMatchHomeData.get(2).getLeague_name());
										radiobutton_match3.setVisibility(View.VISIBLE);
										radiobutton_match4.setVisibility(View.VISIBLE);
									}
									
									// Redraws the league the user last chose. This matters after a
									// league vote, because getVote calls this method again.
									initMatchData(mMatchHomeData,match_key);
								}
								else
								{
									radiobutton_match3.setVisibility(View.GONE);
									radiobutton_match4.setVisibility(View.GONE);
									radiobutton_lnmatch.setVisibility(View.GONE);
								}
							}
							else
							{
								ToastUtil.showToast(mActivity, msg);
							}
						}	
					}
				} catch (Exception e) {
					// Any exception while handling the reply, including one from initMatchData,
					// hides the league buttons in the same way a failed request does.
					radiobutton_match3.setVisibility(View.GONE);
					radiobutton_match4.setVisibility(View.GONE);
					radiobutton_lnmatch.setVisibility(View.GONE);
				}
			
			}
			@Override
			public void onFailure(int statusCode, Headers headers, Throwable throwable, String responseString, int type)
			{
				super.onFailure(statusCode, headers, throwable, responseString, type);
				radiobutton_match3.setVisibility(View.GONE);
				radiobutton_match4.setVisibility(View.GONE);
				radiobutton_lnmatch.setVisibility(View.GONE);

			}
			
			
		});
	
	}

	/**
	 * 获取我的球队信息
	 */
	private void getTeamInfo()
	{
        // Sends the player token and stored team id. Parsing, saving and rendering all happen
        // inside one try, so a failure there is only logged.
        OkRequestParams  params=new OkRequestParams();
		params.put("player_token", PreferenceUtil.loadString(MyApplication.PLAYER_TOKEN, ""));
        params.put("team_id", PreferenceUtil.loadString(MyApplication.TEAM_ID, ""));
        OkHttpUtil.get("https://api.teamapp.example/team/info", params, new OkHttpResponseStringHandler()
        {
        	@Override
        	public void onSuccess(int statusCode, Headers headers, String response) 
        	{
        		super.onSuccess(statusCode, headers, response);
    			// Both refresh views are completed on success and on failure alike, so a pull on
    			// either page always stops its spinner.
    			refresh_content_xinxi.onRefreshComplete();
    			refresh_content_gongneng.onRefreshComplete();
        		try 
        		{
					TeamInfoBean mTeamInfoBean=JSON.parseObject(response,TeamInfoBean.class);
					if(mTeamInfoBean!=null)
					{
						String msg=mTeamInfoBean.getMsg();
						// mData is replaced before the msg check, so even a non-succ payload
						// becomes the data that later click handlers read.
						mData=mTeamInfoBean.getData();
						if(msg.equals("succ"))
						{
							mLoadingLayout1.setVisibility(View.GONE);
							refresh_content_xinxi.setVisibility(View.VISIBLE);
							refresh_content_gongneng.setVisibility(View.VISIBLE);

							// LEVEL and POWER are saved before initTeamInfoData runs, because it
							// reads POWER back from preferences.
							PreferenceUtil.saveString(MyApplication.LEVEL, ""+mData.getLevel());
							PreferenceUtil.saveString(MyApplication.POWER, mData.getPower());
							initTeamInfoData();
						}
						else
						{
							ToastUtil.showToast(mActivity, msg);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Headers headers, Throwable throwable, String responseString, int type) 
			{
				super.onFailure(statusCode, headers, throwable, responseString, type);
				refresh_content_xinxi.onRefreshComplete();
    			refresh_content_gongneng.onRefreshComplete();
			}



		});

	}
	
    /**
     * 球队信息数据设置
     */
	private void initTeamInfoData()
	{
		// Pushes mData into both pages. The whole body sits in one try, so an exception midway
		// leaves every later view with its old values.
		try {
			String power=PreferenceUtil.loadString(MyApplication.POWER, "");
			// The apply panel shows when the stored power string contains the character 8
			// anywhere; both "8" and "18" qualify.
			if(power.contains("8"))
			{
				layout_apply_Gmatch.setVisibility(View.VISIBLE);
			}
			else
			{
				layout_apply_Gmatch.setVisibility(View.GONE);
			}
			// A positive count of pending join requests shows as a badge number. Zero shows a
			// plain arrow with no text.
			if(mData.getApply_join()>0)
			{
				tv_weidu_num.setBackgroundResource(R.drawable.weidu_num);
				tv_weidu_num.setText(""+mData.getApply_join());
			}
			else
			{
				tv_weidu_num.setBackgroundResource(R.drawable.right_arrow_new);
				tv_weidu_num.setText("");
			}
			//--------------友谊赛--报名赛------------
			if("0".equals(mData.getGrade()))
			{
				// Grade "0" means no entry. The apply button replaces the next-match panel and the
				// match tabs, and the rank line says so in larger text.
				layout_apply_button.setVisibility(View.VISIBLE);
				layout_next_match.setVisibility(View.GONE);
				radiogroup_match.setVisibility(View.GONE);
				iv_team_grade.setVisibility(View.GONE);
				tv_rank.setText("您还未报名比赛");
				tv_rank.setTextSize(18);
				
			}
			else
			{
				layout_apply_button.setVisibility(View.GONE);
				layout_next_match.setVisibility(View.VISIBLE);
				radiogroup_match.setVisibility(View.VISIBLE);
				// Grades 1, 2 and 8 each have their own header background and badge. Every other
				// grade uses the shared background, grades 3 to 7 pick one of five badges, and any
				// other value keeps the previous badge.
				if("1".equals(mData.getGrade()))//金
				{
					iv_header_bg.setImageResource(R.drawable.team_head_bg_jin_new);
					iv_team_grade.setImageResource(R.drawable.team_grade_jin_new);
				}
				else if("2".equals(mData.getGrade()))//银
				{
					iv_header_bg.setImageResource(R.drawable.team_head_bg_yin_new);
					iv_team_grade.setImageResource(R.drawable.team_grade_yin_new);
				}
				else if("8".equals(mData.getGrade()))//基础
				{
					iv_header_bg.setImageResource(R.drawable.team_head_bg_jichu_new);
					iv_team_grade.setImageResource(R.drawable.team_grade_jichu_new);
				}
				else //铜
				{
					iv_header_bg.setImageResource(R.drawable.team_head_bg_tong_new);
					if("3".equals(mData.getGrade()))
					{
						iv_team_grade.setImageResource(R.drawable.team_grade_tong_1_new);
					}
					else if("4".equals(mData.getGrade()))
					{
						iv_team_grade.setImageResource(R.drawable.team_grade_tong_2_new);
					}
					else if("5".equals(mData.getGrade()))
					{
						iv_team_grade.setImageResource(R.drawable.team_grade_tong_3_new);
					}
					else if("6".equals(mData.getGrade()))
					{
						iv_team_grade.setImageResource(R.drawable.team_grade_tong_4_new);
					}
					else if("7".equals(mData.getGrade()))
					{
						iv_team_grade.setImageResource(R.drawable.team_grade_tong_5_new);
					}

				}
				
			}
			
			
			// A null or empty logo falls back to the placeholder. Otherwise the relative logo path
			// is appended to the API host and loaded through the shared image loader.
			if (mData.getLogo() == null || mData.getLogo().length() == 0) 
        	{
             	iv_header.setImageResource(R.drawable.placeholder);
        	}
         	else 
        	{
	           	MyApplication.imageLoader.displayImage("http://api.teamapp.example"+mData.getLogo(), iv_header);
        	}
		
        	tv_apply_teamnum.setText(mData.getTeam_num()+"支队伍");
			tv_team_name.setText(mData.getTeam_name());
			tv_school.setText(mData.getUniversity());
			tv_captain_name.setText("队长："+mData.getCaptain_name());
			tv_manager_name.setText("经理："+mData.getManager_name());
			if(TextUtils.isEmpty(mData.getBbs()))
			{
				tv_bbs.setText("暂无公告");
			}
			else
			{
				tv_bbs.setText(mData.getBbs());
			}
			// Shown as current members over the limit, for example "12/20".
			tv_member_num.setText(mData.getMember()+"/"+mData.getMax_member());
			tv_user_fans.setText(mData.getFans()+"名粉丝");
			
			// The rank text is replaced only for a positive rank, so an entered but unranked team
			// keeps whatever tv_rank already showed.
			if(mData.getRank()>0)
			{
				tv_rank.setText("第"+mData.getRank()+"名");
			}
			
			try 
			{
				// Splits the level into tiers of five. The tier is ceil(level / 5), and the step
				// is level mod 5 with 0 shown as 5. Level 7 gives tier 2, Lv2; level 10 gives tier
				// 2, Lv5; level 11 gives tier 3, Lv1.
				int level=(int) Math.ceil(mData.getLevel()/5.0);
				int grade=mData.getLevel()%5==0?5:(mData.getLevel()%5);
				tv_team_level.setText(level+"段");
				tv_grade.setText("Lv"+grade);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// For match statuses 1 to 4, exactly one status panel is made visible and its timeline
			// tip is written. Any other status leaves the panels as they were.
			if(mData.getMatch_status()==1)
			{
				// Status 1 splits on isBaoji into two vote panels. Both show the rank out of the
				// match's team_num and the vote count, together with their own voting-period tip.
				if(mData.getMatch().isBaoji())
				{
					match_status_1_isbaoji.setVisibility(View.VISIBLE);
					match_status_1_nobaoji.setVisibility(View.GONE);
					match_status_2.setVisibility(View.GONE);
					match_status_3.setVisibility(View.GONE);
					match_status_4.setVisibility(View.GONE);

					tv_team_rank_isbaoji.setText(""+mData.getRank());
					tv_team_num_isbaoji.setText("/"+mData.getMatch().getTeam_num());
					tv_vote_num_isbaoji.setText(mData.getMatch().getVote_num());
					//显示对应比赛时间
					initStatus1TimeTip(tv_status_1_isbaoj_tip);
				}
				else
				{
					match_status_1_isbaoji.setVisibility(View.GONE);
					match_status_1_nobaoji.setVisibility(View.VISIBLE);
					match_status_2.setVisibility(View.GONE);
					match_status_3.setVisibility(View.GONE);
					match_status_4.setVisibility(View.GONE);
					tv_team_rank_nobaoji.setText(""+mData.getRank());
					tv_team_num_nobaoji.setText("/"+mData.getMatch().getTeam_num());
					tv_vote_num_nobaoji.setText(mData.getMatch().getVote_num());
					//显示对应比赛时间
					initStatus1TimeTip(tv_status_1_nobaoj_tip);
				}
			}
			else if(mData.getMatch_status()==2)//准备赛
			{
				match_status_1_isbaoji.setVisibility(View.GONE);
				match_status_1_nobaoji.setVisibility(View.GONE);
				match_status_2.setVisibility(View.VISIBLE);
				match_status_3.setVisibility(View.GONE);
				match_status_4.setVisibility(View.GONE);
				// Runs after the panels are set. It may set the visibility of panels 2 and 4
				// again, depending on the match type.
				initMatchStatus2();
				//显示对应比赛时间
				initStatus234TimeTip(tv_status_2_tip);
			}
			else if(mData.getMatch_status()==3)//比赛中
			{
				match_status_1_isbaoji.setVisibility(View.GONE);
				match_status_1_nobaoji.setVisibility(View.GONE);
				match_status_2.setVisibility(View.GONE);
				match_status_3.setVisibility(View.VISIBLE);
				match_status_4.setVisibility(View.GONE);
				initMatchStatus3();
				//显示对应比赛时间
				initStatus234TimeTip(tv_status_3_tip);
			}
			else if(mData.getMatch_status()==4)
			{
				match_status_1_isbaoji.setVisibility(View.GONE);
				match_status_1_nobaoji.setVisibility(View.GONE);
				match_status_2.setVisibility(View.GONE);
				match_status_3.setVisibility(View.GONE);
				match_status_4.setVisibility(View.VISIBLE);
				//显示对应比赛时间
				initStatus234TimeTip(tv_status_4_tip);
			}
			
			try 
			{
				String city_str="";
				// Scans every child of every top-level area for the team's city id, and the last
				// match wins. With no match the label shows only the suffix. A null mDataList
				// throws here and is caught, leaving the label unchanged.
				for(int i=0;i<mDataList.size();i++)
				{
					if(mDataList.get(i).getChild()!=null)
					{
						for(int j=0;j<mDataList.get(i).getChild().size();j++)
						{
							if(mDataList.get(i).getChild().get(j).getArea_id().equals(mData.getCity()))
							{
								city_str=mDataList.get(i).getChild().get(j).getArea_name();
							}
						}
					}
				}
				tv_match_area.setText(city_str+"赛区");
			} catch (Exception e) {
				e.printStackTrace();
			}

			
			try 
			{
				tv_match_changci.setText(mData.getMatch_num()+"/"+mData.getWin_num()+"/"+mData.getLose_num());
				// Win rate is wins / matches × 100 with two decimals, so 3 wins in 4 matches gives
				// 75.00%. Zero wins or zero matches short-circuits to a fixed 0.00% string, which
				// avoids dividing by zero.
				DecimalFormat df = new DecimalFormat("#.00");
				if(mData.getWin_num()==0||mData.getMatch_num()==0)
				{
					tv_match_shenglv.setText("0.00%");
				}
				else
				{
					Double f1= (double)mData.getWin_num()/(double)mData.getMatch_num() ;
					tv_match_shenglv.setText(df.format(f1*100)+"%");
				}
				tv_match_zongjinqiu.setText(mData.getJin_num()+"/"+mData.getShi_num());
				// Goals for and against per match use the same format: 5 goals in 4 matches gives
				// 1.25. Zero goals or zero matches give a plain 0.
				String junJin=(mData.getJin_num()==0||mData.getMatch_num()==0)?"0":df.format((double)mData.getJin_num()/(double)mData.getMatch_num());
				String junShi=(mData.getShi_num()==0||mData.getMatch_num()==0)?"0":df.format((double)mData.getShi_num()/(double)mData.getMatch_num());
				
				tv_match_junjinqiu.setText(junJin+"/"+junShi);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if(mData.getPhoto()!=null && mData.getPhoto().size()>0)
			{
				list_photo.setVisibility(View.VISIBLE);
				tv_no_photo.setVisibility(View.GONE);
				RvPhotoAdapter mRvPhotoAdapter=new RvPhotoAdapter(mData.getPhoto(), mActivity);
				list_photo.setAdapter(mRvPhotoAdapter);
			}
			else
			{
				list_photo.setVisibility(View.GONE);
				tv_no_photo.setVisibility(View.VISIBLE);
			}
		
			if(mData.getBadge()!=null && mData.getBadge().size()>0)
			{
				list_medal.setVisibility(View.VISIBLE);
				tv_no_medal.setVisibility(View.GONE);
				// The medal adapter gets isManager and the team name, the same values the medal
				// screen receives from onClick.
				RvMedalAdapter mRvMedalAdapter=new RvMedalAdapter(mData.getBadge(), mActivity,isManager,mData.getTeam_name());
				list_medal.setAdapter(mRvMedalAdapter);
			}
			else
			{
				list_medal.setVisibility(View.GONE);
				tv_no_medal.setVisibility(View.VISIBLE);
			}
			// A closed team hides the apply and next-match panels after every earlier visibility
			// choice, so this check must stay last.
			if(!mData.is_open())
			{
				layout_apply_Gmatch.setVisibility(View.GONE);
				layout_next_match.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		
	
	}
	/**
	 * 显示对应比赛时间_投票阶段时间轴
	 * @param tv
	 */
	private void initStatus1TimeTip(TextView tv) {
		// Writes the voting period from mData's begin and pause times. Both are second strings
		// scaled to milliseconds and formatted as weekday plus date. Parse failures are caught and
		// leave the text unchanged.
		try 
		{
			long begin_time=Long.valueOf(mData.getTime().getBegin())*1000;
			String begin_week=DateTimeUtil.getWeek(begin_time),begin_str=FormatTextUtil.dateFormat7(begin_time);
			
			long pause_time=Long.valueOf(mData.getTime().getPause())*1000;
			String pause_week=DateTimeUtil.getWeek(pause_time),pause_str=FormatTextUtil.dateFormat7(pause_time);
			
			tv.setText("投票阶段："+begin_week+begin_str+" ― "+pause_week+pause_str);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 显示对应比赛时间_准备阶段、比赛阶段
	 * @param tv
	 */
	private void initStatus234TimeTip(TextView tv)  {

		// The day after the pause time is the preparation period. While now is in [pause, pause +
		// 1 day), the tip spans pause to pause + 1 day. Once that day has passed and before the
		// end time, it spans pause + 1 day to end. For example, a pause at 10:00 shows preparation
		// text until 10:00 the next day. At any other time the tip keeps its previous text.
		try 
		{
			long pause_time=Long.valueOf(mData.getTime().getPause())*1000;
			String pause_week=DateTimeUtil.getWeek(pause_time),pause_str=FormatTextUtil.dateFormat7(pause_time);
			
			long end_time=Long.valueOf(mData.getTime().getEnd())*1000;
			String end_week=DateTimeUtil.getWeek(end_time),end_str=FormatTextUtil.dateFormat7(end_time);
			
			long now_timne=System.currentTimeMillis();
			// One day in milliseconds is 24 × 3600 × 1000 = 86,400,000, which fits in int before
			// widening to long.
			long one=24*3600*1000;
			String now_week=DateTimeUtil.getWeek(pause_time+one),now_str=FormatTextUtil.dateFormat7(pause_time+one);
			if(now_timne>=pause_time && now_timne<(pause_time+one))//准备阶段第一天
			{
				tv.setText("准备阶段："+pause_week+pause_str+" ― "+now_week+now_str);
			}
			else if(now_timne>(pause_time+one) && now_timne<end_time)//比赛阶段
			{
				tv.setText("比赛阶段："+now_week+now_str+" ― "+end_week+end_str);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	
	}

	/**
	 * 准备赛阶段数据化显示
	 */
	private void initMatchStatus2() {
		// Match types 1 and 2 both show the preparation panel and hide panel 4. Other or missing
		// types leave both as initTeamInfoData set them. The rest fills the opponent card from
		// mData.getMatch().
		if(mData.getMatch().getMatch_type()!=null)
		{
			if("1".equals(mData.getMatch().getMatch_type()))
			{
				match_status_4.setVisibility(View.GONE);
				match_status_2.setVisibility(View.VISIBLE);
			}
			else if("2".equals(mData.getMatch().getMatch_type()))
			{
				match_status_4.setVisibility(View.GONE);
				match_status_2.setVisibility(View.VISIBLE);
			}
		}

		tv_vs_name.setText(mData.getMatch().getTeam_name());
		tv_vs_school.setText(mData.getMatch().getUniversity());
		//-----------------------------------------------------
		if(mData.getMatch().getAddress()!=null && !TextUtils.isEmpty(mData.getMatch().getAddress()))
		{
			tv_vs_address.setText(mData.getMatch().getAddress());
		}
		else
		{
			tv_vs_address.setText("地点待定");
		}
		try 
		{
			 if (mData.getMatch().getLogo() == null || mData.getMatch().getLogo().length() == 0) 
        	 {
             	iv_vs_header.setImageResource(R.drawable.placeholder);
        	 }
         	 else
        	 {
	           	MyApplication.imageLoader.displayImage("http://api.teamapp.example"+mData.getMatch().getLogo(), iv_vs_header);
        	 }
			 
			if(mData.getMatch().getMatch_time()!=null && !TextUtils.isEmpty(mData.getMatch().getMatch_time()))
			{
				tv_vs_time.setText(FormatTextUtil.dateFormat3(Long.valueOf(mData.getMatch().getMatch_time())*1000));
			}
			else
			{
				tv_vs_time.setText("时间待定");

			}
			// Uses the same tier split as the own team, so opponent level 12 gives tier 3, Lv2.
			int vsLevel=(int) Math.ceil(mData.getMatch().getLevel()/5.0);
			int vsGrade=mData.getMatch().getLevel()%5==0?5:(mData.getMatch().getLevel()%5);
			tv_vs_team_level.setText(vsLevel+"段");
			tv_vs_grade.setText("Lv"+vsGrade);
		} catch (Exception e) {
			e.printStackTrace();
		}

         tv_vs_rank.setText("第"+mData.getMatch().getRank()+"名");
			// Uses the same grade-to-image mapping as the own team card, applied here to the
			// opponent's background and badge.
			if("1".equals(mData.getMatch().getGrade()))//金
			{
				iv_vs_header_bg.setImageResource(R.drawable.team_head_bg_jin_new);
				iv_vs_team_grade.setImageResource(R.drawable.team_grade_jin_new);
			}
			else if("2".equals(mData.getMatch().getGrade()))//银
			{
				iv_vs_header_bg.setImageResource(R.drawable.team_head_bg_yin_new);
				iv_vs_team_grade.setImageResource(R.drawable.team_grade_yin_new);
			}
			else if("8".equals(mData.getMatch().getGrade()))//基础
			{
				iv_vs_header_bg.setImageResource(R.drawable.team_head_bg_jichu_new);
				iv_vs_team_grade.setImageResource(R.drawable.team_grade_jichu_new);
			}
			else //铜
			{
				iv_vs_header_bg.setImageResource(R.drawable.team_head_bg_tong_new);
				if("3".equals(mData.getMatch().getGrade()))
				{
					iv_vs_team_grade.setImageResource(R.drawable.team_grade_tong_1_new);
				}
				else if("4".equals(mData.getMatch().getGrade()))
				{
					iv_vs_team_grade.setImageResource(R.drawable.team_grade_tong_2_new);
				}
				else if("5".equals(mData.getMatch().getGrade()))
				{
					iv_vs_team_grade.setImageResource(R.drawable.team_grade_tong_3_new);
				}
				else if("6".equals(mData.getMatch().getGrade()))
				{
					iv_vs_team_grade.setImageResource(R.drawable.team_grade_tong_4_new);
				}
				else if("7".equals(mData.getMatch().getGrade()))
				{
					iv_vs_team_grade.setImageResource(R.drawable.team_grade_tong_5_new);
				}

			}
	
	}

	/**
	 * 比赛阶段数据化显示
	 */
	private void initMatchStatus3() {
		// Places the own team on the host or the guest side, depending on whether its team id
		// equals the match's host_id. It then mirrors logos, grade backgrounds and names to match.
		if(mData.getTeam_id().equals(mData.getMatch().getHost_id()))//本方为主队
		{
			 if (mData.getLogo() == null || mData.getLogo().length() == 0) 
        	 {
             	iv_host_header.setImageBitmap(MyBitmapUtils.readBitMap(mActivity, R.drawable.placeholder));
        	 }
         	 else {
	           	MyApplication.imageLoader.displayImage("http://api.teamapp.example"+mData.getLogo(), iv_host_header);
        	}
			if (mData.getMatch().getLogo() == null || mData.getMatch().getLogo().length() == 0) 
        	{
             	iv_guest_header.setImageBitmap(MyBitmapUtils.readBitMap(mActivity, R.drawable.placeholder));
        	 }
         	else {
	           	MyApplication.imageLoader.displayImage("http://api.teamapp.example"+mData.getMatch().getLogo(), iv_guest_header);
        	}
			if(mData.getGrade()!=null && !TextUtils.isEmpty(mData.getGrade()))
			{
			if("1".equals(mData.getGrade()))//金
			{
				iv_host_grade.setImageResource(R.drawable.team_head_bg_jin_new);
			}
			else if("2".equals(mData.getGrade()))//银
			{
				iv_host_grade.setImageResource(R.drawable.team_head_bg_yin_new);
			}
			else if("8".equals(mData.getGrade()))//基础
			{
				iv_host_grade.setImageResource(R.drawable.team_head_bg_jichu_new);
			}
			else //铜
			{
				iv_host_grade.setImageResource(R.drawable.team_head_bg_tong_new);
			}
			}
			if(mData.getMatch().getGrade()!=null && !TextUtils.isEmpty(mData.getMatch().getGrade()))
			{
			if("1".equals(mData.getMatch().getGrade()))//金
			{
				iv_guest_grade.setImageResource(R.drawable.team_head_bg_jin_new);
			}
			else if("2".equals(mData.getMatch().getGrade()))//银
			{
				iv_guest_grade.setImageResource(R.drawable.team_head_bg_yin_new);
			}
			else if("8".equals(mData.getMatch().getGrade()))//基础
			{
				iv_guest_grade.setImageResource(R.drawable.team_head_bg_jichu_new);
			}
			else //铜
			{
				iv_guest_grade.setImageResource(R.drawable.team_head_bg_tong_new);
			}

			}

			tv_host_name.setText(mData.getTeam_name());
			tv_guest_name.setText(mData.getMatch().getTeam_name());
			// As host, the own team sees the success image when the host score is above the guest
			// score, and the fail image otherwise.
			if(mData.getMatch().getHost()>mData.getMatch().getGuest())
			{
				iv_is_jinji_succ.setImageResource(R.drawable.team_baoji_succ);
			}
			else
			{
				iv_is_jinji_succ.setImageResource(R.drawable.team_baoji_fail);
			}
		}
		else//本方为客队
		{
			
			if (mData.getLogo() == null || mData.getLogo().length() == 0) 
        	{
             	iv_guest_header.setImageBitmap(MyBitmapUtils.readBitMap(mActivity, R.drawable.placeholder));
        	}
         	else 
        	{
	           	MyApplication.imageLoader.displayImage("http://api.teamapp.example"+mData.getLogo(), iv_guest_header);
        	}
			if (mData.getMatch().getLogo() == null || mData.getMatch().getLogo().length() == 0) 
        	{
             	iv_host_header.setImageBitmap(MyBitmapUtils.readBitMap(mActivity, R.drawable.placeholder));
        	 }
         	else 
        	{
	           	MyApplication.imageLoader.displayImage("http://api.teamapp.example"+mData.getMatch().getLogo(), iv_host_header);
        	}
			if(mData.getGrade()!=null && !TextUtils.isEmpty(mData.getGrade()))
			{
			if("1".equals(mData.getGrade()))//金
			{
				iv_guest_grade.setImageResource(R.drawable.team_head_bg_jin_new);
			}
			else if("2".equals(mData.getGrade()))//银
			{
				iv_guest_grade.setImageResource(R.drawable.team_head_bg_yin_new);
			}
			else if("8".equals(mData.getGrade()))//基础
			{
				iv_guest_grade.setImageResource(R.drawable.team_head_bg_jichu_new);
			}
			else //铜
			{
				iv_guest_grade.setImageResource(R.drawable.team_head_bg_tong_new);
			}
			}
			if(mData.getMatch().getGrade()!=null && !TextUtils.isEmpty(mData.getMatch().getGrade()))
			{
			if("1".equals(mData.getMatch().getGrade()))//金
			{
				iv_host_grade.setImageResource(R.drawable.team_head_bg_jin_new);
			}
			else if("2".equals(mData.getMatch().getGrade()))//银
			{
			   iv_host_grade.setImageResource(R.drawable.team_head_bg_yin_new);
			}
			else if("8".equals(mData.getMatch().getGrade()))//基础
			{
			   iv_host_grade.setImageResource(R.drawable.team_head_bg_jichu_new);
			}
			else //铜
			{
			   iv_host_grade.setImageResource(R.drawable.team_head_bg_tong_new);
			}
			}


			tv_guest_name.setText(mData.getTeam_name());
			tv_host_name.setText(mData.getMatch().getTeam_name());
			// As guest, a higher host score means the own team lost, so this branch uses the
			// opposite image order from the host branch and draws from the jinji images.
			if(mData.getMatch().getHost()>mData.getMatch().getGuest())
			{
				iv_is_jinji_succ.setImageResource(R.drawable.team_jinji_fail);
			}
			else
			{
				iv_is_jinji_succ.setImageResource(R.drawable.team_jinji_succ);
			}
		}
		// Scores and place are written the same way for both sides. The time is written only when
		// present; otherwise the earlier text stays.
		tv_host_point.setText(""+mData.getMatch().getHost());
		tv_guest_point.setText(""+mData.getMatch().getGuest());
		tv_place.setText(mData.getMatch().getAddress());
		if(mData.getMatch().getMatch_time()!=null && !TextUtils.isEmpty(mData.getMatch().getMatch_time()))
		{
			tv_time.setText(FormatTextUtil.dateFormat3(Long.valueOf(mData.getMatch().getMatch_time())*1000));
		}
	
	}

	/**
	 * Unregisters the refresh receiver that onCreateView registered, so it does not outlive the
	 * view.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		BroadcastKeys.unregisterReceiver(mActivity, mBroadcastReceiver);
	}

	/**
	 * Shared by both pull-to-refresh pages. It sets the last-updated label on the pulled view and
	 * reloads team info and league data, and getTeamInfo's callbacks finish the refresh on both
	 * views. The team list is not reloaded here.
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		String label = mActivity.getString(
				R.string.xlistview_header_last_time,
				new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.CHINA)
						.format(new Date(System
								.currentTimeMillis())));

        // Update the LastUpdatedLabel
        refreshView.getLoadingLayoutProxy()
               .setLastUpdatedLabel(label);
        getTeamInfo();
        getMatchHome();
	}
  

    /**
     * 投票
     * @param num
     * @param mDialog
     * @param totleVote
     */
    private void getVoteDate(final int num,final Dialog mDialog,final int  totleVote){
    	// Friendly-match vote: POSTs num votes for the stored team. On a succ message it stores
    	// totleVote - num as the remaining tickets (10 held and 3 cast leaves 7), reloads team
    	// info to refresh the counters and closes the dialog. A non-succ message or a network
    	// failure also closes it.
    	RequestParams params=new RequestParams();
    	params.addBodyParameter("player_token", PreferenceUtil.loadString(MyApplication.PLAYER_TOKEN, ""));
    	params.addBodyParameter("team_id", PreferenceUtil.loadString(MyApplication.TEAM_ID, ""));
    	params.addBodyParameter("num", num+"");
    	HttpUtils httpUtils=new HttpUtils();
    	httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.teamapp.example/league/vote", params, new RequestCallBack<String>() {

    		@Override
    		public void onSuccess(ResponseInfo<String> responseInfo) 
    		{
    			try
    			{
    				JSONObject object=new JSONObject(responseInfo.result);
    				String msg=object.getString("msg");
    				if(msg.equals("succ"))
    				{

    					ToastUtil.showToast(mActivity, "投票成功！");
    					PreferenceUtil.saveInt(MyApplication.NOW_TICKET, totleVote-num);
    					getTeamInfo();
    					mDialog.dismiss();		
    				}
    				else
    				{
    					ToastUtil.showToast(mActivity, msg);
    					mDialog.dismiss();		

    				}
    			} catch (JSONException e) {
    				e.printStackTrace();
    			}
    		}

    		@Override
    		public void onFailure(HttpException error, String message) {
    			mDialog.dismiss();
    		}
    	});
    }
	
    /**
     * 获取地区列表
     */
    private void getAreaJson()
    {
    	// try-with-resources closes the stream on every path. The buffer is sized by available()
    	// and filled by readFully, then decoded as UTF-8 and parsed with fastjson. Any error is
    	// swallowed and leaves mDataList null.
    	try (InputStream is=getResources().openRawResource(R.raw.area))
        {
       		byte[] buffer=new byte[is.available()];
        	new DataInputStream(is).readFully(buffer);
        	String json= new String(buffer,"utf-8");
        	AreaBean areaBean = JSON.parseObject(json, AreaBean.class);
        	mDataList=areaBean.getData();
        }
        catch (Exception e) 
        {
        	
        }
    }
    
	//复活赛投票
	class PriseOnclicListenerLn implements View.OnClickListener
	{
		public Context mContext;
	    private DialogLinearLayoutVote mLayout;
	    private Dialog mDialog;
	    /**
	     * Ticket count read from preferences on each click and handed to getVote as the base for
	     * the remainder.
	     */
	    private int totleVote=0;
	    /**
	     * League entry captured when the button was last rebound. Its league id and round go into
	     * the vote request.
	     */
	    private MatchHomeBean.DataEntity mMatchHomeDataBean;
	    
	    public PriseOnclicListenerLn(Context context,MatchHomeBean.DataEntity mMatchHomeDataBean){
	            mContext=context; 
	            this.mMatchHomeDataBean=mMatchHomeDataBean;

	    }
	    @Override
	    public void onClick(View v) {

           mLayout = (DialogLinearLayoutVote) LayoutInflater.from(mContext).inflate(R.layout.dialog_vote, null);
           mDialog = new Dialog(mContext,R.style.TransparentAlertDialog);
           mDialog.setContentView(mLayout);
           mDialog.setCancelable(true);
           mDialog.setCanceledOnTouchOutside(true);
           Window window = mDialog.getWindow();
           window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
           // The dialog is shown only when the stored ticket count is positive; otherwise a toast
           // is shown. The vote listener is attached in both cases.
           totleVote=PreferenceUtil.loadInt(MyApplication.NOW_TICKET, 0);
           if(totleVote>0)
           {
        	   mLayout.setHasVote(totleVote);
        	   mDialog.show();
           }
           else
           {
        	   ToastUtil.showToast(mContext,"目前您拥有的票数为零！");
           }
           
           mLayout.setOnVoteListener(new DialogLinearLayoutVote.OnVoteListener() {
			
			@Override
			public void onSelected(int vote) 
			{
				// The chosen count goes to getVote together with this dialog, so the request's
				// callbacks can dismiss it.
				getVote(mDialog,vote,totleVote,mMatchHomeDataBean);
			}
			
			@Override
			public void cancel() {
				mDialog.dismiss();
			}
		});
	        
	    
    }
}

	/**
	 * League vote: GETs with the token, league id, round, team id and the count. On a succ message
	 * it stores totleVote - vote as the remaining tickets (5 held and 2 cast leaves 3) and reloads
	 * match-home data, which redraws the league at match_key. Every outcome, a malformed reply
	 * included, dismisses the dialog.
	 */
	private void getVote(final Dialog mDialog,final int vote, final int totleVote, MatchHomeBean.DataEntity mMatchHomeDataBean) {
		OkRequestParams params=new OkRequestParams();
		params.put("player_token", PreferenceUtil.loadString(MyApplication.PLAYER_TOKEN, ""));
		params.put("league_id", mMatchHomeDataBean.getLeague_id());
		params.put("round", mMatchHomeDataBean.getRound());
		params.put("team_id", PreferenceUtil.loadString(MyApplication.TEAM_ID, ""));
		params.put("num", vote);
		OkHttpUtil.get("https://api.teamapp.example/league/saishivote", params, new OkHttpResponseStringHandler()
		{
			@Override
			public void onSuccess(int statusCode, Headers headers, String response) 
			{
				super.onSuccess(statusCode, headers, response);
				try {
					JSONObject object=new JSONObject(response);
					String msg=object.getString("msg");
    				if(msg.equals("succ"))
    				{
    					ToastUtil.showToast(mActivity, "投票成功！");
    					PreferenceUtil.saveInt(MyApplication.NOW_TICKET, totleVote-vote);
    					getMatchHome();
    					mDialog.dismiss();		
    				}
    				else
    				{
    					ToastUtil.showToast(mActivity, msg);
    					mDialog.dismiss();		

    				}
				} catch (JSONException e) {
					e.printStackTrace();
					mDialog.dismiss();		

				}
			}
			@Override
			public void onFailure(int statusCode, Headers headers, Throwable throwable, String responseString, int type) {
				super.onFailure(statusCode, headers, throwable, responseString, type);
    			mDialog.dismiss();		

			}
		});
		
	}
   /**
    * Friendly-match vote button handler. It follows the same dialog flow as the league handler but
    * holds no league entry, so the chosen count goes to getVoteDate for the stored team.
    */
   class PriseOnclicListener implements View.OnClickListener
   {
      public Context mContext;
      private DialogLinearLayoutVote mLayout;
      private Dialog mDialog;
      private int totleVote=0;
      
      public PriseOnclicListener(Context context){
              mContext=context; 

      }
      @Override
      public void onClick(View v) {

             mLayout = (DialogLinearLayoutVote) LayoutInflater.from(mContext).inflate(R.layout.dialog_vote, null);
             mDialog = new Dialog(mContext,R.style.TransparentAlertDialog);
             mDialog.setContentView(mLayout);
             mDialog.setCancelable(true);
             mDialog.setCanceledOnTouchOutside(true);
             Window window = mDialog.getWindow();
             window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
             totleVote=PreferenceUtil.loadInt(MyApplication.NOW_TICKET, 0);
             if(totleVote>0)
             {
          	   mLayout.setHasVote(totleVote);
          	   mDialog.show();
             }
             else
             {
          	   ToastUtil.showToast(mContext,"目前您拥有的票数为零！");
             }
             
             mLayout.setOnVoteListener(new DialogLinearLayoutVote.OnVoteListener() {
    			
    			@Override
    			public void onSelected(int vote) 
    			{
    				// The totleVote read at click time becomes the base for the remaining-ticket
    				// count saved after a successful vote.
    				getVoteDate(vote,mDialog,totleVote);
    			}
    			
    			@Override
    			public void cancel() {
    				mDialog.dismiss();
    			}
    		});
      }

}
}
