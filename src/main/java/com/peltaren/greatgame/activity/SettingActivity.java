/*
 * Settings screen with five kinds of action. Four rows open information screens with a slide
 * transition. One row clears the image loader's memory and disk caches after a confirmation
 * dialog. The logout button blanks the saved login preferences. The size shown in the cache row
 * and the size passed to the dialog both come from getCacheSize, which is read again after
 * clearing so the label updates. Logout sends two change broadcasts before finishing.
 */
package com.peltaren.greatgame.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peltaren.greatgame.R;
import com.peltaren.greatgame.base.BaseActivity;
import com.peltaren.greatgame.dialog.ClearCacheDialog;
import com.peltaren.greatgame.main.MyApplication;
import com.peltaren.greatgame.utils.BroadcastKeys;
import com.peltaren.greatgame.utils.PreferenceUtil;

import java.io.File;

/**
 * 设置：关于、常见问题、意见反馈、用户协议、清除缓存、退出登录
 */
public class SettingActivity extends BaseActivity {

	private RelativeLayout layout_about, layout_faq, layout_advice, layout_agreement, layout_clear_cache;
	private TextView tv_cache_size;
	private Button btn_logout;

	@Override
	protected void initHead() {
		setHeadTitle("设置");
		ib_head_left.setVisibility(View.VISIBLE);
		tv_head_right.setVisibility(View.GONE);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_setting);
	}

	@Override
	protected void findViewById() {
		layout_about = (RelativeLayout) findViewById(R.id.layout_about);
		layout_faq = (RelativeLayout) findViewById(R.id.layout_faq);
		layout_advice = (RelativeLayout) findViewById(R.id.layout_advice);
		layout_agreement = (RelativeLayout) findViewById(R.id.layout_agreement);
		layout_clear_cache = (RelativeLayout) findViewById(R.id.layout_clear_cache);
		tv_cache_size = (TextView) findViewById(R.id.tv_cache_size);
		btn_logout = (Button) findViewById(R.id.btn_logout);
	}

	@Override
	protected void setUpView() {
		tv_cache_size.setText(getCacheSize());
		// 未登录时不显示退出登录
		btn_logout.setVisibility(PreferenceUtil.loadString(MyApplication.PLAYER_TOKEN, "").length() == 0 ? View.GONE : View.VISIBLE);
	}

	@Override
	protected void setListener() {
		layout_about.setOnClickListener(this);
		layout_faq.setOnClickListener(this);
		layout_advice.setOnClickListener(this);
		layout_agreement.setOnClickListener(this);
		layout_clear_cache.setOnClickListener(this);
		btn_logout.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.layout_about:
			open(AboutActivity.class);
			break;
		case R.id.layout_faq:
			open(FAQActivity.class);
			break;
		case R.id.layout_advice:
			open(AdviceActivity.class);
			break;
		case R.id.layout_agreement:
			open(AgreementActivity.class);
			break;
		case R.id.layout_clear_cache:
			// The dialog receives the size text computed at this moment; it is not recomputed
			// while the dialog is open.
			ClearCacheDialog mDialog = new ClearCacheDialog(this, R.style.selectdialogstyle_transparent,
					R.layout.dialog_clear_cache, getCacheSize());
			mDialog.setOnCertainButtonClickListener(new ClearCacheDialog.OnCertainButtonClickListener() {
				@Override
				public void onCertainButtonClick(TextView tv_content) {
					MyApplication.imageLoader.clearMemoryCache();
					MyApplication.imageLoader.clearDiskCache();
					tv_cache_size.setText(getCacheSize());
				}
			});
			mDialog.show();
			break;
		case R.id.btn_logout:
			// 清除登录时保存的信息
			String[] keys = {MyApplication.USER_INFO, MyApplication.PLAYER_TOKEN, MyApplication.PLAYER_ID,
					MyApplication.ISEDIT, MyApplication.FOLLOW_TEAM_ID, MyApplication.JOIN_TEAM_ID,
					MyApplication.CREATE_TEAM_ID, MyApplication.TEAM_ID, MyApplication.NICKNAME, MyApplication.LOGO};
			// Every key is overwritten with an empty string rather than removed; setUpView treats
			// a zero-length token as logged out, so the logout button is hidden the next time this
			// screen opens.
			for (String key : keys) {
				PreferenceUtil.saveString(key, "");
			}
			// Both broadcasts go out after the preferences are blanked, so any receiver that reads
			// them sees empty values.
			BroadcastKeys.sendBroadcast(mContext, "com.peltaren.greatgame.my_change");
			BroadcastKeys.sendBroadcast(mContext, "com.peltaren.greatgame.team_change");
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Starts the given screen with the in/out animation pair instead of the default transition;
	 * this screen stays open underneath.
	 */
	private void open(Class<?> activity) {
		startActivity(new Intent(this, activity));
		overridePendingTransition(R.anim.in_to_right, R.anim.out_to_left);
	}

	/**
	 * 图片缓存（磁盘）的大小
	 */
	private String getCacheSize() {
		long size = 0;
		File[] files = MyApplication.imageLoader.getDiskCache().getDirectory().listFiles();
		// listFiles returns null when the directory is missing or cannot be read, and the size
		// then stays 0.
		if (files != null) {
			for (File file : files) {
				size += file.length();
			}
		}
		// Shows KB with one decimal, using float division to keep the fraction; for example, files
		// of 1024, 2048 and 512 bytes sum to 3584, and 3584 / 1024f = 3.5 gives "3.5KB".
		return String.format("%.1fKB", size / 1024f);
	}
}
