/*
 * Runs on the background worker: it tells the cookie manager it is ready, then sends message 2 to
 * the UI handler if one was given.
 */
package com.tencent.mtt.engine;

class ReadyNotifier implements Runnable {
	final AppEngine2 owner;
	ReadyNotifier(AppEngine2 owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.cookieManager.onReady();
		if (owner.uiHandler != null) {
			owner.uiHandler.obtainMessage(2)
					.sendToTarget();
		}
	}
}
