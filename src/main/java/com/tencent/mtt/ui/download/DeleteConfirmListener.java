/*
 * Confirm handler for the delete dialog from confirmDelete. It saves the delete-with-file choice,
 * deletes the task at the captured index and refreshes the list. It shows a toast when the file
 * was meant to be removed but the store reports failure.
 */
package com.tencent.mtt.ui.download;

import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.toast.ToastManager;

class DeleteConfirmListener implements View.OnClickListener {
	final DownloadExplorerView owner;
	final CheckBox deleteFileBox;
	final int taskIndex;

	DeleteConfirmListener(DownloadExplorerView o, CheckBox deleteFileBox, int taskIndex) {
		this.owner = o;
		this.deleteFileBox = deleteFileBox;
		this.taskIndex = taskIndex;
	}

	@Override
	public void onClick(View v) {
		boolean deleteWithFile = deleteFileBox.isChecked();
		// Saved before deleting, so the next confirmDelete pre-checks the box the same way.
		AppEngine.getInstance().getFileSettings().setDeleteWithFile(deleteWithFile);
		boolean deleted = this.owner.taskManager.deleteTask(taskIndex, deleteWithFile);
		this.owner.adapter.refresh();

		// A false result raises the toast only when the file was meant to go too.
		if ((deleteWithFile) && (!deleted)) {
			ToastManager.showResource(R.string.delete_file_failed, Toast.LENGTH_SHORT);
		}
	}
}
