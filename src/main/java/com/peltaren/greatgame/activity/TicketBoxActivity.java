/*
 * Shows the team's ticket chest: the ticket reward, team level, sign-in count, progress toward the
 * chest and a log of past tickets, and lets the player claim the reward. setUpView calls
 * getTicketBox, which posts the stored player token and team id and redraws every view from the
 * reply. The draw button opens a confirmation dialog whose text is the reward count kept from the
 * last load. Confirming calls getTicketGet, which claims the reward and, on success, calls
 * getTicketBox again so the chest state and log refresh. Network failures are ignored, leaving the
 * screen as it was.
 */
package com.peltaren.greatgame.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.peltaren.greatgame.R;
import com.peltaren.greatgame.adapter.TicketLogAdapter;
import com.peltaren.greatgame.base.BaseActivity;
import com.peltaren.greatgame.bean.TicketBoxBean;
import com.peltaren.greatgame.dialog.TicketDialog;
import com.peltaren.greatgame.dialog.TipDialog;
import com.peltaren.greatgame.main.MyApplication;
import com.peltaren.greatgame.utils.PreferenceUtil;
import com.peltaren.greatgame.utils.ToastUtil;
import com.peltaren.greatgame.view.HorizontalProgressBar;
import com.peltaren.greatgame.view.XListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 球票宝箱
 *
 */
public class TicketBoxActivity extends BaseActivity {

    private LinearLayout layout_par;
    private TextView tv_ticket;
    private TextView tv_grade;
    private TextView tv_draw_num;
    private TextView tv_signin_num;
    /**
     * Shown in place of btn_draw when the reward for this round was already received.
     */
    private TextView tv_draw;
    private Button btn_draw;
    private HorizontalProgressBar progressBar;
    private XListView base_listview;
    /**
     * Reward count from the most recent successful load, passed into the claim dialog; empty until
     * the first load succeeds.
     */
    private String dialog_str = "";
    private ImageView iv_tip;

    @Override
    protected void initHead() {
        tv_head_title.setBackgroundResource(R.drawable.header_title_ticketbox);
        tv_head_right.setVisibility(View.GONE);
        ib_head_left.setVisibility(View.VISIBLE);

    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_ticket_box);
    }

    @Override
    protected void findViewById() {
        layout_par = (LinearLayout) findViewById(R.id.layout_par);
        tv_ticket = (TextView) findViewById(R.id.tv_ticket);
        tv_grade = (TextView) findViewById(R.id.tv_grade);
        tv_draw_num = (TextView) findViewById(R.id.tv_draw_num);
        tv_signin_num = (TextView) findViewById(R.id.tv_signin_num);
        tv_draw = (TextView) findViewById(R.id.tv_draw);
        btn_draw = (Button) findViewById(R.id.btn_draw);
        progressBar = (HorizontalProgressBar) findViewById(R.id.progress_bar);
        progressBar.setTextColor(Color.BLACK);
        progressBar.setTextSize(45);
        base_listview = (XListView) findViewById(R.id.base_listview);
        // Both pull gestures are off because the whole log arrives in one response, with no paging
        // or pull-to-refresh.
        base_listview.setPullRefreshEnable(false);
        base_listview.setPullLoadEnable(false);
        iv_tip = (ImageView) findViewById(R.id.iv_tip);
    }

    @Override
    protected void setUpView() {
        getTicketBox();
    }

    @Override
    protected void setListener() {
        btn_draw.setOnClickListener(this);
        iv_tip.setOnClickListener(this);
    }

    @Override
    protected void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.iv_tip:
                TipDialog mTipDialog = new TipDialog(this,
                        R.style.selectdialogstyle_transparent, R.layout.dialog_tip_ticketbox);
                mTipDialog.show();
                break;
            case R.id.btn_draw:
                TicketDialog mDialog = new TicketDialog(TicketBoxActivity.this,
                        R.style.selectdialogstyle_transparent, R.layout.dialog_ticket);
                // Uses whatever dialog_str holds at click time, so the dialog reflects the last
                // fetched state.
                mDialog.setContent(dialog_str);
                mDialog.setOnCertainButtonClickListener(new TicketDialog.OnCertainButtonClickListener() {
                    @Override
                    public void onCertainButtonClick() {
                        // The claim request is only sent after the player confirms in the dialog.
                        getTicketGet();
                    }
                });
                mDialog.show();
                break;
            default:
                break;
        }
    }

    private void getTicketBox() {
        RequestParams params = new RequestParams();
        // Both identifiers are read from preferences with empty defaults, so a player with no
        // saved team sends empty values.
        params.addBodyParameter("player_token", PreferenceUtil.loadString(MyApplication.PLAYER_TOKEN,""));
        params.addBodyParameter("team_id", PreferenceUtil.loadString(MyApplication.TEAM_ID, ""));
        LogUtils.e(PreferenceUtil.loadString(MyApplication.TEAM_ID, ""));
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://game-server.example/team/ticketbox",
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        LogUtils.e("" + arg0.result);
                        // The reply is mapped into TicketBoxBean; a null result skips every view
                        // update.
                        TicketBoxBean mBean = JSON.parseObject(arg0.result, TicketBoxBean.class);
                        if (mBean != null) {
                            String msg = mBean.getMsg();
                            // Only the "succ" message counts as success; any other message is
                            // shown to the user as a toast.
                            if (msg.equals("succ")) {
                                LogUtils.e("" + mBean.getData().isCan_receive());
                                TicketBoxBean.DataEntity mBeanData = mBean.getData();
                                tv_ticket.setText("×" + mBeanData.getGet());
                                dialog_str = mBeanData.getGet();
                                tv_grade.setText("球队等级：Lv" + mBeanData.getLevel());
                                tv_signin_num.setText("" + mBeanData.getSign_count());
                                // Remaining count until the chest is full, e.g. max 10 and current
                                // 4 shows 6.
                                tv_draw_num.setText("" + (mBeanData.getMax() - mBeanData.getCurrent()));
                                // Percentage uses integer division, e.g. current 4 of max 10 gives
                                // 40; a max of 0 would divide by zero, so progress is set to 0
                                // instead.
                                if (mBeanData.getMax() > 0)
                                    progressBar.setProgress(mBeanData.getCurrent() * 100 / mBeanData.getMax());// 进度条赋值
                                else
                                    progressBar.setProgress(0);// 进度条赋值
                                // The raw current and max are passed too, so the bar can draw its
                                // own count text.
                                progressBar.setTextPro(mBeanData.getCurrent(), mBeanData.getMax());
                                // Three states: not yet eligible shows layout_par and hides both
                                // draw controls; eligible but unclaimed shows the button; eligible
                                // and already received shows tv_draw instead.
                                if (mBeanData.isCan_receive()) {
                                    layout_par.setVisibility(View.GONE);
                                    if (mBeanData.isReceived()) {
                                        tv_draw.setVisibility(View.VISIBLE);
                                        btn_draw.setVisibility(View.GONE);
                                    } else {
                                        tv_draw.setVisibility(View.GONE);
                                        btn_draw.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    layout_par.setVisibility(View.VISIBLE);
                                    btn_draw.setVisibility(View.GONE);
                                    tv_draw.setVisibility(View.GONE);
                                }

                                List<TicketBoxBean.DataEntity.TicketLogEntity> mList = mBeanData.getTicket_log();
                                // A new adapter is built on every load, so a reload after claiming
                                // replaces the log rather than appending to it.
                                TicketLogAdapter mAdapter = new TicketLogAdapter(mList, mContext);
                                base_listview.setAdapter(mAdapter);
                            } else {
                                ToastUtil.showToast(mContext, msg);
                            }
                        }
                    }

                });
    }

    private void getTicketGet() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("player_token", PreferenceUtil.loadString(MyApplication.PLAYER_TOKEN,""));
        params.addBodyParameter("team_id", PreferenceUtil.loadString(MyApplication.TEAM_ID, ""));
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://game-server.example/team/ticketget",
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        try {
                            // Only the msg field of this reply is read.
                            JSONObject object = new JSONObject(arg0.result);
                            String msg = object.getString("msg");
                            if (msg.equals("succ")) {
                                ToastUtil.showToast(mContext, "领取成功！");
                                // Reloading after a successful claim lets the server's new
                                // received state and ticket log replace what is on screen.
                                getTicketBox();
                            } else {
                                ToastUtil.showToast(mContext, msg);
                            }

                        } catch (JSONException e) {
                            // A malformed reply is only printed; no toast appears and the screen
                            // is unchanged.
                            e.printStackTrace();
                        }
                    }

                });
    }

}
