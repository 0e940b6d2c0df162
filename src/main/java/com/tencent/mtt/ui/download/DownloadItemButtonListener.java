package com.tencent.mtt.ui.download;

import android.view.View;

import com.tencent.mtt.engine.download.DownloadTask;
import com.tencent.mtt.file.storage.StoragePaths;

/**
 * The button at the end of a download row: on a task row it pauses a running task and resumes a
 * stopped one (only with a storage card); on a finished row it opens the file.
 */
class DownloadItemButtonListener implements View.OnClickListener {
    final DownloadExplorerView owner;
    final int position;
    final DownloadItemHolder holder;

    DownloadItemButtonListener(DownloadExplorerView owner, int position, DownloadItemHolder holder) {
        this.owner = owner;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        byte type = owner.adapter.getItemType(position);
        if (type == 1) {
            DownloadTask task = holder.p;
            switch (task.getState()) {
                case 0:
                case 1:
                case 2:
                    owner.taskManager.pauseTask(task);
                    owner.bindTaskView(holder);
                    break;
                case 4:
                case 5:
                case 6:
                case 7:
                    if (owner.ensureSdcard()) {
                        owner.taskManager.resumeTask(task);
                        owner.bindTaskView(holder);
                    }
                    break;
                default:
                    break;
            }
        } else if (type == 3) {
            StoragePaths.openFile(owner.context, holder.p.getDir(), holder.d.getText().toString());
        }
    }
}
