/*
 * Deferred call that, when run, passes the captured title, URL and snapshot bitmap to
 * FastLinks.addLinkAt in that order.
 */
package com.tencent.mtt.ui.home;

import android.graphics.Bitmap;

class FastLinkSnapshotTask implements Runnable {
	final FastLinks links;
	final String title;
	final String url;
	final Bitmap snapshot;

	/**
	 * The second argument is the title, the third the URL.
	 */
	FastLinkSnapshotTask(FastLinks paramFastLinks, String paramString1,
			String paramString2, Bitmap paramBitmap) {
		this.links = paramFastLinks;
		this.title = paramString1;
		this.url = paramString2;
		this.snapshot = paramBitmap;
	}

	@Override
	public void run() {
		this.links.addLinkAt(this.title, this.url, this.snapshot);
	}
}
