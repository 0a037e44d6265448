/*
 * Gives each subclass screen a shared header bar above a content container and runs its setup
 * through abstract hooks. onCreate installs base_layout, binds the header views, toasts a warning
 * when Network reports no connection, and then calls initView. Subclass layouts go through
 * setContentView into the container, after which findViewById(int) searches only that layout.
 * Header clicks reach onClick, and each instance is added to ActivityManagerUtil.mActivities at
 * the end of onCreate and removed in onDestroy.
 */
package com.peltaren.greatgame.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peltaren.greatgame.R;
import com.peltaren.greatgame.utils.ActivityManagerUtil;
import com.peltaren.greatgame.utils.Network;
import com.peltaren.greatgame.utils.ToastUtil;

/**
 * 自定义基级Activity，统一头部布局并在网络断开时提示
 *
 */
public abstract class BaseActivity extends FragmentActivity implements
		View.OnClickListener {

	protected Context mContext;
	// 头部TITLE
	protected TextView tv_head_left, tv_head_title, tv_head_right;
	protected ImageButton ib_head_right, ib_head_left;
	protected ImageView iv_select;
	protected ImageView iv_head_title;
	protected RelativeLayout head_layout;
	protected RelativeLayout layout_head_title;
	protected LinearLayout layout_base;
	private View contentView;
	// 子类布局填充的容器
	private LinearLayout layout_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 显示父页面的布局【此处设置是为了父页面变成子类的总跟布局】
		super.setContentView(R.layout.base_layout);
		mContext = getApplicationContext();
		// Header lookups call super.findViewById because this class's override searches only
		// contentView, which is still null at this point; calling the override here would throw
		// NullPointerException.
		layout_base = (LinearLayout) super.findViewById(R.id.base);
		head_layout = (RelativeLayout) super.findViewById(R.id.head_layout);
		layout_head_title = (RelativeLayout) super.findViewById(R.id.layout_head_title);
		iv_head_title = (ImageView) super.findViewById(R.id.iv_head_title);
		ib_head_left = (ImageButton) super.findViewById(R.id.ib_head_left);
		ib_head_right = (ImageButton) super.findViewById(R.id.ib_head_right);
		tv_head_left = (TextView) super.findViewById(R.id.tv_head_left);
		tv_head_title = (TextView) super.findViewById(R.id.tv_head_title);
		tv_head_right = (TextView) super.findViewById(R.id.tv_head_right);
		layout_content = (LinearLayout) super.findViewById(R.id.base_content);
		iv_select = (ImageView) super.findViewById(R.id.iv_select);
		ib_head_left.setOnClickListener(this);
		ib_head_right.setOnClickListener(this);
		tv_head_left.setOnClickListener(this);
		tv_head_right.setOnClickListener(this);
		tv_head_title.setOnClickListener(this);
		iv_select.setOnClickListener(this);
		if (!Network.isNetworkConnected(this)) {
			ToastUtil.showToastOnlyOne(getApplicationContext(), "网络断开，请您设置网络");
		}
		// initView runs the subclass hooks before this activity is added to
		// ActivityManagerUtil.mActivities, so an exception thrown in a hook leaves it
		// unregistered.
		initView();
		// 在activity管理器中添加当前activity
		ActivityManagerUtil.mActivities.add(this);
	}

	/*
	 * 实现要填充布局
	 */
	@Override
	public void setContentView(int layoutResID) {
		// The layout is inflated with no parent, so the root's own layout params are dropped and
		// replaced by the MATCH_PARENT params given to addView; removeAllViews makes a second call
		// replace the previous layout rather than stack on it.
		contentView = getLayoutInflater().inflate(layoutResID, null);
		layout_content.removeAllViews();// 清空之前的布局
		layout_content.addView(contentView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}

	@Override
	public View findViewById(int id) {
		// Searches only the subclass layout, so header views are not found here; before
		// setContentView has run, contentView is null and this throws NullPointerException.
		return contentView.findViewById(id);
	}

	/**
	 * The order matters: loadViewLayout must set the content layout before the findViewById hook
	 * looks up views in it, and setUpView and setListener run only after both.
	 */
	private void initView() {
		initHead();// 设置头部title
		loadViewLayout();// 绑定布局文件
		findViewById();// 查询布局文件内的Id
		setUpView();// 功能初始化
		setListener();// 设置监听
	}

	/**
	 * 设置控件的监听
	 */
	protected abstract void setListener();

	/**
	 * 设置功能初始化
	 */
	protected abstract void setUpView();

	/**
	 * 加载获取控件的id
	 */
	protected abstract void findViewById();

	/**
	 * 加载布局
	 */
	protected abstract void loadViewLayout();

	/**
	 * 设置头部Title
	 */
	protected abstract void initHead();

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The left header button plays the out_to_left exit animation with no enter animation and
		// closes the screen; any other clicked view goes to the subclass's onClickEvent.
		case R.id.ib_head_left:
			this.overridePendingTransition(0, R.anim.out_to_left);
			finish();
			break;
		default:
			onClickEvent(v);
			break;
		}
	}

	protected abstract void onClickEvent(View v);

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 在activity管理器中移除当前activity
		ActivityManagerUtil.mActivities.remove(this);
	}

	/**
	 * 设置右边TITLE
	 * 
	 * @param head_right
	 */
	protected void setHeadRight(String head_right) {
		// Makes the right text view visible before setting its text; nothing in this class hides
		// it again.
		tv_head_right.setVisibility(View.VISIBLE);
		tv_head_right.setText(head_right);
	}

	/**
	 * 设置TITLE名称
	 */
	protected void setHeadTitle(String title) {
		tv_head_title.setText(title);
	}

	/**
	 * 监听返回键--关闭当前页面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
