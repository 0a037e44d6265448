/*
 * Shows the report for one finished match. The two teams' logos, grade badges, names and score
 * come from the match object passed in the launching intent. A POST with the match id then fetches
 * the referee names and per-team statistics that fill the remaining text views. setUpView reads
 * views bound in findViewById and stores matchInfo, which the click handler and the network
 * callback later use to tell host from guest. Tapping either logo opens TeamInfoActivity for that
 * team's id.
 */
package com.peltaren.greatgame.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.peltaren.greatgame.R;
import com.peltaren.greatgame.base.BaseActivity;
import com.peltaren.greatgame.bean.HisMatchBean;
import com.peltaren.greatgame.bean.MatchReportBean;
import com.peltaren.greatgame.main.MyApplication;
import com.peltaren.greatgame.utils.MyBitmapUtils;
import com.peltaren.greatgame.utils.ToastUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

/**
 *  赛事报告 界面
 */
public class MatchReportActivity extends BaseActivity {
    /**
     * The two logo images double as click targets that open the matching team's page.
     */
    private ImageView iv_host_header, iv_guest_header;
    private ImageView iv_host_grade, iv_guest_grade;
    private TextView tv_host_name, tv_guest_name, tv_host_point, tv_guest_point;
    private TextView tv_host_shemen, tv_guest_shemen, tv_host_jiaoqiu, tv_guest_jiaoqiu, tv_host_renyiqiu, tv_guest_renyiqiu;
    private TextView tv_host_dianqiu, tv_guest_dianqiu, tv_host_fangui, tv_guest_fangui, tv_host_yuewei, tv_guest_yuewei;
    private TextView tv_host_huangpai, tv_guest_huangpai, tv_host_hongpai, tv_guest_hongpai;
    /**
     * One text line per referee, filled only from a successful report reply.
     */
    private TextView tv_caipan_one, tv_caipan_two, tv_caipan_three;
    /**
     * Match passed in under the "MatchInfo" extra. If the extra is absent it stays null, and
     * setUpView then fills nothing and sends no request.
     */
    private HisMatchBean.DataEntity.InfoEntity matchInfo;

    @Override
    protected void initHead() {
        tv_head_title.setBackgroundResource(R.drawable.header_title_report);
        ib_head_left.setVisibility(View.VISIBLE);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_match_report);
    }

    @Override
    protected void findViewById() {
        iv_host_header = (ImageView) findViewById(R.id.iv_host_header);
        iv_guest_header = (ImageView) findViewById(R.id.iv_guest_header);
        iv_host_grade = (ImageView) findViewById(R.id.iv_host_grade);
        iv_guest_grade = (ImageView) findViewById(R.id.iv_guest_grade);
        tv_host_name = (TextView) findViewById(R.id.tv_host_name);
        tv_guest_name = (TextView) findViewById(R.id.tv_guest_name);
        tv_host_point = (TextView) findViewById(R.id.tv_host_point);
        tv_guest_point = (TextView) findViewById(R.id.tv_guest_point);
        tv_host_shemen = (TextView) findViewById(R.id.tv_host_shemen);
        tv_guest_shemen = (TextView) findViewById(R.id.tv_guest_shemen);
        tv_host_jiaoqiu = (TextView) findViewById(R.id.tv_host_jiaoqiu);
        tv_guest_jiaoqiu = (TextView) findViewById(R.id.tv_guest_jiaoqiu);
        tv_host_renyiqiu = (TextView) findViewById(R.id.tv_host_renyiqiu);
        tv_guest_renyiqiu = (TextView) findViewById(R.id.tv_guest_renyiqiu);
        tv_host_dianqiu = (TextView) findViewById(R.id.tv_host_dianqiu);
        tv_guest_dianqiu = (TextView) findViewById(R.id.tv_guest_dianqiu);
        tv_host_fangui = (TextView) findViewById(R.id.tv_host_fangui);
        tv_guest_fangui = (TextView) findViewById(R.id.tv_guest_fangui);
        tv_host_yuewei = (TextView) findViewById(R.id.tv_host_yuewei);
        tv_guest_yuewei = (TextView) findViewById(R.id.tv_guest_yuewei);
        tv_host_huangpai = (TextView) findViewById(R.id.tv_host_huangpai);
        tv_guest_huangpai = (TextView) findViewById(R.id.tv_guest_huangpai);
        tv_host_hongpai = (TextView) findViewById(R.id.tv_host_hongpai);
        tv_guest_hongpai = (TextView) findViewById(R.id.tv_guest_hongpai);
        tv_caipan_one = (TextView) findViewById(R.id.tv_caipan_one);
        tv_caipan_two = (TextView) findViewById(R.id.tv_caipan_two);
        tv_caipan_three = (TextView) findViewById(R.id.tv_caipan_three);
    }

    @Override
    protected void setUpView() {
        matchInfo = (HisMatchBean.DataEntity.InfoEntity) getIntent().getSerializableExtra("MatchInfo");
        if(matchInfo!=null) {
            //设置头像
            if (matchInfo.getHost_logo().length() != 0) {
                // A non-empty logo path is appended to the server host and loaded by the shared
                // image loader. An empty path shows the bundled placeholder bitmap instead.
                MyApplication.imageLoader.displayImage("http://server.example" + matchInfo.getHost_logo(), iv_host_header);
            } else {
                iv_host_header.setImageBitmap(MyBitmapUtils.readBitMap(mContext, R.drawable.placeholder));
            }
            if (matchInfo.getGuest_logo().length() != 0) {
                MyApplication.imageLoader.displayImage("http://server.example" + matchInfo.getGuest_logo(), iv_guest_header);
            } else {
                iv_guest_header.setImageBitmap(MyBitmapUtils.readBitMap(mContext, R.drawable.placeholder));
            }
            //设置等级
            if(matchInfo.getHost_grade() !=null && !TextUtils.isEmpty(matchInfo.getHost_grade())){
                // Grade "1" picks team_head_bg_jin, "2" team_head_bg_yin and "8"
                // team_head_bg_jichu. Any other non-empty value, e.g. "3", falls through to
                // team_head_bg_tong. A null or empty grade leaves the badge's layout image
                // untouched.
                if("1".equals(matchInfo.getHost_grade())){
                    iv_host_grade.setImageResource(R.drawable.team_head_bg_jin);
                }else if("2".equals(matchInfo.getHost_grade())){
                    iv_host_grade.setImageResource(R.drawable.team_head_bg_yin);
                }else if("8".equals(matchInfo.getHost_grade())){
                    iv_host_grade.setImageResource(R.drawable.team_head_bg_jichu);
                }else{
                    iv_host_grade.setImageResource(R.drawable.team_head_bg_tong);
                }
            }
            if(matchInfo.getGuest_grade() !=null && !TextUtils.isEmpty(matchInfo.getGuest_grade())){
                // Same grade-to-badge mapping as the host, applied to the guest badge.
                if("1".equals(matchInfo.getGuest_grade())){
                    iv_guest_grade.setImageResource(R.drawable.team_head_bg_jin);
                }else if("2".equals(matchInfo.getGuest_grade())){
                    iv_guest_grade.setImageResource(R.drawable.team_head_bg_yin);
                }else if("8".equals(matchInfo.getGuest_grade())){
                    iv_guest_grade.setImageResource(R.drawable.team_head_bg_jichu);
                }else{
                    iv_guest_grade.setImageResource(R.drawable.team_head_bg_tong);
                }
            }
            tv_host_name.setText(matchInfo.getHost_name());
            tv_guest_name.setText(matchInfo.getGuest_name());
            // Concatenating with an empty string turns the score into text, so setText always
            // receives a CharSequence whatever type getHost returns.
            tv_host_point.setText(""+matchInfo.getHost());
            tv_guest_point.setText(""+matchInfo.getGuest());
            //网络请求，获取赛事报告数据
            if(!TextUtils.isEmpty(matchInfo.getMatch_id())){
                // The report request is sent only when a match id is present. Without one, the
                // statistics and referee views keep their layout defaults.
                getDate(matchInfo.getMatch_id());
            }
        }
    }

    @Override
    protected void setListener() {
        iv_host_header.setOnClickListener(this);
        iv_guest_header.setOnClickListener(this);
    }

    @Override
    protected void onClickEvent(View v) {
        // One intent serves both logos; only the team_id extra differs, taken from matchInfo's
        // host or guest id.
        Intent intent = new Intent(mContext, TeamInfoActivity.class);
        switch (v.getId()) {
            case R.id.iv_host_header:
                intent.putExtra("team_id",matchInfo.getHost_id());
                startActivity(intent);
                // The slide transition is set right after startActivity so that it applies to this
                // launch.
                overridePendingTransition(R.anim.in_to_right, R.anim.out_to_left);
                break;
            case R.id.iv_guest_header:
                intent.putExtra("team_id",matchInfo.getGuest_id());
                startActivity(intent);
                overridePendingTransition(R.anim.in_to_right, R.anim.out_to_left);
                break;
        }
    }

    /**
     * 网络请求，获取数据
     */
    private void getDate(String match_id) {
        // 提交给后台的参数
        RequestParams params = new RequestParams();
        // The match id is sent as a form body field of the POST.
        params.addBodyParameter("match_id", match_id);
        // 获取HttpUtils类的实例化对象
        HttpUtils httpUtils = new HttpUtils();
        // 调用实例化对象的send（）方法发送请求
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://server.example/league/zhanbao",
                params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        // On failure only the error text is toasted; every statistic view keeps
                        // what it showed before.
                        ToastUtil.showToast(mContext, arg1);
                    }
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The body is parsed with fastjson into MatchReportBean. Only a msg of
                        // "succ" is treated as data; any other msg is shown as a toast.
                        MatchReportBean mMatchReportBean = JSON.parseObject(responseInfo.result, MatchReportBean.class);
                        if (mMatchReportBean != null) {
                            String msg = mMatchReportBean.getMsg();
                            if (msg.equals("succ")) {
                                MatchReportBean.DataEntity.ZhanEntity zhan = mMatchReportBean.getData().getZhan();
                                // The first name gets the chief referee label; the second and
                                // third get the assistant referee label.
                                tv_caipan_one.setText("主裁判："+zhan.getOne());
                                tv_caipan_two.setText("助理裁判："+zhan.getTwo());
                                tv_caipan_three.setText("助理裁判："+zhan.getThree());

                                List<MatchReportBean.DataEntity.BaoEntity> bao = mMatchReportBean.getData().getBao();
                                // Each bao entry carries one team's statistics and is routed by
                                // team_id. A match with the host id fills the host column;
                                // otherwise a match with the guest id fills the guest column. An
                                // entry matching neither id is ignored, and a later entry with the
                                // same team id overwrites an earlier one.
                                for(int i=0;i<bao.size();i++){
                                    if(matchInfo.getHost_id().equals(bao.get(i).getTeam_id())){
                                        // Shots are shown with the shezheng value in brackets:
                                        // shemen "12" and shezheng "5" give "12(5)".
                                        tv_host_shemen.setText(bao.get(i).getShemen()+"("+bao.get(i).getShezheng()+")");
                                        tv_host_jiaoqiu.setText(bao.get(i).getJiaoqiu());
                                        tv_host_renyiqiu.setText(bao.get(i).getRenyiqiu());
                                        tv_host_dianqiu.setText(bao.get(i).getDianqiu());
                                        tv_host_fangui.setText(bao.get(i).getFangui());
                                        tv_host_yuewei.setText(bao.get(i).getYuewei());
                                        tv_host_huangpai.setText(bao.get(i).getYellow());
                                        tv_host_hongpai.setText(bao.get(i).getRed());
                                    }else if(matchInfo.getGuest_id().equals(bao.get(i).getTeam_id())){
                                        // Guest column, filled with the same formats as the host
                                        // branch.
                                        tv_guest_shemen.setText(bao.get(i).getShemen()+"("+bao.get(i).getShezheng()+")");
                                        tv_guest_jiaoqiu.setText(bao.get(i).getJiaoqiu());
                                        tv_guest_renyiqiu.setText(bao.get(i).getRenyiqiu());
                                        tv_guest_dianqiu.setText(bao.get(i).getDianqiu());
                                        tv_guest_fangui.setText(bao.get(i).getFangui());
                                        tv_guest_yuewei.setText(bao.get(i).getYuewei());
                                        tv_guest_huangpai.setText(bao.get(i).getYellow());
                                        tv_guest_hongpai.setText(bao.get(i).getRed());
                                    }

                                }

                            } else {
                                // Non-"succ" replies leave the referee and statistics views
                                // unchanged and only surface the server's msg.
                                ToastUtil.showToast(mContext, msg);
                            }
                        }
                    }
                });
    }
}
