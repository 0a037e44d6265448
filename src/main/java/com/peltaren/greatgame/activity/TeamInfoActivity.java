/*
 * Shows one team's profile. On setup it loads a bundled area table from a raw resource, reads the
 * team id from the launching intent, and posts that id with the stored player token to a team-info
 * endpoint. The JSON reply is parsed into mData, and initTeamInfoData maps its grade, level, city,
 * match totals, photos and badges onto the views. During each request a loading layout is shown
 * and the scroll content hidden, and they swap back only when the reply's msg is "succ".
 * Pull-to-refresh and a "photo_list" broadcast both rerun the same request; the receiver is
 * registered in loadViewLayout and unregistered in onDestroy.
 */
package com.peltaren.greatgame.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.peltaren.greatgame.R;
import com.peltaren.greatgame.adapter.RvMedalAdapter;
import com.peltaren.greatgame.adapter.RvPhotoAdapter;
import com.peltaren.greatgame.base.BaseActivity;
import com.peltaren.greatgame.bean.AreaBean;
import com.peltaren.greatgame.bean.TeamInfoBean;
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

import java.io.DataInputStream;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 战队基本信息
 */
public class TeamInfoActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ScrollView>{
    /**
     * Toggled as a pair with refresh_content_xinxi: while one is visible the other is gone.
     */
    private LinearLayout mLoadingLayout1;
   
    private PullToRefreshScrollView refresh_content_xinxi;
    private RelativeLayout layout_next_match;
    private ImageView iv_header,iv_header_bg,iv_team_grade;
    private TextView tv_grade,tv_team_level,tv_match_area,tv_team_name,tv_rank,tv_school,tv_captain_name,tv_manager_name,tv_bbs,tv_member_num,tv_user_fans;
    private RelativeLayout layout_notice,layout_team_players;
    /**
     * Area table parsed in getAreaJson; it stays null if reading or parsing throws, and then the
     * city lookup's catch leaves tv_match_area untouched.
     */
    private List<AreaBean.DataEntity> mDataList;
    //赛季对战状况
    private TextView tv_match_changci,tv_match_shenglv,tv_match_zongjinqiu,tv_match_junjinqiu;
    private RecyclerView list_photo,list_medal;
    private TextView tv_no_photo,tv_no_medal;
    /**
     * Set from every reply that parses, even when msg is not "succ"; the click handlers read the
     * notice text and team id from it.
     */
    private TeamInfoBean.DataEntity mData;
    
    /**
     * Replaced in setUpView by the "team_id" intent extra and sent as a body parameter with every
     * request.
     */
    private String team_id="";

    @Override
    protected void initHead() {
        tv_head_title.setBackgroundResource(R.drawable.header_title_teaminfo);
        tv_head_right.setVisibility(View.GONE);
        ib_head_left.setVisibility(View.VISIBLE);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.pager_item_xinxi);
        // Listens for the photo_list action so the profile reloads; the matching unregister is in
        // onDestroy.
        BroadcastKeys.registerReceiver(mContext, mBroadcastReceiver, "com.peltaren.greatgame.photo_list");
    }

    @Override
    protected void findViewById() {
        // Hides the apply and commit controls, both match panels and the match radio group of the
        // shared layout, which this screen does not use.
        findViewById(R.id.layout_apply_Gmatch).setVisibility(View.GONE);
        findViewById(R.id.btn_commit).setVisibility(View.INVISIBLE);
        findViewById(R.id.pager_item_xinxi_gmatch).setVisibility(View.GONE);
        findViewById(R.id.pager_item_xinxi_lnmatch).setVisibility(View.GONE);
        findViewById(R.id.radiogroup_match).setVisibility(View.GONE);
        
        mLoadingLayout1= (LinearLayout) findViewById(R.id.loading_linear_layout);
        refresh_content_xinxi= (PullToRefreshScrollView) findViewById(R.id.refresh_content_xinxi);
        refresh_content_xinxi.setOnRefreshListener(this);
        
        // Starting state: the loader shows and the content stays hidden until the first reply with
        // msg "succ".
        mLoadingLayout1.setVisibility(View.VISIBLE);
        refresh_content_xinxi.setVisibility(View.GONE);
        layout_next_match= (RelativeLayout) findViewById(R.id.layout_next_match);
        iv_header= (ImageView) findViewById(R.id.iv_default_header);
        iv_header_bg= (ImageView) findViewById(R.id.iv_header_bg);
        iv_team_grade= (ImageView) findViewById(R.id.iv_team_grade);
        tv_grade= (TextView) findViewById(R.id.tv_grade);
        tv_team_level= (TextView) findViewById(R.id.tv_team_level);
        tv_match_area= (TextView) findViewById(R.id.tv_match_area);
        tv_team_name= (TextView) findViewById(R.id.tv_team_name);
        tv_rank= (TextView) findViewById(R.id.tv_rank);
        tv_school= (TextView) findViewById(R.id.tv_school);
        tv_user_fans= (TextView) findViewById(R.id.tv_user_fans);
        tv_captain_name= (TextView) findViewById(R.id.tv_captain_name);
        tv_manager_name= (TextView) findViewById(R.id.tv_manager_name);
        tv_member_num= (TextView) findViewById(R.id.tv_member_num);
        tv_bbs= (TextView) findViewById(R.id.tv_bbs);
        layout_notice= (RelativeLayout) findViewById(R.id.layout_notice);
        layout_team_players= (RelativeLayout) findViewById(R.id.layout_team_players);
        tv_match_changci= (TextView) findViewById(R.id.tv_match_changci);
        tv_match_shenglv= (TextView) findViewById(R.id.tv_match_shenglv);
        tv_match_zongjinqiu= (TextView) findViewById(R.id.tv_match_zongjinqiu);
        tv_match_junjinqiu= (TextView) findViewById(R.id.tv_match_junjinqiu);
        list_photo= (RecyclerView) findViewById(R.id.list_photo);
        // Photos and badges scroll horizontally in single rows.
        list_photo.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        list_medal= (RecyclerView) findViewById(R.id.list_medal);
        list_medal.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        tv_no_photo= (TextView) findViewById(R.id.tv_no_photo);
        tv_no_medal= (TextView) findViewById(R.id.tv_no_medal);
    }

    @Override
    protected void setUpView() {
        // Order matters: the area table is loaded first so it is ready for the city lookup in
        // initTeamInfoData, and team_id must be set before getTeamInfo sends it.
        getAreaJson();
        team_id=getIntent().getStringExtra("team_id");
        getTeamInfo();
    }

    @Override
    protected void setListener() {
        layout_notice.setOnClickListener(this);
        layout_team_players.setOnClickListener(this);
    }

    @Override
    protected void onClickEvent(View paramView) {
        // Both branches read fields of mData from the last parsed reply, then override the
        // transition so the new screen slides in.
        Intent intent=new Intent();
        switch (paramView.getId()) {
        case R.id.layout_notice:
            intent.setClass(mContext, EditNoticeActivity.class);
            intent.putExtra("bbs", mData.getBbs());
            // The "noShow" flag is passed so EditNoticeActivity receives the notice text together
            // with this string value.
            intent.putExtra("isShowEditBtn", "noShow");
            startActivity(intent);
            overridePendingTransition(R.anim.in_to_right, R.anim.out_to_left);
            break;
        case R.id.layout_team_players:
            intent.setClass(mContext, PlayerListActivity.class);
            intent.putExtra("team_id", mData.getTeam_id());
            startActivity(intent);
            overridePendingTransition(R.anim.in_to_right, R.anim.out_to_left);
            break;
        default:
            break;
        }
    }
    
    @Override
    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Builds the "last updated" label from the current time in the pattern "MM/dd/yyyy HH:mm",
        // then starts the same request as the first load.
        String label = mContext.getString(R.string.xlistview_header_last_time,
                new SimpleDateFormat("MM/dd/yyyy HH:mm",Locale.CHINA).format(new Date(System.currentTimeMillis())));
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        getTeamInfo();
    }
    
    /**
     * 获取基本信息
     */
    private void getTeamInfo(){
        // Content is hidden before each request. Both callbacks call onRefreshComplete to end the
        // pull gesture, and on failure the loader stays visible with the content hidden.
        mLoadingLayout1.setVisibility(View.VISIBLE);
        refresh_content_xinxi.setVisibility(View.GONE);
        RequestParams params = new RequestParams();
        // The token comes from preferences, with "" as the fallback when none is stored.
        params.addBodyParameter("player_token", PreferenceUtil.loadString(MyApplication.PLAYER_TOKEN, ""));
        params.addBodyParameter("team_id", team_id);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/team/info", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException paramHttpException, String paramString) {
                refresh_content_xinxi.onRefreshComplete();
            }
            @Override
            public void onSuccess(ResponseInfo<String> paramResponseInfo) {
                refresh_content_xinxi.onRefreshComplete();
                // If parsing returns null, nothing else happens and the loader stays on screen.
                TeamInfoBean mTeamInfoBean = JSON.parseObject(paramResponseInfo.result, TeamInfoBean.class);
                if (mTeamInfoBean!=null) {
                    String msg = mTeamInfoBean.getMsg();
                    mData = mTeamInfoBean.getData();
                    // Only "succ" reveals the content and binds the data; any other msg is shown
                    // as a toast and the content stays hidden.
                    if (msg.equals("succ")) {
                        mLoadingLayout1.setVisibility(View.GONE);
                        refresh_content_xinxi.setVisibility(View.VISIBLE);
                        initTeamInfoData();
                    } else {
                        ToastUtil.showToast(mContext, msg);
                    }
                }
            }
        });
    }
    
    /**
     * 填充数据
     */
    private void initTeamInfoData(){
        // The outer try skips the rest of the binding if a step throws. The inner tries let the
        // level, area and match-stat blocks fail on their own without stopping the photo and badge
        // lists.
        try {
            // Grade "0" hides the next-match row and grade icon and puts a sign-up prompt in
            // tv_rank at 18sp. Grades "1", "2" and "8" each choose their own background and icon
            // pair. Any other grade gets the tong background, with "3" to "7" choosing one of five
            // icons; other values leave the icon unchanged.
            if ("0".equals(mData.getGrade())) {
                layout_next_match.setVisibility(View.GONE);
                iv_team_grade.setVisibility(View.GONE);
                tv_rank.setText("您还未报名比赛");
                tv_rank.setTextSize(18);
            } else {
                layout_next_match.setVisibility(View.VISIBLE);
                if ("1".equals(mData.getGrade())) {
                    iv_header_bg.setImageResource(R.drawable.team_head_bg_jin_new);
                    iv_team_grade.setImageResource(R.drawable.team_grade_jin_new);
                } else if ("2".equals(mData.getGrade())) {
                    iv_header_bg.setImageResource(R.drawable.team_head_bg_yin_new);
                    iv_team_grade.setImageResource(R.drawable.team_grade_yin_new);
                } else if ("8".equals(mData.getGrade())){
                    iv_header_bg.setImageResource(R.drawable.team_head_bg_jichu_new);
                    iv_team_grade.setImageResource(R.drawable.team_grade_jichu_new);
                }else {
                    iv_header_bg.setImageResource(R.drawable.team_head_bg_tong_new);
                    if ("3".equals(mData.getGrade())) {
                        iv_team_grade.setImageResource(R.drawable.team_grade_tong_1_new);
                    } else if ("4".equals(mData.getGrade())) {
                        iv_team_grade.setImageResource(R.drawable.team_grade_tong_2_new);
                    } else if ("5".equals(mData.getGrade())) {
                        iv_team_grade.setImageResource(R.drawable.team_grade_tong_3_new);
                    } else if ("6".equals(mData.getGrade())) {
                        iv_team_grade.setImageResource(R.drawable.team_grade_tong_4_new);
                    }  else if ("7".equals(mData.getGrade())) {
                        iv_team_grade.setImageResource(R.drawable.team_grade_tong_5_new);
                    }
                }
            }
            // The logo is a path appended to the host; a null or empty path shows the placeholder
            // instead.
            if (mData.getLogo() != null && mData.getLogo().length() != 0) {
                MyApplication.imageLoader.displayImage("https://api.example" + mData.getLogo(), iv_header);
            } else {
                iv_header. setImageResource(R.drawable.placeholder);
            }
            
            tv_team_name.setText(mData.getTeam_name());
            tv_school.setText(mData.getUniversity());
            tv_captain_name.setText("队长："+mData.getCaptain_name());
            tv_manager_name.setText("经理："+mData.getManager_name());
            
            if (TextUtils.isEmpty(mData.getBbs())) {
                tv_bbs.setText("暂无公告");
            } else {
                tv_bbs.setText(mData.getBbs());
            }
            
            tv_member_num.setText(mData.getMember()+"/"+mData.getMax_member());
            tv_user_fans.setText(mData.getFans()+"名粉丝");
            // The rank is written only when it is positive; otherwise tv_rank keeps its earlier
            // text, such as the grade-0 prompt.
            if (mData.getRank()>0) {
                tv_rank.setText("第"+mData.getRank()+"名");
            }
            
            try {
                // Splits the level into a tier and a sub-level from 1 to 5. Level 12 gives
                // ceil(2.4)=3 and 12%5=2, so "3段" and "Lv2". Level 10 gives ceil(2.0)=2 and a
                // remainder of 0, which is mapped to 5, so "2段" and "Lv5".
                int duan=(int) Math.ceil(mData.getLevel()/5.0);
                int ji=mData.getLevel()%5==0?5:mData.getLevel()%5;
                tv_team_level.setText(duan+"段");
                tv_grade.setText("Lv"+ji);
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            try {
                String city_str="";
                // Checks the children of every top-level area against mData's city id, so the last
                // match wins. With no match the label is just "赛区" with an empty prefix.
                for (int i = 0; i < mDataList.size(); i++) {
                    if (mDataList.get(i).getChild()!=null) {
                        for (int j = 0; j < mDataList.get(i).getChild().size(); j++) {
                            if (mDataList.get(i).getChild().get(j).getArea_id().equals(mData.getCity())) {
                                city_str=mDataList.get(i).getChild().get(j).getArea_name();
                            }
                        }
                    }
                }
                
                tv_match_area.setText(city_str+"赛区");
                
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            try {
                // Shown in the order matches/wins/losses.
                tv_match_changci.setText(mData.getMatch_num()+"/"+mData.getWin_num()+"/"+mData.getLose_num());
                // "#.00" always prints two decimals and drops a zero integer part. For 3 wins in 4
                // matches, 0.75*100 prints as "75.00%". If either count is zero, the fixed "0.00%"
                // is used and no ratio is computed.
                DecimalFormat df = new DecimalFormat("#.00");
                if (mData.getWin_num()!=0&&mData.getMatch_num()!=0) {
                    Double f1= (double) mData.getWin_num()/mData.getMatch_num();
                    tv_match_shenglv.setText(df.format(f1*100)+"%");
                } else {
                    tv_match_shenglv.setText("0.00%");
                }
                tv_match_zongjinqiu.setText(mData.getJin_num()+"/"+mData.getShi_num());
                
                // Average goals scored and conceded per match default to "0". For 7 goals in 4
                // matches this shows "1.75", and for 2 in 5 it shows ".40" because of the pattern.
                String junJin = "0";
                String junShi = "0";
                if (mData.getJin_num()!=0&&mData.getMatch_num()!=0) {
                    Double f2= (double) mData.getJin_num()/mData.getMatch_num();
                    junJin=df.format(f2);
                }
                if (mData.getShi_num()!=0&&mData.getMatch_num()!=0) {
                    Double f3= (double) mData.getShi_num()/mData.getMatch_num();
                    junShi=df.format(f3);
                }
                tv_match_junjinqiu.setText(junJin+"/"+junShi);
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            // A new adapter is built on each bind and replaces the one from the previous reply; an
            // empty or null list shows the "no photo" text instead.
            if (mData.getPhoto()!=null&&mData.getPhoto().size()>0) {
                list_photo.setVisibility(View.VISIBLE);
                tv_no_photo.setVisibility(View.GONE);
                RvPhotoAdapter mRvPhotoAdapter=new RvPhotoAdapter(mData.getPhoto(), TeamInfoActivity.this);
                list_photo.setAdapter(mRvPhotoAdapter);
            } else {
                list_photo.setVisibility(View.GONE);
                tv_no_photo.setVisibility(View.VISIBLE);
            }
            
            if (mData.getBadge()!=null&&mData.getBadge().size()>0) {
                list_medal.setVisibility(View.VISIBLE);
                tv_no_medal.setVisibility(View.GONE);
                // The medal adapter gets the badge list, this activity, false and the team name;
                // an empty or null list shows the "no medal" text instead.
                RvMedalAdapter mRvMedalAdapter=new RvMedalAdapter(mData.getBadge(), TeamInfoActivity.this, false,mData.getTeam_name());
                list_medal.setAdapter(mRvMedalAdapter);
            } else {
                list_medal.setVisibility(View.GONE);
                tv_no_medal.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private void getAreaJson() {
        // The buffer is sized from available() and filled by readFully, which throws if fewer
        // bytes arrive. The stream is closed by try-with-resources, and any exception is
        // swallowed, leaving mDataList unchanged.
        try (InputStream is = getResources().openRawResource(R.raw.area)) {
            byte[] buffer = new byte[is.available()];
            new DataInputStream(is).readFully(buffer);
            String json = new String(buffer, "utf-8");
            AreaBean areaBean = JSON.parseObject(json, AreaBean.class);
            mDataList=areaBean.getData();
        } catch (Exception e) {
        }
    }
    
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context paramContext,Intent paramIntent) {
            // The action is compared case-insensitively, and each match reruns getTeamInfo, which
            // hides the content behind the loader again.
            if (paramIntent.getAction().equalsIgnoreCase("com.peltaren.greatgame.photo_list")) {
                getTeamInfo();
            }
        }
    };
    
    @Override 
    public void onDestroy() {
        super.onDestroy();
        // Releases the receiver registered in loadViewLayout so it no longer calls back into this
        // activity.
        BroadcastKeys.unregisterReceiver(mContext, mBroadcastReceiver);
    }
}
