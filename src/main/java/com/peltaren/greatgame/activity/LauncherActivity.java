/*
 * Immediately starts MainActivity and finishes itself, so this screen never stays on the back
 * stack; LoadingActivity inherits the same behavior.
 */
package com.peltaren.greatgame.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.peltaren.greatgame.main.MainActivity;

/**
 * 首次启动页：直接进入主界面
 */
public class LauncherActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}
}
