/*
 * Handles a click on a download list row. For a row of item type 1 it pauses or resumes the row's
 * task according to the task's status and then rebinds the row view. For type 3 it opens the file
 * named on the row from the task's directory.
 */
package com.tencent.mtt.ui.download;

import android.view.View;
import android.view.View.OnClickListener;

import com.tencent.mtt.engine.download.DownloadTask;
import com.tencent.mtt.file.storage.StoragePaths;

class ItemClickListener implements OnClickListener
{
    final DownloadExplorerView owner;

    /**
     * The position is fixed when the listener is created and is used to look up the item type on
     * each click.
     */
    int position;

    DownloadItemHolder holder;

    public ItemClickListener(DownloadExplorerView owner, int position, DownloadItemHolder holder)
    {
        this.owner = owner;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v)
    {
        byte type = owner.adapter.getItemType(position);
        if (type == 1)
        {
            DownloadTask task = holder.task;

            // Statuses 0 to 2 pause the task. Statuses 4 to 6 resume it, but only when
            // ensureSdcard returns true. Any other status, 3 for example, does nothing.
            switch (task.getStatus())
            {
                case 0:
                case 1:
                case 2:
                    owner.taskManager.pauseTask(task.getTaskId());
                    owner.bindTaskView(holder);
                    break;

                case 4:
                case 5:           
                case 6:                    
                    if (owner.ensureSdcard()) {
                        owner.taskManager.resumeTask(holder.task);
                        owner.bindTaskView(holder);
                    }
                    break;
            }
        }
        else if (type == 3)
        {
            // The file name comes from the displayed text rather than from the task.
            String path = holder.nameText.getText().toString();
            StoragePaths.openFile(owner.context, holder.task.getDir(), path);
        }

    }

}
