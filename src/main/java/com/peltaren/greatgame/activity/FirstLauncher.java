/*
 * Routes app start by a stored flag. On the first launch it sets the boolean "times" in the
 * "prefs" file and opens LauncherActivity; on later launches it opens LoadingActivity. It finishes
 * itself in both cases, so it is not left on the back stack.
 */
package com.peltaren.greatgame.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * 
 * @describe 控制进入的页面在哪个，显示或者直接掉LoadingActivity
 */
public class FirstLauncher extends Activity {
	private boolean launchedBefore;
	private SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		prefs = getSharedPreferences("prefs", MODE_PRIVATE);
		launchedBefore = prefs.getBoolean("times", false);

		if (!launchedBefore) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("times", true);
			// commit writes synchronously, so the flag is saved before the next screen starts.
			editor.commit();
			Intent intent = new Intent(FirstLauncher.this,
					LauncherActivity.class);
			startActivity(intent);
		} else {

			Intent intent = new Intent(FirstLauncher.this,
					LoadingActivity.class);
			startActivity(intent);
		}
		finish();
	}
}
