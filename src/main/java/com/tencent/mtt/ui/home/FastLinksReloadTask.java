/*
 * Runnable whose only job is calling startShake on the held FastLinks instance.
 */
package com.tencent.mtt.ui.home;

class FastLinksReloadTask implements Runnable {
	final FastLinks links;

	FastLinksReloadTask(FastLinks paramFastLinks) {
		this.links = paramFastLinks;
	}

	@Override
	public void run() {
		this.links.startShake();
	}
}
