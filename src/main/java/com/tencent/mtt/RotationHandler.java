/*
 * Handles the what-1 message from AccelerometerRotationObserver: a nonzero Integer means
 * auto-rotate is on, which is stored in activity.autoRotate, and the default window mode is
 * reapplied only while the screen settings' orientation mode is 1; other messages are ignored.
 */
package com.tencent.mtt;

import android.os.Handler;
import android.os.Message;

import com.tencent.mtt.engine.AppEngine;

/** 处理自动旋转设置改变后的操作 */
class RotationHandler extends Handler {
	
	final MainActivity activity;

	RotationHandler(MainActivity mainActivity) {
		this.activity = mainActivity;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		// 自动旋转设置改变
		case 1 :
			boolean rotate = ((Integer) message.obj).intValue() != 0;
			activity.autoRotate = rotate;
			if (AppEngine.getInstance().getScreenSettings().getOrientationMode() == 1)
				activity.applyDefaultWindowMode();
			break;
		default:
		}
	}
}
