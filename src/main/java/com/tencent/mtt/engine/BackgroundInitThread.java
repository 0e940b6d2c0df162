package com.tencent.mtt.engine;

class BackgroundInitThread extends Thread {
	
	final AppEngine owner;
	BackgroundInitThread(AppEngine owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		// Sets up the speed-dial table and its defaults on this thread once start is called.
		this.owner.speedDialManager.initDefaultSnapshots();
	}
}
