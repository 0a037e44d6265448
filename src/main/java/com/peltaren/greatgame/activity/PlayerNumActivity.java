/*
 * Shows codes 1 to 99 from the code list returned for the saved player token, marking which codes
 * are taken. The token is read from preferences and posted once from setUpView. On success, the
 * callback builds a mixed list where each code is either the matching returned entry or a
 * placeholder title carrying the number, then hands that list to a new adapter. Both pull gestures
 * are off and the list callbacks are empty, so the list loads once per screen.
 */
package com.peltaren.greatgame.activity;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.peltaren.greatgame.R;
import com.peltaren.greatgame.adapter.CodeListAdapter;
import com.peltaren.greatgame.base.BaseActivity;
import com.peltaren.greatgame.bean.CodeListBean;
import com.peltaren.greatgame.main.MyApplication;
import com.peltaren.greatgame.utils.PreferenceUtil;
import com.peltaren.greatgame.utils.ToastUtil;
import com.peltaren.greatgame.view.XListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class PlayerNumActivity extends BaseActivity implements XListView.IXListViewListener {
	private XListView base_listview;
	private CodeListAdapter codeListAdapter;

	@Override
	protected void initHead() {
		tv_head_title.setBackgroundResource(R.drawable.header_title_playernum);
		ib_head_left.setVisibility(View.VISIBLE);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_player_num);
	}

	@Override
	protected void findViewById() {
		base_listview = (XListView) findViewById(R.id.base_listview);
        base_listview.setOverScrollMode(XListView.OVER_SCROLL_NEVER);
        // With both pull gestures disabled, the refresh and load-more callbacks below never need
        // to do anything.
        base_listview.setPullRefreshEnable(false);
        base_listview.setPullLoadEnable(false);
	}

	@Override
	protected void setUpView() {
		getCodeList();
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.ib_head_left:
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

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onLeftSlip() {

    }

    private void getCodeList() {
		RequestParams params = new RequestParams();
		// The request carries only the saved token; nothing from the intent is sent.
		params.addBodyParameter("player_token",
				PreferenceUtil.loadString(MyApplication.PLAYER_TOKEN, ""));

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://app-server.example/team/codelist", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						CodeListBean mBean = JSON.parseObject(arg0.result,
								CodeListBean.class);
						if (mBean != null) {
							String msg = mBean.getMsg();
							List<CodeListBean.DataEntity> mData = mBean.getData();
							if (msg.equals("succ")) {
								List<Object> mCodeList = new ArrayList<>();
								// Example: if codes 3 and 7 come back, numbers 3 and 7 get their
								// entries and the other 97 get titles. A duplicate code adds only
								// its first entry, and codes outside 1 to 99 never appear.
								if (mData.size() > 0) {
									// numbers 1..99: a taken code shows its team, a free one a placeholder title
									for (int i = 1; i < 100; i++) {
										for (int j = 0; j < mData.size(); j++) {
											// team_code is parsed to an int on every comparison,
											// so the scan does up to 99 times the entry count
											// parses.
											if (i == Integer.parseInt(mData.get(j)
													.getTeam_code())) {
												mCodeList.add(mData.get(j));
												break;
											}else if(j == mData.size()-1){
												CodeListBean.Title mTitle = new CodeListBean.Title();
												mTitle.setId(""+i);
												mCodeList.add(mTitle);
											}
										}
									}
								} else {
									// An empty code list gives 99 titles with ids 1 to 99.
									for (int i = 1; i < 100; i++) {
										CodeListBean.Title mTitle = new CodeListBean.Title();
										mTitle.setId(""+i);
										mCodeList.add(mTitle);
									}
								}
								// A fresh adapter is built on every success and replaces whatever
								// the list showed before.
								codeListAdapter = new CodeListAdapter(
										PlayerNumActivity.this);
								codeListAdapter.setList(mCodeList);
				                base_listview.setAdapter(codeListAdapter);
							} else {
								ToastUtil.showToast(mContext, msg);
							}
						}
					}
				});
	}
}
