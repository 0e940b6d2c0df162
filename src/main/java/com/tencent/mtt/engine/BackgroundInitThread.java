package com.tencent.mtt.engine;

class BackgroundInitThread extends Thread {
	
	final AppEngine owner;
	BackgroundInitThread(AppEngine owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		// Runs the owner's initializer on this thread once start is called.
		this.owner.initializer.initialize();
	}
}
