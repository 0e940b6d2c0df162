/*
 * Reads the system auto-rotate setting each time it changes and posts its value, as an Integer in
 * a message with what 1, to the handler, where RotationHandler handles that case. If the setting
 * is missing, a stack trace is printed and nothing is sent.
 */
package com.tencent.mtt;

import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

/** 监听系统的自动旋转设置，当有改变时通过Handler通知 */
public class AccelerometerRotationObserver extends ContentObserver {
	final MainActivity activity;
	private MainActivity mainActivity;
	private Handler handler;

	public AccelerometerRotationObserver(MainActivity activity, MainActivity mainActivity , Handler handler) {
		// ContentObserver delivers onChange on this handler's thread.
		super(handler) ;
		this.activity = activity ;
		this.mainActivity = mainActivity ;
		this.handler = handler ;
	}

	@Override
	public void onChange(boolean selfChange) {
		Log.i("AccelerometerRotationContentObserver", "the accelerometer rotation has changed...");
		try {
			int isRotationOpen = Settings.System.getInt(mainActivity.getContentResolver(),
					Settings.System.ACCELEROMETER_ROTATION) ;
			Log.i("AccelerometerRotationContentObserver", " isRotationOpen: "+isRotationOpen) ;
			handler.obtainMessage(1, Integer.valueOf(isRotationOpen)).sendToTarget() ;
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		} 		
	}
}
