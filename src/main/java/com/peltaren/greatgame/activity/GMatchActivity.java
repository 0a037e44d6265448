/*
 * Runs a two-page match lobby. Page 0 lists league groups (grades) for the chosen city, and page 1
 * lists matches in pages, with a search field. On start the city list is fetched. Once a city is
 * known, from saved preferences or the first entry, both pages are requested over HTTP POST, and
 * each JSON reply is parsed into beans and fed to animated list adapters. The fields city, search
 * and pageno hold the shared request state: the city popup, searching, refreshing, loading more
 * and the match_change broadcast each reset or advance them and then send new requests. Row clicks
 * pass through a click gate that a Handler reopens, and they open a report or schedule screen.
 */
package com.peltaren.greatgame.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.peltaren.greatgame.R;
import com.peltaren.greatgame.adapter.HisMatchAdapter;
import com.peltaren.greatgame.adapter.MatchGradeAdapter;
import com.peltaren.greatgame.adapter.MyPagerAdapter;
import com.peltaren.greatgame.adapter.SelectCityAdapter;
import com.peltaren.greatgame.base.BaseActivity;
import com.peltaren.greatgame.bean.HisMatchBean;
import com.peltaren.greatgame.bean.MatchGradeBean;
import com.peltaren.greatgame.bean.SelectCityBean;
import com.peltaren.greatgame.main.MyApplication;
import com.peltaren.greatgame.utils.BroadcastKeys;
import com.peltaren.greatgame.utils.HideKeyBoardUtils;
import com.peltaren.greatgame.utils.JsonUtils;
import com.peltaren.greatgame.utils.PreferenceUtil;
import com.peltaren.greatgame.utils.ScreenUtil;
import com.peltaren.greatgame.utils.ToastUtil;
import com.peltaren.greatgame.view.BaseMenuViewPager;
import com.peltaren.greatgame.view.XListView;
import com.nhaarman.listviewanimations.swinginadapters.prepared.ScaleInAnimationAdapter;
import com.lemon.android.animation.LemonAnimationUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 比赛大厅
 */
public class GMatchActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener,
		View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener, MatchGradeAdapter.OnRecycleClickListener {

	/**
	 * Holds grade groups of mixed types (DataEntityONE, TWO, THREE or DataEntity) in the fixed key
	 * order one to eight, skipping empty groups. When it is null or empty, selecting the grades
	 * tab fetches it again.
	 */
	private List mGradeList;
	private List<SelectCityBean.DataEntity> mCityList;
	/**
	 * Rows of the schedule list. Page 1 replaces this list; later pages append to it and then
	 * notify mMatchAdapter, which was built from it.
	 */
	private List<HisMatchBean.DataEntity.InfoEntity> mMatchList;


	private RadioButton radioButton_01, radioButton_02;

	/**赛事积分*/
	private XListView mSaijiListView;
	/**赛程*/
	private XListView mSaichengListView;
	/**
	 * Grade codes "1" to "8" kept in step with mGradeList, so index i of both lists describes the
	 * same group. Row clicks send an entry of this list as the "grade" extra.
	 */
	private ArrayList<String> mGrade;
	/**
	 * Page 0 holds the grades list and page 1 the schedule list; every getCurrentItem check in
	 * this class relies on that order.
	 */
	private BaseMenuViewPager mViewPager;
	private RadioGroup mRadioGroup;
	private LinearLayout mLoadingLayout1,mLoadingLayout2;

	private LinearLayout mPopLayout, layout_search;
	private ListView mPopcityList;
	private PopupWindow popupWindow,popupWindowSearch;
	/**
	 * Area id sent as the city parameter. It stays empty until the city list loads, and onRefresh
	 * uses that emptiness to retry the city request.
	 */
	private String city = "";

	private LinearLayout mLayoutNodata1;
	private LinearLayout mLayoutNodata2;
	/**
	 * Last parsed schedule reply. onCheckedChanged treats null as "schedule not loaded yet", and
	 * picking a city sets it back to null.
	 */
	private HisMatchBean mHisMatchBean;

	private SelectCityAdapter mCityAdapter;
	private HisMatchAdapter mMatchAdapter;

	/**
	 * 搜索
	 */
	private Button mSearchCloseButton;
	private EditText mInputEditText;
	/**
	 * Keyword sent with every schedule request; an empty string is sent when no search is active.
	 */
	private String search = "";
	// 获取数据的第几页
	private int pageno = 1;
	
	/**
	 * Delay in milliseconds before the click gate reopens, passed to sendEmptyMessageDelayed.
	 */
	private static final int MSG_CLICK_DURATION = 2000;
	private static final int MSG_CLICK = 20160408;
	
	/**
	 * Click gate shared by onItemClick and onRecycleClick. A click closes it and MSG_CLICK reopens
	 * it after MSG_CLICK_DURATION, so a second tap on either list within 2000 ms is ignored.
	 */
	private Boolean mCanClickBoolean = true;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mHandler != null) {
				switch (msg.what) {

				case MSG_CLICK:
					mCanClickBoolean = true;
					break;

				default:
					break;
				}
			}
		}
	};

	@Override
	protected void initHead() {
		tv_head_title.setBackgroundResource(R.drawable.header_title_match);
		tv_head_right.setVisibility(View.VISIBLE);
		ib_head_left.setVisibility(View.GONE);
		tv_head_right.setText("公告");
		// The city selector icon stays invisible until initCityListData shows it together with the
		// city name.
		iv_select.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_gmatch);
		// The receiver reacts to match_change by reloading the city; onDestroy unregisters it.
		BroadcastKeys.registerReceiver(mContext, mBroadcastReceiver, "com.peltaren.greatgame.match_change");
	}

	@Override
	protected void findViewById() {
		initViewPager();
		initPopwindow();
		initPopwindowSearch();
	}

	@Override
	protected void setUpView() {
		// Starts the load chain: cities first, then initCityListData requests grades and matches
		// once a city id exists.
		getSelectCity();
	}

	@Override
	protected void setListener() {
		mRadioGroup.setOnCheckedChangeListener(this);
		mViewPager.setOnPageChangeListener(this);
		// With only two pages, a limit of 1 keeps both list pages alive while swiping.
		mViewPager.setOffscreenPageLimit(1);
		tv_head_left.setOnClickListener(this);
		tv_head_right.setOnClickListener(this);
		// Touching the schedule list hides the keyboard and the search popup. Returning false
		// leaves the touch to the list, so it still scrolls and takes item clicks.
		mSaichengListView.setOnTouchListener(new View.OnTouchListener() {
		    public boolean onTouch(View v, MotionEvent event) {
				//隐藏软键盘
				HideKeyBoardUtils.forceHideKeyBoard(mContext, v);
				//隐藏popwindow
				closePopupWindowSearch();
		      return false;
		    }
		});
		// Touching the search field opens the keyboard and shows the search popup under
		// layout_search. Returning false lets the field still take focus and place the cursor.
		mInputEditText.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				//打开软键盘
				HideKeyBoardUtils.forceShowKeyBoard(mContext, v);
				//显示popwindow
				showPopupWindowSearch(layout_search);
			  return false;
			}
		});
		mInputEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s != null && s.length() != 0) {
					mSearchCloseButton.setVisibility(View.VISIBLE);
				} else {
					mSearchCloseButton.setVisibility(View.INVISIBLE);
					
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only emptying the field sends a request; typing does not. A keyword is sent only
				// from the editor action below.
				if (s != null && s.length() != 0) {
					
				} else {
					mSearchCloseButton.setVisibility(View.INVISIBLE);
					search = "";
					pageno = 1;
					getMatch(pageno, city, search);
					HideKeyBoardUtils.forceHideKeyBoard(mContext, mInputEditText);
				}
			}

		});
		// 搜索键的点击监听事件
		mInputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean b = false;
				// Reacts to the keyboard's search action or a hardware Enter key. event can be
				// null when the action comes from the soft keyboard, hence the null check.
				if(actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					String mKeyword = mInputEditText.getText().toString().trim();
					// The keyword is trimmed first, so "  ab " searches for "ab" and
					// whitespace-only input clears the search. Both branches restart at page 1.
					if (mKeyword.length() != 0) {
						search = mKeyword;
						pageno = 1;
						getMatch(pageno, city, search);
					} else {
						search = "";
						pageno = 1;
						getMatch(pageno, city, search);
					}
					HideKeyBoardUtils.forceHideKeyBoard(mContext, mInputEditText);
					// Returning true marks the action as handled; other actions return false and
					// keep their default behaviour.
					b = true;
				}
				return b;
			}
		});
	}

	@Override
	protected void onClickEvent(View view) {
		switch (view.getId()) {
			// Toggles the city popup. The select icon switches to its open image here, and
			// closePopupWindow restores it. The search popup and keyboard are closed either way.
			case R.id.tv_head_left:
				if (popupWindow != null) {
					if (!popupWindow.isShowing()) {
						showPopupWindow(view);
						iv_select.setImageResource(R.drawable.iv_select_off);
					} else {
						closePopupWindow();
					}
				}
				closePopupWindowSearch();
				HideKeyBoardUtils.forceHideKeyBoard(mContext, mInputEditText);
				break;
			case R.id.tv_head_right:
				/**公告*/
				closePopupWindowSearch();
				Intent intent = new Intent();
				// The notice list receives the current area id, which is still empty if the cities
				// have not loaded.
				intent.putExtra("city", city);
				intent.setClass(mContext, NoticeListActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.in_to_right, R.anim.out_to_left);
				
				break;
			case R.id.btnSearchClose:
				// setText(null) fires the TextWatcher, whose afterTextChanged already clears
				// search, sets pageno to 1 and requests the schedule. The call below then requests
				// again with that same pageno.
				mInputEditText.setText(null);
				search = "";
				getMatch(pageno, city, search);
				break;
		}
	}

	private void initViewPager() {
		mViewPager = (BaseMenuViewPager) findViewById(R.id.match_pager);
		mRadioGroup = (RadioGroup) findViewById(R.id.matchhall_head_radiogroup);
		radioButton_01 = (RadioButton) findViewById(R.id.matchhall_radiobutton_01);
		radioButton_02 = (RadioButton) findViewById(R.id.matchhall_radiobutton_02);
		LayoutInflater inflater = getLayoutInflater();
		// The order in which views are added fixes the page indices: grades at 0, schedule at 1.
		List<View> viewList = new ArrayList<View>();

		// 赛事
		RelativeLayout mLinearLayout2 = (RelativeLayout) inflater.inflate(R.layout.pager_item_saiji, null);
		mLoadingLayout2 = (LinearLayout) mLinearLayout2.findViewById(R.id.loading_linear_layout);
		// The grades page starts with its loading view shown and pull-to-load-more off, because
		// grades arrive in one unpaged reply.
		mLoadingLayout2.setVisibility(View.VISIBLE);
		mLayoutNodata2 = (LinearLayout) mLinearLayout2.findViewById(R.id.nodata_layout);
		TextView mNodataTxt2 = (TextView) mLinearLayout2.findViewById(R.id.nodata_txt);
		mNodataTxt2.setText("目前还没有比赛哦~");
		mSaijiListView = (XListView) mLinearLayout2.findViewById(R.id.base_listview);
		mSaijiListView.setOverScrollMode(View.OVER_SCROLL_NEVER);

		mSaijiListView.setNeedFootBlack(true);
		mSaijiListView.setXListViewListener(this);
		mSaijiListView.setOnItemClickListener(this);
		mSaijiListView.setPullLoadEnable(false);
		viewList.add(mLinearLayout2);

		// 赛程
		RelativeLayout mLinearLayout1 = (RelativeLayout) inflater.inflate(R.layout.pager_item_saicheng, null);
		// The schedule page also starts with its loading view shown. getMatch turns its
		// pull-to-load-more on or off after each page arrives.
		mLoadingLayout1 = (LinearLayout) mLinearLayout1.findViewById(R.id.loading_linear_layout);
		mLoadingLayout1.setVisibility(View.VISIBLE);
		mLayoutNodata1 = (LinearLayout) mLinearLayout1.findViewById(R.id.nodata_layout);
		mSaichengListView = (XListView) mLinearLayout1.findViewById(R.id.base_listview);
		mSaichengListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mSaichengListView.setNeedFootBlack(true);
		mSaichengListView.setXListViewListener(this);
		mSaichengListView.setOnItemClickListener(this);
		layout_search = (LinearLayout)mLinearLayout1.findViewById(R.id.layout_search);
		mSearchCloseButton = (Button) mLinearLayout1.findViewById(R.id.btnSearchClose);
        mSearchCloseButton.setOnClickListener(this);
		mInputEditText = (EditText) mLinearLayout1.findViewById(R.id.etInput);
		mInputEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		viewList.add(mLinearLayout1);

		mViewPager.setAdapter(new MyPagerAdapter(viewList));
		mViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
	}

	/**
	 * 选择城市popwindow
	 */
	private void initPopwindow() {

		View view = LayoutInflater.from(mContext).inflate(R.layout.popwindow_select_city, null, false);

		mPopLayout = (LinearLayout) view.findViewById(R.id.layout_pop);
		mPopcityList = (ListView) view.findViewById(R.id.lv_pop_city);
	
		int width = ScreenUtil.getScreenWidth(mContext);
		int hight = ScreenUtil.getScreenHeight(mContext);
		// Sized to the full screen width and height, and shown as a drop-down under the clicked
		// header view.
		popupWindow = new PopupWindow(view, width, hight);
		popupWindow.setAnimationStyle(R.style.AnimationFadeBottom);
	}

	/**
	 * 显示---选择城市popwindow
	 * 
	 * @param anchor
	 */
	private void showPopupWindow(View anchor) {
		if (popupWindow != null) {
			popupWindow.showAsDropDown(anchor);
		}
	}

	/**
	 * Null-safe check used by closePopupWindow, so closing a popup that was never shown does
	 * nothing.
	 */
	public boolean isPopShowing() {
		if (popupWindow != null && popupWindow.isShowing()) {
			return true;
		}
		return false;
	}

	/**
	 * 关闭---选择城市popwindow
	 */
	public void closePopupWindow() {
		if (isPopShowing()) {
			popupWindow.dismiss();
			iv_select.setImageResource(R.drawable.iv_select);
		}
	}
	
	
	/**
	 * 搜索popwindow
	 */
	private void initPopwindowSearch() {

		View view = LayoutInflater.from(mContext).inflate(R.layout.popwindow_search, null, false);
	
		int width = ScreenUtil.getScreenWidth(mContext);
		// Full screen width, with height wrapping its layout; it is shown under layout_search when
		// the search field is touched.
		popupWindowSearch = new PopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindowSearch.setAnimationStyle(R.style.AnimationFadeAlpha);
	}

	/**
	 * 显示---搜索popwindow
	 * 
	 * @param anchor
	 */
	private void showPopupWindowSearch(View anchor) {
		if (popupWindowSearch != null) {
			popupWindowSearch.showAsDropDown(anchor);
		}
	}

	public boolean isPopShowingSearch() {
		if (popupWindowSearch != null && popupWindowSearch.isShowing()) {
			return true;
		}
		return false;
	}

	/**
	 * 关闭---搜索popwindow
	 */
	public void closePopupWindowSearch() {
		if (isPopShowingSearch()) {
			popupWindowSearch.dismiss();
		}
	}

	//获取所在的城市
	private void getSelectCity() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("level", "2");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.example/suggest/area", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// On a network failure both pages stop showing loading and any pull-refresh in
				// progress ends. city is left as it was, so a refresh while it is empty retries
				// this request.
				ToastUtil.showToast(mContext, arg1);
				mLoadingLayout1.setVisibility(View.GONE);
				mLoadingLayout2.setVisibility(View.GONE);
				mSaijiListView.stopRefresh();
				mSaichengListView.stopRefresh();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				SelectCityBean mSelectCityBean = JSON
						.parseObject(responseInfo.result, SelectCityBean.class);
				if (mSelectCityBean != null) {
					String msg = mSelectCityBean.getMsg();
					// Only msg "succ" with a non-empty list moves on to initCityListData. An empty
					// list leads to nothing further, so both loading views stay shown.
					if (msg.equals("succ")) {
						mCityList = mSelectCityBean.getData();
						if (mCityList != null && mCityList.size() > 0) {
							initCityListData();
						} 
					} else {
						ToastUtil.showToast(mContext, msg);
						mLoadingLayout1.setVisibility(View.GONE);
						mLoadingLayout2.setVisibility(View.GONE);
						mSaijiListView.stopRefresh();
						mSaichengListView.stopRefresh();
					}
				}
			}
		});
	}
	
	private void initCityListData() {
		tv_head_left.setVisibility(View.VISIBLE);
		iv_select.setVisibility(View.VISIBLE);
		// A saved area id and name take priority. Otherwise entry 0 of the list supplies both the
		// id and the label.
		String area_name = PreferenceUtil.loadString(MyApplication.AREA_NAME, "");
		String area_id = PreferenceUtil.loadString(MyApplication.AREA_ID, "");
		if (!TextUtils.isEmpty(area_name) && !TextUtils.isEmpty(area_id)) {
			tv_head_left.setText(area_name);
			city = area_id;
		} else {
			city = mCityList.get(0).getArea_id();
			tv_head_left.setText(mCityList.get(0).getArea_name());
		}
		
		// Both pages are requested here whatever page is visible, using the current pageno and
		// search.
		getGrade(city);
		getMatch(pageno, city, search);
		
		mCityAdapter = new SelectCityAdapter(mContext, mCityList);
		mPopcityList.setAdapter(mCityAdapter);
		// Highlights the saved position, defaulting to 0. That matches the default city chosen
		// above when nothing was saved.
		mCityAdapter.setSelectItem(PreferenceUtil.loadInt(MyApplication.AREA_POSITION, 0));
		mCityAdapter.setOnItemClickListener(new SelectCityAdapter.OnItemClickListener() {
			
			@Override
			public void onItemClick(SelectCityBean.DataEntity item, int position) {
				mCityAdapter.setSelectItem(position);
				mCityAdapter.notifyDataSetChanged();
				
				// The picked city is written to preferences, so the match_change receiver and the
				// next launch restore the same choice.
				city = item.getArea_id();
				tv_head_left.setText(item.getArea_name());
				
				//保存选中项id，名字，下标
				PreferenceUtil.saveString(MyApplication.AREA_ID, item.getArea_id());
				PreferenceUtil.saveString(MyApplication.AREA_NAME, item.getArea_name());
				PreferenceUtil.saveInt(MyApplication.AREA_POSITION, position);
				
				closePopupWindow();
				// Clearing both caches makes onCheckedChanged fetch the other page when the user
				// switches to it; only the visible page is requested now.
				mGradeList = null;
				mHisMatchBean = null;
				pageno = 1;
				if (mViewPager.getCurrentItem() == 0) {
					getGrade(city);
				} else if (mViewPager.getCurrentItem() == 1) {
					getMatch(pageno, city, search);
				}
			}
		});
	}

	
	/** 获取赛程 */
	private void getMatch(int pageno, String city, String search) {
		
		// The request uses the parameters, not the fields. The callbacks below read the parameter
		// pageno and write the field through GMatchActivity.this.
		RequestParams params = new RequestParams();
		params.addBodyParameter("city", city);
		params.addBodyParameter("search", search);
		params.addBodyParameter("pageno", String.valueOf(pageno));
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.example/league/match", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// a page that did not come is asked for again by the next load-more
				if (pageno > 1) {
					GMatchActivity.this.pageno = pageno - 1;
				}
				mLoadingLayout1.setVisibility(View.GONE);
				mSaichengListView.stopRefresh();
				mSaichengListView.stopLoadMore();
				ToastUtil.showToast(mContext, arg1);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				
				mHisMatchBean = JSON
						.parseObject(responseInfo.result, HisMatchBean.class);
				
				if (mHisMatchBean != null) {
					String msg = mHisMatchBean.getMsg();
					if (msg.equals("succ")) {

						// Page 1 replaces mMatchList and builds a new adapter around it. Later
						// pages append their items to mMatchList and tell the adapter.
						if (pageno == 1) {
							mLoadingLayout1.setVisibility(View.GONE);
							mMatchList = mHisMatchBean.getData().getInfo();
							
							mMatchAdapter = new HisMatchAdapter(mMatchList, mContext);
							ScaleInAnimationAdapter scaleInAnimationAdapter = new ScaleInAnimationAdapter(mMatchAdapter);
				            scaleInAnimationAdapter.setAbsListView(mSaichengListView);
				            mSaichengListView.setAdapter(scaleInAnimationAdapter);
				            
						} else {
							if (mHisMatchBean.getData().getInfo().size() > 0) {
								mMatchList.addAll(mHisMatchBean.getData().getInfo());
								mMatchAdapter.notifyDataSetChanged();
							}
						}
						// total arrives as a string. A value of 0 shows the empty-state layout,
						// and any other count hides it.
						if (Integer.parseInt(mHisMatchBean.getData().getTotal()) == 0) {
							mLayoutNodata1.setVisibility(View.VISIBLE);
						} else {
							mLayoutNodata1.setVisibility(View.GONE);
						}
						// A page with fewer than 10 rows counts as the last one. For example, 7
						// rows turn pull-load off and 10 rows keep it on; if the following page
						// then returns 0 rows, nothing is appended and pull-load turns off.
						if (mHisMatchBean.getData().getInfo().size() < 10) {
							mSaichengListView.setPullLoadEnable(false);
						} else {
							mSaichengListView.setPullLoadEnable(true);
						}
						mSaichengListView.stopRefresh();
						mSaichengListView.stopLoadMore();
						// Stamps the list header with the current time, formatted month/day/year
						// hour:minute.
						mSaichengListView.setRefreshTime(getString(R.string.xlistview_header_last_time, new SimpleDateFormat("MM/dd/yyyy HH:mm").format(new Date(System.currentTimeMillis()))));
					} else {
						ToastUtil.showToast(mContext, msg);
						mSaichengListView.stopRefresh();
						mSaichengListView.stopLoadMore();
						// A reply whose msg is not "succ" rolls pageno back as a failure does. If
						// page 3 was requested, pageno returns to 2, so the next load-more asks
						// for page 3 again; page 1 needs no rollback.
						if (pageno > 1) {
							GMatchActivity.this.pageno = pageno - 1;
						}
					}
				}
			}
		});
	}

	/** 获取赛事 */
	@SuppressWarnings({ "deprecation", "unchecked" })
	public void getGrade(String city) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("city", city);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.example/league/grade", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Both lists are replaced before parsing, so no stale group survives a reload. A
				// JSONException leaves them empty, which makes the next switch to this tab fetch
				// again.
				mGradeList = new ArrayList();
				mGrade = new ArrayList<String>();
				try {
					JSONObject object = new JSONObject(responseInfo.result);
					if (object != null && JsonUtils.isJsonDataEffective(object, "msg")) {
						String msg = object.getString("msg");
						if ("succ".equals(msg)) {
							mLoadingLayout2.setVisibility(View.GONE);
							
							if (JsonUtils.isJsonDataEffective(object, "data")) {
								JSONObject jsonObject = object.getJSONObject("data");
								// The keys one to eight are each handled the same way: a non-empty
								// array becomes one group in mGradeList, with its code added to
								// mGrade, so the two lists stay aligned. For example, if only
								// "two" and "five" have rows, mGradeList has 2 groups and mGrade
								// is ["2","5"].
								if (JsonUtils.isJsonArrayDataEffective(jsonObject, "one")) {
									JSONArray dataArray = jsonObject.getJSONArray("one");
									List<MatchGradeBean.InfoEntity> mDataList = getJsonArrayData(dataArray);
									if (mDataList.size() > 0) {
										MatchGradeBean.DataEntityONE mEntity = new MatchGradeBean.DataEntityONE();
										mEntity.setOne(mDataList);
										mGradeList.add(mEntity);
										mGrade.add("1");
									}
								}
								if (JsonUtils.isJsonArrayDataEffective(jsonObject, "two")) {
									JSONArray dataArray = jsonObject.getJSONArray("two");
									List<MatchGradeBean.InfoEntity> mDataList = getJsonArrayData(dataArray);
									if (mDataList.size() > 0) {
										MatchGradeBean.DataEntityTWO mEntity = new MatchGradeBean.DataEntityTWO();
										mEntity.setTwo(mDataList);
										mGradeList.add(mEntity);
										mGrade.add("2");
									}
								}
								if (JsonUtils.isJsonArrayDataEffective(jsonObject, "three")) {
									JSONArray dataArray = jsonObject.getJSONArray("three");
									List<MatchGradeBean.InfoEntity> mDataList = getJsonArrayData(dataArray);
									if (mDataList.size() > 0) {
										MatchGradeBean.DataEntityTHREE mEntity = new MatchGradeBean.DataEntityTHREE();
										mEntity.setThree(mDataList);
										mGradeList.add(mEntity);
										mGrade.add("3");
									}
								}
								if (JsonUtils.isJsonArrayDataEffective(jsonObject, "four")) {
									JSONArray dataArray = jsonObject.getJSONArray("four");
									List<MatchGradeBean.InfoEntity> mDataList = getJsonArrayData(dataArray);
									if (mDataList.size() > 0) {
										// The keys four to eight all use DataEntity with setFour
										// and differ only in title, while one to three use their
										// own entity types.
										MatchGradeBean.DataEntity mEntity = new MatchGradeBean.DataEntity();
										mEntity.setTitle("青铜组2");
										mEntity.setFour(mDataList);
										mGradeList.add(mEntity);
										mGrade.add("4");
									}
								}
								if (JsonUtils.isJsonArrayDataEffective(jsonObject, "five")) {
									JSONArray dataArray = jsonObject.getJSONArray("five");
									List<MatchGradeBean.InfoEntity> mDataList = getJsonArrayData(dataArray);
									if (mDataList.size() > 0) {
										MatchGradeBean.DataEntity mEntity = new MatchGradeBean.DataEntity();
										mEntity.setTitle("青铜组3");
										mEntity.setFour(mDataList);
										mGradeList.add(mEntity);
										mGrade.add("5");
									}
								}
								if (JsonUtils.isJsonArrayDataEffective(jsonObject, "six")) {
									JSONArray dataArray = jsonObject.getJSONArray("six");
									List<MatchGradeBean.InfoEntity> mDataList = getJsonArrayData(dataArray);
									if (mDataList.size() > 0) {
										MatchGradeBean.DataEntity mEntity = new MatchGradeBean.DataEntity();
										mEntity.setTitle("青铜组4");
										mEntity.setFour(mDataList);
										mGradeList.add(mEntity);
										mGrade.add("6");
									}
								}
								if (JsonUtils.isJsonArrayDataEffective(jsonObject, "seven")) {
									JSONArray dataArray = jsonObject.getJSONArray("seven");
									List<MatchGradeBean.InfoEntity> mDataList = getJsonArrayData(dataArray);
									if (mDataList.size() > 0) {
										MatchGradeBean.DataEntity mEntity = new MatchGradeBean.DataEntity();
										mEntity.setTitle("青铜组5");
										mEntity.setFour(mDataList);
										mGradeList.add(mEntity);
										mGrade.add("7");
									}
								}
								if (JsonUtils.isJsonArrayDataEffective(jsonObject, "eight")) {
									JSONArray dataArray = jsonObject.getJSONArray("eight");
									List<MatchGradeBean.InfoEntity> mDataList = getJsonArrayData(dataArray);
									if (mDataList.size() > 0) {
										MatchGradeBean.DataEntity mEntity = new MatchGradeBean.DataEntity();
										mEntity.setTitle("基础组");
										mEntity.setFour(mDataList);
										mGradeList.add(mEntity);
										mGrade.add("8");
									}
								}
								
								// mGradeList was created at the start of this callback, so only
								// the empty case can apply here.
								if (mGradeList != null && mGradeList.size() == 0) {
									mLayoutNodata2.setVisibility(View.VISIBLE);
								} else {
									mLayoutNodata2.setVisibility(View.GONE);
								}
								
								// A new adapter is built for each reply, and taps on its rows come
								// back through onRecycleClick.
								MatchGradeAdapter mAdapter = new MatchGradeAdapter(GMatchActivity.this);
								mAdapter.setList(mGradeList);
								mAdapter.setOnRecycleClick(GMatchActivity.this);
							    ScaleInAnimationAdapter scaleInAnimationAdapter = new ScaleInAnimationAdapter(mAdapter);
					            scaleInAnimationAdapter.setAbsListView(mSaijiListView);
					            mSaijiListView.setAdapter(scaleInAnimationAdapter);
					            
								mSaijiListView.stopRefresh();
								mSaijiListView.setRefreshTime(getString(R.string.xlistview_header_last_time, new SimpleDateFormat("MM/dd/yyyy HH:mm").format(new Date(System.currentTimeMillis()))));
							} else {
								ToastUtil.showToast(mContext, msg);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Turns each array element into an InfoEntity that carries only logo and team_id; a missing
	 * key leaves that field unset. The element is still added, so getGrade's size check counts
	 * elements, not filled fields. A non-object element throws JSONException, which getGrade
	 * catches, dropping the rest of that reply.
	 */
	private List<MatchGradeBean.InfoEntity> getJsonArrayData(JSONArray dataArray) throws JSONException {
		List<MatchGradeBean.InfoEntity> mDataList = new ArrayList<MatchGradeBean.InfoEntity>();
		for (int i = 0; i < dataArray.length(); i++) {
			MatchGradeBean.InfoEntity infoEntity = new MatchGradeBean.InfoEntity();
			JSONObject dataItem = dataArray.getJSONObject(i);

			// 球队logo图片
			if (JsonUtils.isJsonDataEffective(dataItem, "logo")) {
				
				infoEntity.setLogo(dataItem.getString("logo"));
			}
			// 球队id
			if (JsonUtils.isJsonDataEffective(dataItem, "team_id")) {
				
				infoEntity.setTeam_id(dataItem.getString("team_id"));
			}

			mDataList.add(infoEntity);

		}
		return mDataList;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// A swipe checks the matching radio button, which runs onCheckedChanged, so swipes and
		// taps share the fetch-when-empty step there.
		switch (position) {
		case 0:
			radioButton_01.setChecked(true);
			break;
		case 1:
			radioButton_02.setChecked(true);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.matchhall_radiobutton_01:
			//判断是否有数据，如果没有就获取数据
			if (mGradeList == null || mGradeList.size() == 0) {
				getGrade(city);
			}
			// The search field lives on the schedule page, so moving to the grades page also hides
			// the keyboard and the search popup.
			mViewPager.setCurrentItem(0);
			closePopupWindowSearch();
			HideKeyBoardUtils.forceHideKeyBoard(mContext, mInputEditText);
			break;
		case R.id.matchhall_radiobutton_02:
			//判断是否有数据，如果没有就获取数据
			if (mHisMatchBean == null) {
				// This uses the current pageno, which a city change has already set to 1.
				getMatch(pageno, city, search);
			}

			mViewPager.setCurrentItem(1);
			closePopupWindowSearch();
			break;
		default:
			break;
		}
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// Refresh always restarts from page 1 and reloads only the tab currently shown. While no
		// city has come, it asks for the city list again, which then loads both tabs.
		pageno = 1;
		if (TextUtils.isEmpty(city)) {
			getSelectCity();
		} else if (mViewPager.getCurrentItem() == 0) {
			getGrade(city);
		} else if (mViewPager.getCurrentItem() == 1) {
			getMatch(pageno, city, search);
		}
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		// pageno moves forward before the request, and getMatch rolls it back if that page fails.
		// Only the schedule page (index 1) sends a request here, because pull-load stays off on
		// the grades list.
		pageno++;
		if (mViewPager.getCurrentItem() == 1) {
			getMatch(pageno, city, search);
		}
	}
	
	@Override
	public void onRightSlip() {
	}
	
	@Override
	public void onLeftSlip() {
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view,
			final int position, long id) {
		if (mCanClickBoolean) {
			mCanClickBoolean = false;
			mHandler.removeMessages(MSG_CLICK);
			mHandler.sendEmptyMessageDelayed(MSG_CLICK, MSG_CLICK_DURATION);
			
			// Navigation waits for the click animation to finish, while the gate closed above
			// stays closed for 2000 ms regardless.
			LemonAnimationUtils.doingClickAnimation(view, new LemonAnimationUtils.DoingAnimationListener() {
				
				@Override
				public void onDoingAnimationEnd() {
					try {
						/**赛程跳转赛程报表*/
						if (parent == mSaichengListView) {
							// position runs one ahead of the list index, so position 1 reads
							// mMatchList.get(0). Only status "4" opens the report; any other
							// status just shows a toast.
							if ("4".equals(mMatchList.get(position - 1).getStatus())) {
								Intent intent = new Intent(mContext, MatchReportActivity.class);
								intent.putExtra("MatchInfo", mMatchList.get(position - 1));
								startActivity(intent);
								overridePendingTransition(R.anim.in_to_right, R.anim.out_to_left);
							} else {
								ToastUtil.showToast(mContext, "尚无比赛结果数据");
							}
						}
						/**赛事跳转赛事赛程**/
						if (parent == mSaijiListView) {
							Intent intent = new Intent(mContext, SaijiListActivity.class);
							// The same offset applies here: row position 2 sends mGrade.get(1),
							// the code of the second non-empty group.
							intent.putExtra("grade", mGrade.get(position - 1));
							intent.putExtra("city", city);
							startActivity(intent);
							overridePendingTransition(R.anim.in_to_right, R.anim.out_to_left);
						}
					} catch (Exception e) {
						// Any exception from reading rows or starting an activity is only logged,
						// so a bad index leaves the click without effect.
						e.printStackTrace();
					}
				}
			});
			
		}
	}

	//通知
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equalsIgnoreCase("com.peltaren.greatgame.match_change")) { // 切换城市
				// Reloading cities reapplies the saved city through initCityListData, which also
				// requests both tabs again, from page 1.
				pageno = 1;
				getSelectCity();
				// mCityAdapter exists only after a first successful city load, so only then is its
				// highlight updated here. Otherwise getSelectCity builds the adapter with the
				// saved position.
				if (mCityAdapter != null) {
					mCityAdapter.setSelectItem(PreferenceUtil.loadInt(MyApplication.AREA_POSITION, 0));
					mCityAdapter.notifyDataSetChanged();
				}
			}
		}
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in loadViewLayout, and both popups are dismissed as the
		// screen closes.
		BroadcastKeys.unregisterReceiver(mContext, mBroadcastReceiver);
		closePopupWindow();
		closePopupWindowSearch();
	}

	@Override
	public void onRecycleClick(View view, List<MatchGradeBean.InfoEntity> list, final int position) {
		if (mCanClickBoolean) {
			mCanClickBoolean = false;
			mHandler.removeMessages(MSG_CLICK);
			mHandler.sendEmptyMessageDelayed(MSG_CLICK, MSG_CLICK_DURATION);
			
			LemonAnimationUtils.doingClickAnimation(view, new LemonAnimationUtils.DoingAnimationListener() {
				
				@Override
				public void onDoingAnimationEnd() {
					Intent intent = new Intent(mContext, SaijiListActivity.class);
					intent.putExtra("grade", mGrade.get(position));
					intent.putExtra("city", city);
					startActivity(intent);
					overridePendingTransition(R.anim.in_to_right, R.anim.out_to_left);
				}
			});
		}
	}
}
