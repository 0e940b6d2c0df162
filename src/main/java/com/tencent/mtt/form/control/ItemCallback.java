/*
 * Passes each reported URL to its ExploringItem through updateUrl, then records a picture and
 * refreshes the web view when the item has an owner.
 */
package com.tencent.mtt.form.control;

import com.tencent.mtt.engine.UrlCallback;

class ItemCallback implements UrlCallback {
	final ExploringItem owner;
	
	ItemCallback(final ExploringItem feedItem) {
		this.owner = feedItem;
	}
	
	@Override
	public void onUrl(final String callback) {
		this.owner.updateUrl(callback);
		if (this.owner.getOwner() != null) {
			this.owner.getOwner().recordPicture();
			this.owner.getOwner().getWebView().refresh();
		}
	}
}
