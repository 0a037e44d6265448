/*
 * Shows a static about screen: initHead sets the header image, hides the right header view and
 * shows the back button, and loadViewLayout inflates the about layout; the other hooks have
 * nothing to do.
 */
package com.peltaren.greatgame.activity;

import android.view.View;

import com.peltaren.greatgame.R;
import com.peltaren.greatgame.base.BaseActivity;

public class AboutActivity extends BaseActivity {

	@Override
	protected void initHead() {
		tv_head_title.setBackgroundResource(R.drawable.header_title_about);
		tv_head_right.setVisibility(View.GONE);
		ib_head_left.setVisibility(View.VISIBLE);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_about);
	}

	@Override
	protected void findViewById() {

	}

	@Override
	protected void setUpView() {

	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void onClickEvent(View view) {

	}

}
