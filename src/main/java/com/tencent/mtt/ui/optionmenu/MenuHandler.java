package com.tencent.mtt.ui.optionmenu;

import android.os.Handler;
import android.os.Message;

import com.tencent.mtt.MainActivity;
import com.tencent.mtt.engine.AppEngine;

class MenuHandler extends Handler {
	final RotateScreenDialog owner;

	MenuHandler(RotateScreenDialog owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// Only what 1 is handled: arg1 1 applies the default window mode, 2 requests orientation 1
		// (portrait), 3 orientation 0 (landscape); other values are ignored.
		case 1:
			if (msg.arg1 == 1) {
				MainActivity wnd = AppEngine.getInstance().getMainActivity();
				if (wnd != null) {
					wnd.applyDefaultWindowMode();
				}
			} else if (msg.arg1 == 2) {
				AppEngine.getInstance().getWindowManager()
						.setOrientation(1);
			} else if (msg.arg1 == 3) {
				AppEngine.getInstance().getWindowManager()
						.setOrientation(0);
			}

			break;
		default:
			break;
		}

	}
}
