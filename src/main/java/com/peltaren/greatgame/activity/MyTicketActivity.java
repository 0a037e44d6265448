/*
 * Shows the signed-in player's ticket balances. The player token saved in preferences is posted to
 * the sign-in ticket endpoint. The reply fills the current, yesterday's, today's and history
 * counts, a signed-in label, an optional match-win row and a grade star image. The loading layout
 * is shown when views are bound and is hidden once the request fails or returns "succ". The
 * sign-in and shop rows open SigninActivity and ShopActivity.
 */
package com.peltaren.greatgame.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.peltaren.greatgame.R;
import com.peltaren.greatgame.base.BaseActivity;
import com.peltaren.greatgame.bean.MyTicketBean;
import com.peltaren.greatgame.constants.Constants;
import com.peltaren.greatgame.main.MyApplication;
import com.peltaren.greatgame.utils.PreferenceUtil;
import com.peltaren.greatgame.utils.ToastUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 我的球票
 */
public class MyTicketActivity extends BaseActivity {
    private LinearLayout mLayoutNodata, mLoadingLayout;
    /**
     * Star image for the player's grade; it is hidden when the grade is missing, empty or "8".
     */
    private ImageView iv_grade;
    private TextView tv_now_ticket, tv_yesterday_ticket, tv_today_ticket, tv_history_ticket;
    private TextView tv_is_signin, tv_match_win;
    /**
     * layout_match_win is shown only when the reply qualifies for a match-win ticket. Only
     * layout_signin and layout_shop get click listeners.
     */
    private RelativeLayout layout_signin, layout_shop, layout_match_win;
    private TextView tv_shop;
    @Override
    protected void initHead() {
        tv_head_title.setBackgroundResource(R.drawable.header_title_myticket);
        ib_head_left.setVisibility(View.VISIBLE);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_myticket);
    }

    @Override
    protected void findViewById() {
        mLayoutNodata = (LinearLayout) findViewById(R.id.nodata_layout);
        mLoadingLayout = (LinearLayout) findViewById(R.id.loading_linear_layout);
        // The loading indicator is made visible as soon as views are bound, before setUpView
        // starts the request.
        mLoadingLayout.setVisibility(View.VISIBLE);
        tv_now_ticket =(TextView)findViewById(R.id.tv_now_ticket);
        tv_yesterday_ticket =(TextView)findViewById(R.id.tv_yesterday_ticket);
        tv_today_ticket =(TextView)findViewById(R.id.tv_today_ticket);
        tv_history_ticket =(TextView)findViewById(R.id.tv_history_ticket);
        tv_is_signin =(TextView)findViewById(R.id.tv_is_signin);
        tv_match_win =(TextView)findViewById(R.id.tv_match_win);
        iv_grade =(ImageView)findViewById(R.id.iv_grade);
        tv_shop =(TextView) findViewById(R.id.tv_shop);
        layout_match_win =(RelativeLayout)findViewById(R.id.layout_match_win);
        layout_signin =(RelativeLayout)findViewById(R.id.layout_signin);
        layout_shop =(RelativeLayout)findViewById(R.id.layout_shop);


    }

    @Override
    protected void setUpView() {
        //网络请求，获取数据
        getMyTicket();

    }
    @Override
    protected void setListener() {
        layout_signin.setOnClickListener(this);
        layout_shop.setOnClickListener(this);
    }
    @Override
    protected void onClickEvent(View v) {
        // The target class is set inside each branch, so a click on any other view starts nothing.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.layout_signin:
                intent.setClass(mContext, SigninActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.in_to_right, R.anim.out_to_left);
                break;
            case R.id.layout_shop:
                intent.setClass(mContext, ShopActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.in_to_right, R.anim.out_to_left);
                break;

        }
    }

    /**
     * 网络请求，获取我的球票数据
     */
    private void getMyTicket() {
        // 提交给后台的参数
        RequestParams params = new RequestParams();
        // The token is read from preferences with an empty-string default, so a player with none
        // stored still sends the field, just empty.
        params.addBodyParameter("player_token", PreferenceUtil.loadString(MyApplication.PLAYER_TOKEN, ""));
        // 获取HttpUtils类的实例化对象
        HttpUtils httpUtils = new HttpUtils();
        // 调用实例化对象的send（）方法发送请求
        httpUtils.send(HttpRequest.HttpMethod.POST, Constants.url_signin_ticket,
                params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        // On failure the loading indicator is hidden and the error text is
                        // toasted.
                        mLoadingLayout.setVisibility(View.GONE);
                        ToastUtil.showToast(mContext, arg1);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The body is parsed into MyTicketBean; only a msg of "succ" fills the
                        // views.
                        MyTicketBean mBean = JSON.parseObject(responseInfo.result, MyTicketBean.class);
                        if (mBean != null) {
                            String msg = mBean.getMsg();
                            if (msg.equals("succ")) {
                                mLoadingLayout.setVisibility(View.GONE);
                                MyTicketBean.DataEntity mData = mBean.getData();
                                // Empty-string concatenation turns the counts into text. Passing
                                // an int straight to setText would make it look the value up as a
                                // string resource id.
                                tv_now_ticket.setText(""+mData.getNow_ticket());
                                tv_yesterday_ticket.setText(""+mData.getYesterday_ticket());
                                tv_today_ticket.setText(""+mData.getToday_ticket());
                                tv_history_ticket.setText(""+mData.getHistory_ticket());
                                // Today's count doubles as the sign-in state: 0 shows 未签到, and any
                                // other value, e.g. 5, shows 已签到.
                                if(mData.getToday_ticket()==0){
                                    tv_is_signin.setText("未签到");
                                }else{
                                    tv_is_signin.setText("已签到");
                                }

                                //判断该用户，是否显示比赛胜利球票
                                if(mData.getTicket()!=null && !TextUtils.isEmpty(mData.getTicket())
                                  && !mData.getTicket().equals("0") && !mData.getWin_give_ticket().equals("0")
                                  && mData.getGrade()!=null && !TextUtils.isEmpty(mData.getGrade())
                                  && !mData.getGrade().equals("0")){
                                        // All of these are needed: ticket non-empty and not "0",
                                        // win_give_ticket not "0", and grade non-empty and not
                                        // "0". For example, ticket "20", win_give_ticket "1" and
                                        // grade "3" show 比赛胜利：20, while grade "0" hides the row.
                                        layout_match_win.setVisibility(View.VISIBLE);
                                        tv_match_win.setText("比赛胜利："+mData.getTicket());

                                    }else{
                                        layout_match_win.setVisibility(View.GONE);

                                }
                                //给出等级
                                if(mData.getGrade() != null && !TextUtils.isEmpty(mData.getGrade())
                                        && !mData.getGrade().equals("8")) {
                                    // Grade "8" hides the image just like a missing grade.
                                    // Otherwise the grade is parsed and mapped in reverse: grade n
                                    // from 1 to 7 shows iv_star_(8-n), so "1" gives iv_star_7 and
                                    // "7" gives iv_star_1. Any other number, such as "9", also
                                    // gets iv_star_1.
                                    iv_grade.setVisibility(View.VISIBLE);
                                    switch (Integer.valueOf(mData.getGrade())) {
                                        case 1:
                                            iv_grade.setImageResource(R.drawable.iv_star_7);
                                            break;
                                        case 2:
                                            iv_grade.setImageResource(R.drawable.iv_star_6);
                                            break;
                                        case 3:
                                            iv_grade.setImageResource(R.drawable.iv_star_5);
                                            break;
                                        case 4:
                                            iv_grade.setImageResource(R.drawable.iv_star_4);
                                            break;
                                        case 5:
                                            iv_grade.setImageResource(R.drawable.iv_star_3);
                                            break;
                                        case 6:
                                            iv_grade.setImageResource(R.drawable.iv_star_2);
                                            break;
                                        case 7:
                                            iv_grade.setImageResource(R.drawable.iv_star_1);
                                            break;
                                        default:
                                            iv_grade.setImageResource(R.drawable.iv_star_1);
                                            break;
                                    }
                                }else{
                                    iv_grade.setVisibility(View.GONE);
                                }



                            } else {
                                // Any msg other than "succ" is toasted, and the ticket views keep
                                // their layout values.
                                ToastUtil.showToast(mContext, msg);
                            }

                        }

                    }
                });
    }
}
