/*
 * Deletes the given file, then removes the task at position from the store and refreshes the list.
 * The fields are assigned directly by whoever creates it.
 */
package com.tencent.mtt.ui.download;

import android.view.View;

import java.io.File;

class DeleteFileClickListener implements View.OnClickListener {
	DownloadExplorerView owner;
	File file;
	int position;

	@Override
	public void onClick(View v) {
		try {
			this.file.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}

		this.owner.taskManager.removeTask(position);
		this.owner.adapter.refresh();
	}

}
