package com.tencent.mtt.engine;

class ThreadStarter implements Runnable {

	
	final AppEngine owner;
	ThreadStarter(AppEngine owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		// Runs the start-up callbacks (handlerRunner) on a new thread, so run returns at once.
		new Thread(owner.handlerRunner).start();
	}
}
