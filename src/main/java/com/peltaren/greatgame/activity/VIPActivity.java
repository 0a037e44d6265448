/*
 * Shows the player's token balance, VIP level and recharge progress toward the next level, then
 * lists the VIP tiers fetched from the server. The balance data is not requested here. It arrives
 * as the serialized "mMyTokenData" extra from the launching screen and is drawn once in setUpView.
 * The tier list comes from getVIP, which posts with no parameters and, on a "succ" reply, hands
 * the list to a new VIPListAdapter. Other replies are shown as a toast, and failures are ignored.
 */
package com.peltaren.greatgame.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.peltaren.greatgame.R;
import com.peltaren.greatgame.adapter.VIPListAdapter;
import com.peltaren.greatgame.base.BaseActivity;
import com.peltaren.greatgame.bean.MyTokenBean;
import com.peltaren.greatgame.bean.VIPListBean;
import com.peltaren.greatgame.utils.ToastUtil;
import com.peltaren.greatgame.view.HorizontalProgressBar;
import com.peltaren.greatgame.view.XListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

/**
 * VIP开通界面
 */
public class VIPActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private TextView tv_now_token;
    private XListView mListView; // 信息列表
    private TextView tv_now_vip;
    private HorizontalProgressBar progress_bar;
    private VIPListAdapter mAdapter;
    private int click_id = -1;

    @Override
    protected void initHead() {
        tv_head_title.setBackgroundResource(R.drawable.header_title_vip);
        ib_head_left.setVisibility(View.VISIBLE);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_vip);
    }

    @Override
    protected void findViewById() {
        tv_now_token = (TextView) findViewById(R.id.tv_now_token);
        tv_now_vip = (TextView) findViewById(R.id.tv_now_vip);
        progress_bar = (HorizontalProgressBar) findViewById(R.id.progress_bar);
        mListView = (XListView) findViewById(R.id.base_listview);
        // Over-scroll glow is off and both pull gestures are disabled, so the list is filled once
        // and never refreshed or paged.
        mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(false);
    }

    @Override
    protected void setUpView() {
        MyTokenBean.DataEntity mMyTokenData = (MyTokenBean.DataEntity)
                getIntent().getSerializableExtra("mMyTokenData");
        // Without the extra the header views keep their layout defaults; the tier list below is
        // loaded either way.
        if (mMyTokenData != null) {
            tv_now_token.setText(String.valueOf(mMyTokenData.getNow_token()));
            // VIP level 0 means no level and gets its own message; any other value is inserted
            // into the congratulation text.
            if (mMyTokenData.getVip() == 0) {
                tv_now_vip.setText("您当前的VIP无等级");
            } else {
                tv_now_vip.setText("恭喜您成为VIP" + mMyTokenData.getVip() + "级的用户");
            }
            // Recharged tokens as an integer percentage of the next threshold, e.g. 150 of 500
            // gives 30.
            progress_bar.setProgress(mMyTokenData.getRecharge_token() * 100 /
                    mMyTokenData.getNext_token());
            // The raw recharged and threshold values are passed too, so the bar can draw its own
            // count text.
            progress_bar.setText(mMyTokenData.getRecharge_token(), mMyTokenData.getNext_token());
        }
        getVIP();
    }

    @Override
    protected void setListener() {
        mListView.setOnItemClickListener(this);
    }

    @Override
    protected void onClickEvent(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    private void getVIP() {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "http://game-server.example/pay/viplist",
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        VIPListBean mBean = JSON.parseObject(arg0.result, VIPListBean.class);
                        if (mBean != null) {
                            String msg = mBean.getMsg();
                            // The reply must say "succ"; any other text from the server is shown
                            // as a toast.
                            if (msg.equals("succ")) {
                                List<VIPListBean.DataEntity> mBeanData = mBean.getData();
                                // Each successful load creates a fresh adapter and keeps it in
                                // mAdapter.
                                mAdapter = new VIPListAdapter(mBeanData, mContext);
                                mListView.setAdapter(mAdapter);
                            } else {
                                ToastUtil.showToast(mContext, msg);
                            }
                        }
                    }

                });
    }
}
