/*
 * On a connectivity-change broadcast, reads the NetworkInfo extra and reports its type and subtype
 * names, lowercased, to the activity through notifyEngine, then passes the network's availability
 * to setEngineFlag; other actions and a missing extra are ignored.
 */
package com.tencent.mtt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;

/** 监听网络变化 */
class ConnectivityReceiver extends BroadcastReceiver {
	
	final MainActivity activity;

	ConnectivityReceiver(MainActivity mainActivity) {
		this.activity = mainActivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(
				"android.net.conn.CONNECTIVITY_CHANGE")) {
			NetworkInfo networkInfo = (NetworkInfo) intent
					.getParcelableExtra("networkInfo");
			if (networkInfo != null) {
				String typeName = networkInfo.getTypeName();
				String subtypeName = networkInfo.getSubtypeName();
				// A null subtype is sent as an empty string.
				this.activity.notifyEngine(typeName.toLowerCase(), subtypeName != null ? subtypeName
						.toLowerCase() : "");
				this.activity.setEngineFlag(networkInfo.isAvailable());
			}
		}
	}
}
