/*
 * Displays the user agreement page in a WebView in the shared web layout, with the header title
 * image set and the back button shown; no listeners or click handling are needed.
 */
package com.peltaren.greatgame.activity;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.peltaren.greatgame.R;
import com.peltaren.greatgame.base.BaseActivity;

public class AgreementActivity extends BaseActivity {

	private WebView webView;

	@Override
	protected void initHead() {
		tv_head_title.setBackgroundResource(R.drawable.header_title_agreement);
		ib_head_left.setVisibility(View.VISIBLE);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.base_webview);
	}

	@Override
	protected void findViewById() {
		webView = (WebView) findViewById(R.id.webView);
	}

	@Override
	protected void setUpView() {
		webView.loadUrl("http://game.example/suggest/agreement");
		// LOAD_CACHE_ELSE_NETWORK serves a cached copy whenever one exists, even an expired one,
		// and goes to the network only otherwise.
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void onClickEvent(View view) {

	}

}
