/*
 * Runnable whose only job is calling finishDrop on the held FastLinks.
 */
package com.tencent.mtt.ui.home;

class FastLinksRefreshTask implements Runnable {
	final FastLinks links;

	FastLinksRefreshTask(FastLinks paramFastLinks) {
		this.links = paramFastLinks;
	}

	@Override
	public void run() {
		this.links.finishDrop();
	}
}
