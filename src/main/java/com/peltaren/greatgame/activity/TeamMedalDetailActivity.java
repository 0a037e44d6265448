/*
 * Shows one team medal passed in through the launching intent and lets the user share a screenshot
 * of it. The base activity drives the setup hooks: the layout is loaded, views are looked up, then
 * setUpView fills them from the "team_name" and "badgeBean" extras. The medal image URL built
 * there is kept in a field so the share callback can send it along with the screenshot bitmap.
 * onActivityResult hands sign-in results back to the social service so that sharing to platforms
 * which need authorization can finish.
 */
package com.peltaren.greatgame.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltaren.greatgame.R;
import com.peltaren.greatgame.base.BaseActivity;
import com.peltaren.greatgame.bean.BadgeBean;
import com.peltaren.greatgame.constants.Constants;
import com.peltaren.greatgame.main.MyApplication;
import com.peltaren.greatgame.utils.ShareUtil;
import com.umeng.scrshot.UMScrShotController;
import com.umeng.scrshot.adapter.UMAppAdapter;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sensor.controller.UMShakeService;
import com.umeng.socialize.sensor.controller.impl.UMShakeServiceFactory;
import com.umeng.socialize.sso.UMSsoHandler;

/**
 * 
 * 球队勋章详情
 * 
 */
public class TeamMedalDetailActivity extends BaseActivity {

	private ImageView iv_medal;
	private TextView tv_medal_name;
	private TextView tv_medal_desc;
	private TextView tv_now_num;
	private TextView tv_next_num;
	private TextView tv_share;
	private TextView tv_team_name;
	/**
	 * Medal image URL; it stays empty when the badge has no image, and that empty value is what
	 * gets shared then.
	 */
	private String url = "";

	// 友盟
	private final UMSocialService mController = UMServiceFactory
			.getUMSocialService(Constants.DESCRIPTOR);
	/**
	 * Used here only for its screenshot call in the share click handler.
	 */
	private final UMShakeService mShakeController = UMShakeServiceFactory
			.getShakeService(Constants.DESCRIPTOR);

	@Override
	protected void initHead() {
		tv_head_title.setBackgroundResource(R.drawable.header_title_teammedaldetail);
		ib_head_left.setVisibility(View.VISIBLE);
		tv_head_right.setVisibility(View.GONE);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_medal_detail);
	}

	@Override
	protected void findViewById() {
		iv_medal = (ImageView) findViewById(R.id.iv_medal);
		tv_medal_name = (TextView) findViewById(R.id.tv_medal_name);
		tv_medal_desc = (TextView) findViewById(R.id.tv_medal_desc);
		tv_now_num = (TextView) findViewById(R.id.tv_now_num);
		tv_next_num = (TextView) findViewById(R.id.tv_next_num);
		tv_share = (TextView) findViewById(R.id.tv_share);
		tv_team_name = (TextView) findViewById(R.id.tv_team_name);
	}

	@Override
	protected void setUpView() {
		String team_name = getIntent().getStringExtra("team_name");
		tv_team_name.setText(team_name);
		BadgeBean badgeBean = (BadgeBean) getIntent()
				.getSerializableExtra("badgeBean");
		// A missing extra leaves every medal view at its layout default, though the team name
		// above is still set.
		if (badgeBean != null) {
			if (badgeBean.getImage() != null
					&& badgeBean.getImage().length() != 0) {
				// Joins the host, the image path and the phase, e.g. image "/badge/goal" with
				// phase 2 gives a path ending in "/badge/goal2.png".
				url = "http://game-server.example" + badgeBean.getImage()
						+ badgeBean.getPhase() + ".png";
				MyApplication.imageLoader.displayImage(url, iv_medal);
			}
			tv_now_num.setText(badgeBean.getNow());
			tv_next_num.setText("/" + badgeBean.getNext());
			tv_medal_desc.setText(badgeBean.getMiaoshu());
			// Level "0" shows the bare name; any other level is appended, e.g. name "Striker" with
			// level 3 shows "Striker  Lv.3".
			if ("0".equals(badgeBean.getLevel())){
				tv_medal_name.setText(badgeBean.getBadge_name());
			}else {
				tv_medal_name.setText(badgeBean.getBadge_name() + "  Lv."
						+ badgeBean.getLevel());
			}
		}
	}

	@Override
	protected void setListener() {
		tv_share.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.tv_share:
			// The screenshot arrives in a callback, so sharing starts only there and only when a
			// bitmap came back; a failed capture shares nothing.
			mShakeController.takeScrShot(this, new UMAppAdapter(this),
					new UMScrShotController.OnScreenshotListener() {

						@Override
						public void onComplete(Bitmap bmp) {
							// 返回的bmp即为截屏之后得到的Bitmap对象，可以做后续的操作，如调用友盟的分享等
							if (bmp != null) {
								// Platforms are configured first, then the screenshot and medal
								// URL are set as content, then the share is posted; getInstance
								// with this activity precedes each static call.
								ShareUtil.getInstance(TeamMedalDetailActivity.this);
								ShareUtil.configPlatforms();
								ShareUtil.getInstance(TeamMedalDetailActivity.this);
								ShareUtil.setShareContent(bmp, url);
								ShareUtil.getInstance(TeamMedalDetailActivity.this);
								ShareUtil.postShare();
							}

						}
					});
			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/** 使用SSO授权必须添加如下代码 */
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		// A null handler means the request code does not belong to a social sign-in, so only the
		// base class handles the result.
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
