/*
 * Offers three entries to a player who is not in a team: two open TeamListActivity with different
 * "type" extras, and one opens CreateTeamActivity. Each entry first checks the saved player token.
 * When the token is empty, it shows a login-required toast and opens nothing.
 */
package com.peltaren.greatgame.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltaren.greatgame.R;
import com.peltaren.greatgame.activity.CreateTeamActivity;
import com.peltaren.greatgame.activity.TeamListActivity;
import com.peltaren.greatgame.base.BaseFragment;
import com.peltaren.greatgame.main.MyApplication;
import com.peltaren.greatgame.utils.PreferenceUtil;
import com.peltaren.greatgame.utils.ToastUtil;

/**
 * 如果未加入战队展示
 */

public class TeamListFragment extends BaseFragment{
    private View mRootView;
    private LinearLayout layout_att_team,layout_join_team,layout_create_team;
    /**
     * Read once, when the instance is built, and never again on resume; MenuTeamFragment builds a
     * new instance on each rebuild, which is how a later login reaches this check.
     */
    private String mToken = PreferenceUtil.loadString(MyApplication.PLAYER_TOKEN,"");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_team_list, container, false);
        initData();
        initView();
        initAction();
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void initView() {
        initTopView();
        layout_att_team = (LinearLayout) mRootView.findViewById(R.id.layout_att_team);
        layout_join_team = (LinearLayout) mRootView.findViewById(R.id.layout_join_team);
        layout_create_team = (LinearLayout) mRootView.findViewById(R.id.layout_create_team);
    }

    private void initTopView(){
        TextView tv_head_title = (TextView) mRootView.findViewById(R.id.tv_head_title);
        tv_head_title.setBackgroundResource(R.drawable.header_title_team);
    }

    @Override
    protected void initAction() {
        super.initAction();
        // All three entries report to this fragment's onClick, which tells them apart by view id.
        layout_att_team.setOnClickListener(this);
        layout_join_team.setOnClickListener(this);
        layout_create_team.setOnClickListener(this);
    }

     @Override
     public void onClick(View view) {
         super.onClick(view);
        // One Intent serves every branch; each branch sets its target class before starting it.
        Intent intent = new Intent();
         switch (view.getId()){
             case R.id.layout_att_team:
                 // The early return skips both startActivity and the slide transition for a player
                 // who is not logged in.
                 if (TextUtils.isEmpty(mToken)){
                     ToastUtil.showToastOnlyOne(mActivity, "登录后才有权限进入！");
                     return;
                 }
                 intent.setClass(mActivity, TeamListActivity.class);
                 // The type extra tells TeamListActivity which list was asked for; the join entry
                 // below sends a different label.
                 intent.putExtra("type", "关注球队");
                 startActivity(intent);
                 // All three entries use the same slide transition, applied right after
                 // startActivity.
                 mActivity.overridePendingTransition(R.anim.in_to_right, R.anim.out_to_left);
                 break;
             case R.id.layout_join_team:
                 if (TextUtils.isEmpty(mToken)){
                     ToastUtil.showToastOnlyOne(mActivity, "登录后才有权限进入！");
                     return;
                 }
                 intent.setClass(mActivity, TeamListActivity.class);
                 intent.putExtra("type", "加入球队");
                 startActivity(intent);
                 mActivity.overridePendingTransition(R.anim.in_to_right, R.anim.out_to_left);
                 break;
             case R.id.layout_create_team:
                 if (TextUtils.isEmpty(mToken)){
                     ToastUtil.showToastOnlyOne(mActivity, "登录后才有权限进入！");
                     return;
                 }
                 intent.setClass(mActivity, CreateTeamActivity.class);
                 startActivity(intent);
                 mActivity.overridePendingTransition(R.anim.in_to_right, R.anim.out_to_left);
                 break;
             default:
                 break;
         }
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
