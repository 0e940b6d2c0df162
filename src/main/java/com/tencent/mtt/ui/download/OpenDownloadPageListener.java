/*
 * On click, asks the window controller to open a window of type 3. It passes a bundle whose
 * action_id and window_id are the numbers 7 and 15, written as strings.
 */
package com.tencent.mtt.ui.download;

import android.os.Bundle;
import android.view.View;

import com.tencent.mtt.engine.AppEngine;

class OpenDownloadPageListener implements View.OnClickListener {
	final DownloadExplorerView owner;

	OpenDownloadPageListener(DownloadExplorerView o) {
		this.owner = o;
	}

	@Override
	public void onClick(View v) {
		Bundle b = new Bundle();

		b.putString("action_id", Integer.toString(7));
		b.putString("window_id", Integer.toString(15));
		AppEngine.getInstance().getWindowController().openWindow(3, null, b);
	}
}
