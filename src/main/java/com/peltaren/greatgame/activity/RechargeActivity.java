/*
 * Shows the recharge packages a server returns in a grid, along with the player's token balance,
 * VIP level and progress toward the next level, and starts a payment for the chosen package.
 * setUpView sends two independent POST requests, and their callbacks fill the grid and the balance
 * panel. Tapping a cell updates click_id and rec_id: the adapter reads click_id to highlight the
 * cell, and the recharge button reads rec_id to build the payment parameters. A dialog picks the
 * channel and PayUtil.startPay runs it. A successful payment refetches the balance, and activity
 * results are passed back to PayUtil.
 */
package com.peltaren.greatgame.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.peltaren.greatgame.R;
import com.peltaren.greatgame.adapter.MyBaseAdapter;
import com.peltaren.greatgame.base.BaseActivity;
import com.peltaren.greatgame.bean.MyTokenBean;
import com.peltaren.greatgame.bean.RechargeBean;
import com.peltaren.greatgame.dialog.PayTypeDialog;
import com.peltaren.greatgame.main.MyApplication;
import com.peltaren.greatgame.pay.PayRequest;
import com.peltaren.greatgame.pay.PayResponse;
import com.peltaren.greatgame.pay.PayUtil;
import com.peltaren.greatgame.pay.sample.WertyPayParams;
import com.peltaren.greatgame.pay.sample.WertyPayRequest;
import com.peltaren.greatgame.utils.PreferenceUtil;
import com.peltaren.greatgame.utils.ToastUtil;
import com.peltaren.greatgame.view.HorizontalProgressBar;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered as the grid's item listener, so grid taps arrive in onItemClick while button taps go
 * through onClickEvent.
 */
public class RechargeActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private GridView gv_recharge;
    private RechargeGridAdapter mGridAdapter;
    private LinearLayout mLayoutNodata;
    private LinearLayout mLoadingLayout;
    private Button btn_recharge;
    private Button btn_vip;
    private TextView tv_now_token;
    private TextView tv_now_vip;
    private HorizontalProgressBar progress_bar;
    /**
     * Holds the same list object the grid adapter renders, assigned in the getRecharge success
     * callback.
     */
    private List<RechargeBean.DataEntity> mRechargeData;
    /**
     * Stays null until getMyToken succeeds, so the VIP screen gets a null extra if it is opened
     * before then.
     */
    private MyTokenBean.DataEntity mData;
    /**
     * Grid position of the highlighted package; it starts at 0 so the first cell is highlighted,
     * matching the rec_id that getRecharge preselects.
     */
    private int click_id = 0;
    /**
     * Identifier of the selected package. It is empty until the recharge list loads with at least
     * one entry, and the recharge button does nothing while it is empty.
     */
    private String rec_id = "";
    /**
     * Labels offered by the pay dialog; the dialog callback compares the returned label against
     * these exact strings to choose the channel.
     */
    private ArrayList<String> payType;

    @Override
    protected void initHead() {
        tv_head_title.setBackgroundResource(R.drawable.header_title_recharge);
        ib_head_left.setVisibility(View.VISIBLE);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_recharge);
    }

    @Override
    protected void findViewById() {
        mLayoutNodata = (LinearLayout) findViewById(R.id.nodata_layout);
        mLoadingLayout = (LinearLayout) findViewById(R.id.loading_linear_layout);
        // The loading view is hidden only when the recharge list request returns msg "succ", so it
        // stays visible after a failed request.
        mLoadingLayout.setVisibility(View.VISIBLE);
        btn_vip = (Button) findViewById(R.id.btn_vip);
        btn_recharge = (Button) findViewById(R.id.btn_recharge);
        tv_now_token = (TextView) findViewById(R.id.tv_now_token);
        tv_now_vip = (TextView) findViewById(R.id.tv_now_vip);
        progress_bar = (HorizontalProgressBar) findViewById(R.id.progress_bar);
        gv_recharge = (GridView) findViewById(R.id.gv_recharge);
    }

    @Override
    protected void setUpView() {
        // The labels must be added before any dialog is built, since the dialog receives this list
        // when the recharge button is tapped.
        payType = new ArrayList<>();
        payType.add("支付宝支付");
        payType.add("银联支付");
        // Both requests are asynchronous and their callbacks write to views, so findViewById must
        // already have bound every field used here.
        getMyToken();
        getRecharge();
    }

    @Override
    protected void setListener() {
        btn_vip.setOnClickListener(this);
        btn_recharge.setOnClickListener(this);
        gv_recharge.setOnItemClickListener(this);
    }

    @Override
    protected void onClickEvent(View v) {
        // Only the two buttons are dispatched here; other ids fall through with no action.
        switch (v.getId()) {
            case R.id.btn_vip:
                Intent intent = new Intent();
                intent.setClass(this, VIPActivity.class);
                intent.putExtra("mMyTokenData", mData);
                startActivity(intent);
                overridePendingTransition(R.anim.in_to_right, R.anim.out_to_left);
                break;
            case R.id.btn_recharge:
                // This guard blocks payment until a package is known, either preselected by
                // getRecharge or chosen in the grid.
                if (!TextUtils.isEmpty(rec_id)) {
                    // Built once per tap and captured as final by the dialog callback, so the
                    // package chosen at tap time is the one paid for.
                    final WertyPayParams wertyPayParams = new WertyPayParams();
                    wertyPayParams.player_token = PreferenceUtil.loadString(MyApplication.PLAYER_TOKEN, "");
                    wertyPayParams.rec_id = rec_id;

                    PayTypeDialog mDialog = new PayTypeDialog(this, R.style.selectdialogstyle, R.layout.dialog_select_paytype, payType);
                    mDialog.setOnCertainButtonClickListener(new PayTypeDialog.OnCertainButtonClickListener() {
                        @Override
                        public void onCertainButtonClick(String pay_type, int position) {
                            // Both branches make the same request and differ only in
                            // PayRequest.PayType; any label not in payType starts no payment.
                            if ("支付宝支付".equals(pay_type)) {
                                PayUtil.startPay(RechargeActivity.this, PayRequest.PayType.ALIPAY, new WertyPayRequest(), wertyPayParams, new PayResponse.PayResponseInterface() {
                                    @Override
                                    public void paySuccess(String msg) {
                                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                                        // Refetching after success updates the balance, VIP text
                                        // and progress bar with the new totals.
                                        getMyToken();
                                    }

                                    @Override
                                    public void payProgress(String msg) {
                                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void payFailure(String msg) {
                                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void payCancel(String msg) {
                                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            } else if ("银联支付".equals(pay_type)) {
                                PayUtil.startPay(RechargeActivity.this, PayRequest.PayType.UNIONPAY, new WertyPayRequest(), wertyPayParams, new PayResponse.PayResponseInterface() {
                                    @Override
                                    public void paySuccess(String msg) {
                                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                                        // Same refresh as the other channel, so the panel reflects
                                        // the new balance whichever channel was used.
                                        getMyToken();
                                    }

                                    @Override
                                    public void payProgress(String msg) {
                                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void payFailure(String msg) {
                                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void payCancel(String msg) {
                                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                    });

                    mDialog.show();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on without checking requestCode or resultCode, so PayUtil is left
        // to decide whether the intent concerns a payment.
        PayUtil.onActivityResult(data);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Storing the position and then calling notifyDataSetChanged makes createView redraw every
        // visible cell, so the highlight moves to the tapped cell.
        click_id = position;
        mGridAdapter.notifyDataSetChanged();
        RechargeBean.DataEntity bean = (RechargeBean.DataEntity) parent.getAdapter().getItem(position);
        // The id is read from the adapter's item rather than from mRechargeData, but both point to
        // the same list.
        rec_id = bean.getRec_id();
    }

    /**
     * Renders a single package per grid cell, and reads the outer click_id to decide which cell is
     * highlighted.
     */
    public class RechargeGridAdapter extends MyBaseAdapter<RechargeBean.DataEntity> {
        private List<RechargeBean.DataEntity> list;

        /**
         * The list is kept here as well as in the base class so createView can index it directly.
         */
        public RechargeGridAdapter(List<RechargeBean.DataEntity> list, Context context) {
            super(list, context);
            this.list = list;
        }

        @Override
        public View createView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // The usual view-holder pattern: a layout is inflated and its children looked up only
            // for a new cell, and recycled cells reuse the holder stored in their tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_grid_recharge, parent, false);
                holder = new ViewHolder();
                holder.iv_recharge = (ImageView) convertView.findViewById(R.id.iv_recharge);
                holder.iv_sole_type = (ImageView) convertView.findViewById(R.id.iv_sole_type);
                holder.iv_recharge_bg = (ImageView) convertView.findViewById(R.id.iv_recharge_bg);
                holder.tv_rmb = (TextView) convertView.findViewById(R.id.tv_rmb);
                holder.tv_token = (TextView) convertView.findViewById(R.id.tv_token);
                holder.tv_plus = (TextView) convertView.findViewById(R.id.tv_plus);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tv_rmb.setText("RMB " + list.get(position).getRmb() + "元");
            // The server's token total already includes the bonus. For token 120 and plus 20, the
            // cell shows "100+" with "20" beside it, and with plus 0 it shows only the total and
            // clears the bonus text.
            if (list.get(position).getPlus() == 0) {
                holder.tv_token.setText((list.get(position).getToken() - list.get(position).getPlus()) + "");
                holder.tv_plus.setText("");
            } else {
                holder.tv_token.setText((list.get(position).getToken() - list.get(position).getPlus()) + "+");
                holder.tv_plus.setText(list.get(position).getPlus() + "");
            }

            // Sale code "1" hides the badge, "2" shows the recommend drawable and "3" shows the
            // hot drawable.
            if ("1".equals(list.get(position).getSale())) {
                holder.iv_sole_type.setVisibility(View.GONE);
            } else if ("2".equals(list.get(position).getSale())) {
                holder.iv_sole_type.setVisibility(View.VISIBLE);
                holder.iv_sole_type.setImageResource(R.drawable.recharge_recommed);
            } else if ("3".equals(list.get(position).getSale())) {
                holder.iv_sole_type.setVisibility(View.VISIBLE);
                holder.iv_sole_type.setImageResource(R.drawable.recharge_hot);
            }

            // Each cell sets its background on every bind, so a recycled cell loses the highlight
            // unless it sits at click_id.
            if (click_id == position) {
                holder.iv_recharge_bg.setBackgroundResource(R.drawable.recharge_sale_on);
            } else {
                holder.iv_recharge_bg.setBackgroundResource(R.drawable.transparent);
            }
            return convertView;
        }

        class ViewHolder {
            ImageView iv_recharge;
            ImageView iv_sole_type;
            ImageView iv_recharge_bg;
            TextView tv_rmb;
            TextView tv_token;
            TextView tv_plus;
        }
    }

    /**
     * 拉取充值数据
     */
    private void getRecharge() {
        // No parameters are sent, and a failed request is ignored, so the loading view remains on
        // screen.
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.example/pay/recharge",
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // fastjson maps the response body onto RechargeBean; its msg field decides
                        // between filling the grid and showing a toast.
                        RechargeBean mBean = JSON.parseObject(responseInfo.result, RechargeBean.class);
                        if (mBean != null) {
                            String msg = mBean.getMsg();
                            if (msg.equals("succ")) {
                                mLoadingLayout.setVisibility(View.GONE);
                                mRechargeData = mBean.getData();
                                // A non-empty list preselects its first package, keeping rec_id in
                                // step with click_id 0; an empty list shows the no-data layout and
                                // leaves rec_id empty.
                                if (mRechargeData.size() > 0) {
                                    rec_id = mRechargeData.get(0).getRec_id();
                                    mGridAdapter = new RechargeGridAdapter(mRechargeData, mContext);
                                    gv_recharge.setAdapter(mGridAdapter);
                                } else {
                                    mLayoutNodata.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // Any msg other than "succ" is shown to the user as it is.
                                ToastUtil.showToast(mContext, msg);
                            }
                        }
                    }
                });
    }

    /**
     * 拉取当前代币和VIP数据
     */
    private void getMyToken() {
        RequestParams params = new RequestParams();
        // The stored player token identifies whose balance is requested; it falls back to an empty
        // string when nothing is saved.
        params.addBodyParameter("player_token", PreferenceUtil.loadString(MyApplication.PLAYER_TOKEN, ""));
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/pay/mytoken", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        MyTokenBean mBean = JSON.parseObject(responseInfo.result, MyTokenBean.class);
                        if (mBean != null) {
                            String msg = mBean.getMsg();
                            if (msg.equals("succ")) {
                                // Kept in the field so the VIP button can pass the latest data to
                                // VIPActivity.
                                mData = mBean.getData();

                                tv_now_token.setText(String.valueOf(mData.getNow_token()));
                                // The percentage uses integer arithmetic: recharge_token 30 and
                                // next_token 200 give 3000 / 200 = 15, and any remainder is
                                // dropped.
                                progress_bar.setProgress((mData.getRecharge_token() * 100) / mData.getNext_token());
                                progress_bar.setText(mData.getRecharge_token(), mData.getNext_token());
                                // A VIP value of 0 means non-VIP. Any other value is inserted into
                                // the congratulation text as the level, so a value of 2 reads as
                                // VIP level 2.
                                if (mData.getVip() == 0) {
                                    tv_now_vip.setText("您当前为非VIP");
                                } else {
                                    tv_now_vip.setText("恭喜您成为VIP" + mData.getVip() + "级的用户");
                                }
                            } else {
                                ToastUtil.showToast(mContext, msg);
                            }
                        }
                    }
                });
    }
}
