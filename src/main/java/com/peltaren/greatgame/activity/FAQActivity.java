/*
 * Displays a static help and feedback page. The header shows its title image and a back button and
 * hides the right-hand text; the layout holds all the content, so the view, listener and click
 * hooks are left empty.
 */
package com.peltaren.greatgame.activity;

import android.view.View;

import com.peltaren.greatgame.R;
import com.peltaren.greatgame.base.BaseActivity;

/**
 * @describe: 帮助与反馈
 */
public class FAQActivity extends BaseActivity {

	@Override
	protected void initHead() {
		tv_head_title.setBackgroundResource(R.drawable.header_title_faq);
		tv_head_right.setVisibility(View.GONE);
		ib_head_left.setVisibility(View.VISIBLE);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_faq);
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
	protected void onClickEvent(View v) {
		
	}
}
