/*
 * Runs the main screen. A RadioGroup of four tabs switches fragments in main_content, and a
 * DrawerLayout holds a ResideMenuInfo header. Tab fragments are created on first selection and
 * afterwards only shown or hidden, so each keeps its state. MyApplication.TAB records the selected
 * tab and chooses the first one on start, and fragments call back through OnMenuViewListener to
 * lock or open the drawer.
 */
package com.peltaren.greatgame.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.peltaren.greatgame.R;
import com.peltaren.greatgame.activity.EditMyInfoActivity;
import com.peltaren.greatgame.activity.LoginActivity;
import com.peltaren.greatgame.base.BaseMenuFragment;
import com.peltaren.greatgame.fragment.MenuMatchFragment;
import com.peltaren.greatgame.fragment.MenuMyFragment;
import com.peltaren.greatgame.fragment.MenuNewsFragment;
import com.peltaren.greatgame.fragment.MenuTeamFragment;
import com.peltaren.greatgame.residemenu.ResideMenuInfo;
import com.peltaren.greatgame.utils.PreferenceUtil;

/**
 * 主界面：底部四个标签（赛事、资讯、球队、我的），左侧滑出个人信息菜单
 */
public class MainActivity extends FragmentActivity implements BaseMenuFragment.OnMenuViewListener,
		RadioGroup.OnCheckedChangeListener {

	private static final int[] TAB_IDS = {R.id.rb_match, R.id.rb_news, R.id.rb_team, R.id.rb_my};

	private DrawerLayout mDrawerLayout;
	private ResideMenuInfo mMenuInfo;
	private final Fragment[] mFragments = new Fragment[TAB_IDS.length];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mMenuInfo = new ResideMenuInfo(this);
		((FrameLayout) findViewById(R.id.layout_menu)).addView(mMenuInfo);
		mMenuInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A user counts as logged in when a non-empty PLAYER_TOKEN is stored, so the
				// header leads either to profile editing or to login.
				boolean login = !TextUtils.isEmpty(PreferenceUtil.loadString(MyApplication.PLAYER_TOKEN, ""));
				startActivity(new Intent(MainActivity.this, login ? EditMyInfoActivity.class : LoginActivity.class));
				mDrawerLayout.closeDrawers();
			}
		});
		mDrawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
			@Override
			public void onDrawerOpened(View drawerView) {
				// Refreshing on each open picks up any login or nickname change made since the
				// drawer was last shown.
				updateMenuInfo();
			}
		});
		RadioGroup tabs = (RadioGroup) findViewById(R.id.main_tabs);
		// The listener is set before the check below so that the first check fires
		// onCheckedChanged and creates the first fragment. A TAB outside 1 to 4 makes that index
		// throw.
		tabs.setOnCheckedChangeListener(this);
		// MyApplication.TAB：当前标签，从1开始
		tabs.check(TAB_IDS[MyApplication.TAB - 1]);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < TAB_IDS.length; i++) {
			if (TAB_IDS[i] == checkedId) {
				// Stores the tab as 1-based: selecting rb_team gives i = 2 and TAB = 3, which
				// onCreate turns back into TAB_IDS[2].
				MyApplication.TAB = i + 1;
				if (mFragments[i] == null) {
					mFragments[i] = newTab(i);
					transaction.add(R.id.main_content, mFragments[i]);
				}
				// Hiding instead of removing keeps each created fragment and its views alive. The
				// add, show and hide steps all go through a single commit.
				transaction.show(mFragments[i]);
			} else if (mFragments[i] != null) {
				transaction.hide(mFragments[i]);
			}
		}
		transaction.commit();
	}

	/**
	 * Index 3, and any other index past 2, falls to the default, so newTab never returns null.
	 */
	private static Fragment newTab(int index) {
		switch (index) {
		case 0:
			return new MenuMatchFragment();
		case 1:
			return new MenuNewsFragment();
		case 2:
			return new MenuTeamFragment();
		default:
			return new MenuMyFragment();
		}
	}

	private void updateMenuInfo() {
		mMenuInfo.setIcon();
		boolean login = !TextUtils.isEmpty(PreferenceUtil.loadString(MyApplication.PLAYER_TOKEN, ""));
		mMenuInfo.setTitle(login ? PreferenceUtil.loadString(MyApplication.NICKNAME, "") : "点击登录");
	}

	@Override
	public void onCanSlide(boolean canSlider) {
		// When locked closed, the drawer cannot be swiped open, but onMenuOpen can still open it
		// from code.
		mDrawerLayout.setDrawerLockMode(canSlider ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
	}

	@Override
	public void onMenuOpen() {
		mDrawerLayout.openDrawer(GravityCompat.START);
	}
}
