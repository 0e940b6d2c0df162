package com.tencent.mtt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Target of the home-screen shortcut (ShortcutInstaller). It hands the launch on to MainActivity
 * unchanged (action, categories, data, extras and flags), so MainActivity treats it as a launcher
 * start, and closes itself; MainActivity shows the splash.
 */
public class SplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(getIntent());
		intent.setClass(this, MainActivity.class);
		startActivity(intent);
		finish();
	}
}
