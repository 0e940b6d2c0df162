/*
 * Runnable whose only job is calling onHoverSettled on the held FastLinksBase.
 */
package com.tencent.mtt.ui.home;

final class FastLinksBaseTask implements Runnable {
	final FastLinksBase base;

	FastLinksBaseTask(FastLinksBase paramFastLinksBase) {
		this.base = paramFastLinksBase;
	}

	@Override
	public void run() {
		this.base.onHoverSettled();
	}
}
