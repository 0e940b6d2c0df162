/*
 * Handles the picture context menu, where each item id picks an action on the picture item this
 * listener was built for. Ids 0 to 2 act on the HTTP request found for the item's node, opening
 * its URL or copying it. Ids 3 and 5 use the item's own url to export the image or to queue a
 * fresh image download. After any id, known or not, a preferences flag that is still enabled is
 * switched off.
 */
package com.tencent.mtt.form.control;

import android.content.Context;
import android.text.ClipboardManager;
import android.widget.Toast;

import com.tencent.international.mtt.R;
import com.tencent.mtt.toast.ToastManager;
import com.tencent.mtt.file.storage.StoragePaths;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.AppEngine2;
import com.tencent.mtt.engine.http.HttpRequest;
import com.tencent.mtt.engine.http.PicRequest;
import com.tencent.mtt.engine.download.HttpTask;
import com.tencent.mtt.pagecontrol.UrlFilter;
import com.tencent.mtt.ui.dialog.MttCenterPopMenu.CenterPopMenuItemListener;

class MenuClickListener implements CenterPopMenuItemListener {
	final PictureItem2 owner;

	MenuClickListener(PictureItem2 owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(int id) {
		// Looked up once for every id; it may be null, so the URL cases check it before use.
		HttpRequest hr = owner.getOwner().findRequest(owner.node);
		switch (id) {
			case (0):
				if (hr != null && hr.getUrl() != null) {
					// For type 1 requests the second argument is the inverse of the request's
					// foreground flag; other requests pass false here and true in case 1.
					if (hr.getType() == 1) {
						 owner.getOwner().getWebView().openUrl(hr.getUrl(), !hr.isForeground());
					} else {
						owner.getOwner().getWebView().openUrl(hr.getUrl(), false);
					}
				}
				break;
			case (1):
				if (hr != null && hr.getUrl() != null) {
					if (hr.getType() == 1) {
						 owner.getOwner().getWebView().openUrl(hr.getUrl(), !hr.isForeground());
					} else {
						owner.getOwner().getWebView().openUrl(hr.getUrl(), true);
						// The toast is shown only for URLs that isPlainHost rejects.
						if(!UrlFilter.isPlainHost(hr.getUrl())) {
							ToastManager.showResource(R.string.open_url_background, Toast.LENGTH_SHORT);
						}
					}
				}
				break;
				
			case (2):
				if (hr != null && hr.getUrl() != null) {
					ClipboardManager manager = (ClipboardManager) AppEngine.getInstance().getContext()
					.getSystemService(Context.CLIPBOARD_SERVICE);
					manager.setText(hr.getUrl());
					ToastManager.showResource(R.string.copy_sucsess, Toast.LENGTH_SHORT);
				}
				break;
			case (3) :				
				if (owner.url != null) {
					if (!StoragePaths.isExternalMounted()) {
						ToastManager.showResource(R.string.sd_not_available, Toast.LENGTH_SHORT);
						// Leaves the switch early, so the preferences step after it still runs.
						break;
					}
					if (StoragePaths.exportImageToGallery(owner.url)) {								
						 ToastManager.showText(
							AppEngine.getInstance().getContext().getString(R.string.save_sucsess_to)
							+ " Menu->Download->Downloads.", Toast.LENGTH_SHORT);
					} else {
						ToastManager.showResource(R.string.save_failed, Toast.LENGTH_SHORT);
					}
				}
				
				break;

			case (5):
				owner.useFallback = true;
				HttpTask task;
				// With a network the task carries a PicRequest for the URL; without one it is
				// built from the URL alone.
				if (owner.getOwner().isNetworkAvailable()) {
					PicRequest request = new PicRequest();
					request.addUrl(owner.url);
					task = new HttpTask(owner.getOwner(), owner.url, (byte) 0, request);
				} else {
					task = new HttpTask(owner.getOwner(), owner.url, (byte) 0);
				}
				task.setOwner(owner.getOwner().getWebView());
				AppEngine2.getInstance().getPicManager().addTask(task);
				break;
		}
		if (AppEngine.getInstance().getPreferences().isEnabled()) {
			AppEngine.getInstance().getPreferences().setEnabled(false);
		}
	}
}
