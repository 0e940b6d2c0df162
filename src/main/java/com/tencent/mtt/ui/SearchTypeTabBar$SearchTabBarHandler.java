package com.tencent.mtt.ui;

import android.os.Handler;
import android.os.Message;

public class SearchTypeTabBar$SearchTabBarHandler extends Handler {

	SearchTypeTabBar tabBar;

	@Override
	public void handleMessage(Message msg) {
		// Message 1 rebuilds the tab bar on this handler's thread; other codes are ignored. tabBar
		// must be set first.
		switch(msg.what) {
		case 1:
			tabBar.refresh();
			break;
		default:
			break;
		}
	}
}
