/*
 * Confirm handler for the clear dialog built by showClearDialog. It reads both check boxes when OK
 * is pressed, clears running tasks, finished tasks or both from the store, then refreshes the list
 * once.
 */
package com.tencent.mtt.ui.download;

import android.view.View;
import android.widget.CheckBox;

class ClearConfirmListener implements View.OnClickListener {
	final DownloadExplorerView owner;
	final CheckBox downloadingBox;
	final CheckBox downloadedBox;

	ClearConfirmListener(DownloadExplorerView o, CheckBox downloadingBox, CheckBox downloadedBox) {
		this.owner = o;
		this.downloadingBox = downloadingBox;
		this.downloadedBox = downloadedBox;
	}

	@Override
	public void onClick(View v) {
		// With neither box checked nothing is cleared and the list is not refreshed.
		if ((this.downloadingBox.isChecked()) || (this.downloadedBox.isChecked())) {
			if (this.downloadingBox.isChecked()) {
				owner.taskManager.clearDownloading(false);
			}

			if (this.downloadedBox.isChecked()) {
				owner.taskManager.clearDownloaded(false);
			}

			owner.adapter.refresh();
		}
	}

}
