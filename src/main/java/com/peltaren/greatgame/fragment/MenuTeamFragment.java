/*
 * Fills a container with either TeamFragment or TeamListFragment, based on stored login state.
 * initData reads the saved player token and team id, and shows TeamFragment only when both are
 * non-empty; in every other case it shows TeamListFragment. A receiver for the team_change action,
 * registered while the view exists, reruns initData so that the shown child follows later changes.
 */
package com.peltaren.greatgame.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peltaren.greatgame.R;
import com.peltaren.greatgame.base.BaseFragment;
import com.peltaren.greatgame.main.MyApplication;
import com.peltaren.greatgame.utils.BroadcastKeys;
import com.peltaren.greatgame.utils.PreferenceUtil;

/**
 * Fragment  -  组队菜单；
 */

public class MenuTeamFragment extends BaseFragment{
    private View mRootView;
    private TeamFragment teamFragment;
    private TeamListFragment teamListFragment;
    private FragmentTransaction ft;
    /**
     * Registered in onCreateView and unregistered in onDestroyView, so it reacts only while the
     * view exists; the action name is compared ignoring case.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("com.peltaren.greatgame.team_change")){
                initData();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_menu_team, container, false);
        BroadcastKeys.registerReceiver(mActivity, mBroadcastReceiver, "com.peltaren.greatgame.team_change");
        initView();
        initData();
        initAction();
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initAction() {
        super.initAction();
    }

     @Override
     public void onClick(View view) {
         super.onClick(view);
         switch (view.getId()){
            default:
                break;
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // Fresh child instances are built on every call, so each rebuild starts new children;
        // TeamListFragment reads the token at construction, which lets it see a changed login.
        teamFragment = new TeamFragment();
        teamListFragment = new TeamListFragment();

        String token = PreferenceUtil.loadString(MyApplication.PLAYER_TOKEN, "");
        String team_id = PreferenceUtil.loadString(MyApplication.TEAM_ID, "");
        if (TextUtils.isEmpty(token)){
            ft = getChildFragmentManager().beginTransaction();
            // commitAllowingStateLoss lets the swap go ahead even when a broadcast arrives after
            // the fragment's state has been saved; the swap is then not kept if that saved state
            // is restored.
            ft.replace(R.id.container_team, teamListFragment).commitAllowingStateLoss();
        } else if (!TextUtils.isEmpty(team_id)) {
            ft = getChildFragmentManager().beginTransaction();
            ft.replace(R.id.container_team, teamFragment).commitAllowingStateLoss();
        } else {
            ft = getChildFragmentManager().beginTransaction();
            ft.replace(R.id.container_team, teamListFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BroadcastKeys.unregisterReceiver(mActivity, mBroadcastReceiver);
    }
}
