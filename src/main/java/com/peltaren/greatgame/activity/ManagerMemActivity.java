/*
 * Shows the current team's members in an expandable list, paged from the server and filtered by a
 * radio-group type. setUpView starts two requests: one for the team's position list and one for
 * the first member page. Each member page then starts one detail request per member, and each
 * detail reply becomes that member's single child row. Every detail reply rebuilds the adapter
 * over the whole shared member list, so the list fills in as replies arrive. pageno, type,
 * mGroupList and mPstList are shared across these callbacks and the refresh, load-more and radio
 * handlers.
 */
package com.peltaren.greatgame.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSON;
import com.peltaren.greatgame.R;
import com.peltaren.greatgame.adapter.MemberListExpandableAdapter;
import com.peltaren.greatgame.base.BaseActivity;
import com.peltaren.greatgame.bean.MemberListBean;
import com.peltaren.greatgame.bean.TeamPstBean;
import com.peltaren.greatgame.bean.XiangQingBean;
import com.peltaren.greatgame.main.MyApplication;
import com.peltaren.greatgame.utils.PreferenceUtil;
import com.peltaren.greatgame.utils.ToastUtil;
import com.peltaren.greatgame.view.ExpandableXListView;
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

/**
 * 管理队员页面
 */
public class ManagerMemActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener,
																ExpandableXListView.IXListViewListener {

	private RadioGroup mRadioGroup;
	private RadioButton radioButton_01;
	private RadioButton radioButton_02;
	private RadioButton radioButton_03;
	private ExpandableXListView mListView;
	/**
	 * The next page to request, starting at 1; load-more raises it and a failed later page lowers
	 * it again.
	 */
	private int pageno = 1;
	/**
	 * Sent as the request's "type" field; the radio group sets it to "1" or "2".
	 */
	private String type = "1";
	private MemberListExpandableAdapter mAdapter;
	/**
	 * The accumulated member rows: page 1 replaces the list and later pages append to it.
	 */
	private List<MemberListBean.DataEntity.InfoEntity> mGroupList;
	private LinearLayout mLayoutNodata,mLoadingLayout;
	/**
	 * Team positions, filled in asynchronously; null until the position request succeeds.
	 */
	private List<TeamPstBean.DataEntity> mPstList;
	
	@Override
	protected void initHead() {
		tv_head_title.setBackgroundResource(R.drawable.header_title_managermem);
		ib_head_left.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_manager_mem);
	}

	@Override
	protected void findViewById() {
		mRadioGroup = (RadioGroup) findViewById(R.id.head_radiogroup);
		radioButton_01 = (RadioButton) findViewById(R.id.radiobutton_01);
		radioButton_02 = (RadioButton) findViewById(R.id.radiobutton_02);
		radioButton_03 = (RadioButton) findViewById(R.id.radiobutton_03);
		mListView = (ExpandableXListView) findViewById(R.id.base_listview);
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// Pull-to-refresh is off, but onRefresh can still be reached through the adapter's refresh
		// listener.
		mListView.setPullRefreshEnable(false);
		mLayoutNodata = (LinearLayout) findViewById(R.id.nodata_layout);
		mLoadingLayout = (LinearLayout) findViewById(R.id.loading_linear_layout);
		// The loading view stays up until the first detail reply, or an empty first page, hides
		// it.
		mLoadingLayout.setVisibility(View.VISIBLE);
	}

	@Override
	protected void setUpView() {
		// The two requests run in parallel, so positions may arrive after some detail replies have
		// already built adapters.
		getTeamPst(); // 队员职务
		getMemberList(pageno,type); // 队员列表
	}

	@Override
	protected void setListener() {
		mRadioGroup.setOnCheckedChangeListener(this);
		mListView.setXListViewListener(this);
	}

	@Override
	protected void onClickEvent(View view) {
		switch (view.getId()) {
		
		}
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any change of tab restarts paging at page 1.
		pageno = 1;
		switch (checkedId) {
		// Only the first two buttons change type and reload; any other id leaves type and the list
		// as they are.
		case R.id.radiobutton_01:
			type = "1";
			getMemberList(pageno,type);
			break;
		case R.id.radiobutton_02:
			type = "2";
			getMemberList(pageno,type);
			break;
		default:
			break;
		}

	}
	@Override
	public void onRightSlip() {
	}

	@Override
	public void onRefresh() {
		// Reloads the first page with the current type, which replaces mGroupList.
		pageno = 1;
		getMemberList(pageno,type);
	}

	@Override
	public void onLoadMore() {
		// Requests the next page; if that request fails, onFailure rolls the counter back.
		pageno = pageno+1;
		getMemberList(pageno,type);
	}

	@Override
	public void onLeftSlip() {
	}
	
	private void getTeamPst() {
		RequestParams params = new RequestParams();
		// The team is read from the TEAM_ID stored at login, with "" when it is absent.
		params.addBodyParameter("team_id", PreferenceUtil.loadString(MyApplication.TEAM_ID, ""));
		
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST
				,"http://game-server.example/team/teampst", params
				, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error,
							String msg) {
					}
					@Override
					public void onSuccess(
							ResponseInfo<String> responseInfo) {
						TeamPstBean mBean = JSON.parseObject(responseInfo.result, TeamPstBean.class); // 数据解析
						if(mBean != null){	// 数据请求成功
							String msg = mBean.getMsg();
							if(msg.equals("succ")){ // 数据请求成功
								// Kept for later adapters; ones already built get it only when the
								// next detail reply rebuilds the adapter.
								mPstList = mBean.getData();
							}else{
								ToastUtil.showToast(mContext, msg);
							}
						}
					}
				});
	}
	/**
	 * 队员列表
	 * @param pageno 
	 * @param type2 
	 * 
	 */
	private void getMemberList(final int pageno, String type2) {
		RequestParams params = new RequestParams();
		// The token and team come from preferences saved at login; pageno is sent as a decimal
		// string.
		params.addBodyParameter("player_token", PreferenceUtil.loadString(MyApplication.PLAYER_TOKEN, ""));
		params.addBodyParameter("team_id", PreferenceUtil.loadString(MyApplication.TEAM_ID, ""));
		params.addBodyParameter("pageno", String.valueOf(pageno));
		params.addBodyParameter("type", type2);
		
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST
						,"https://game-server.example/team/memberlist", params
						, new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException error,
									String msg) {
								mLoadingLayout.setVisibility(View.GONE);
								mListView.stopRefresh();
								mListView.stopLoadMore();
								// Rolls the field back so the next load-more asks for the same
								// page again: a failed page 3 sets pageno to 2, and the retry
								// requests 3.
								if(pageno > 1){
									ManagerMemActivity.this.pageno = pageno - 1;
								}
								ToastUtil.showToast(mContext, msg);
							}

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								MemberListBean mBean = JSON.parseObject(responseInfo.result, MemberListBean.class); // 数据解析
								if(mBean != null){	// 数据请求成功
									String msg = mBean.getMsg();
									if(msg.equals("succ")){ // 数据请求成功
										// The parameter pageno, not the field, decides replace
										// versus append, so the choice matches the page that was
										// actually requested.
										if(pageno == 1){
											// 队员列表信息
											mGroupList = mBean.getData().getInfo();
											if(mGroupList.size()>0){
												mListView.setVisibility(View.VISIBLE);
												mLayoutNodata.setVisibility(View.GONE);
												// Details are fetched for every member; the list
												// itself is only shown once those detail replies
												// rebuild the adapter.
												for(int i=0; i<mGroupList.size();i++){
													// 获取子视图信息
													getXiangqing(mGroupList, i);
												}
											}else{
												mLoadingLayout.setVisibility(View.GONE);
												mListView.setVisibility(View.GONE);
												mLayoutNodata.setVisibility(View.VISIBLE);
												// The early return skips the load-more update,
												// leaving its earlier state in place.
												return;
											}
										}else{
											if(mBean.getData().getInfo().size()>0){
												mGroupList.addAll(mBean.getData().getInfo());
												// The loop runs over the whole list, so earlier
												// members' details are fetched again along with the
												// new page's.
												for(int i=0; i<mGroupList.size();i++){
													// 获取子视图信息
													getXiangqing(mGroupList, i);
												}
											}
										}
										// Load-more stays enabled while fewer rows are held than
										// the server total: with total "25" and 20 rows it is on,
										// and at 25 rows it turns off. A non-numeric total makes
										// parseInt throw.
										mListView.setPullLoadEnable(mGroupList.size() < Integer.parseInt(mBean.getData().getTotal()));
										if(Integer.parseInt(mBean.getData().getTotal())==0){
											mLayoutNodata.setVisibility(View.VISIBLE);
										}
										
									}else{
										ToastUtil.showToast(mContext, msg);
									}
								}
							}
						});
	}
	
	/**
	 * 查询队员详细信息
	 * @param groupList 
	 * @param index 
	 */
	private void getXiangqing(final List<MemberListBean.DataEntity.InfoEntity> groupList, final int index) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("player_token", PreferenceUtil.loadString(MyApplication.PLAYER_TOKEN, ""));
		// index points into the shared list, so that row must still be there when the reply
		// arrives.
		params.addBodyParameter("player_id", groupList.get(index).getPlayer_id());
		
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST
						,"https://game-server.example/team/xiangqing", params
						, new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException error,
									String msg) {
								mLoadingLayout.setVisibility(View.GONE);
							}

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								XiangQingBean mBean = JSON.parseObject(responseInfo.result, XiangQingBean.class); // 数据解析
								if(mBean != null){	// 数据请求成功
									String msg = mBean.getMsg();
									if(msg.equals("succ")){ // 数据请求成功
										mLoadingLayout.setVisibility(View.GONE);
										XiangQingBean.DataEntity mChildBean = mBean.getData();
										// The detail object is wrapped as the only child of the
										// member at index.
										List<XiangQingBean.DataEntity> mChildList = new ArrayList<XiangQingBean.DataEntity>();
										mChildList.add(mChildBean);
										groupList.get(index).setChileList(mChildList);
										
										// The adapter is rebuilt over the whole list on each
										// reply, so the last reply to arrive determines the final
										// adapter.
										mAdapter = new MemberListExpandableAdapter(mContext, groupList);
										// 给列表添加职务数据
										if(mPstList != null){
											mAdapter.setmPstList(mPstList);
										}
										// Lets the adapter trigger a reload of page 1 through
										// onRefresh.
										mAdapter.setOnRefreshDataListener(new MemberListExpandableAdapter.onRefreshDataListener() {
											
											public void onRefreshData() {
												onRefresh();
											}
										});
										mListView.setAdapter(mAdapter);
										mListView.stopRefresh();
										mListView.stopLoadMore();
										// Stamps the list header with the current time in
										// MM/dd/yyyy HH:mm form.
										mListView.setRefreshTime(getString(
												R.string.xlistview_header_last_time,
												new SimpleDateFormat("MM/dd/yyyy HH:mm").format(new Date(System.currentTimeMillis()))));
									}else{
										ToastUtil.showToast(mContext, msg);
									}
								}
							}
						});
	}
}
