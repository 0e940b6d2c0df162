/*
 * Deletes the file or directory held by the owning item menu when the delete view is clicked. If
 * the delete fails it shows an alert. In every case it then drops the entry from the explorer's
 * list adapter and refreshes the free-space display.
 */
package com.tencent.mtt.ui.download;

import android.view.View;
import android.view.View.OnClickListener;

import com.tencent.international.mtt.R;
import com.tencent.mtt.file.storage.StoragePaths;
import com.tencent.mtt.file.storage.StringUtils;
import com.tencent.mtt.ui.dialog.MttAlertDialog;
import com.tencent.mtt.ui.dialog.MttAlertDialog.MttAlertDlgBuilder;

import java.io.IOException;

class DeleteClickListener implements OnClickListener
{    
    final FileItemMenuListener owner;

    DeleteClickListener(FileItemMenuListener owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View v)
    {        
        boolean isSuccess = false;
        // File.delete removes only empty directories, so the contents are cleaned out first. If
        // cleaning throws, the directory itself is not deleted.
        if (owner.file.isDirectory())
        {
            try
            {
                StoragePaths.cleanDirectory(owner.file);
                isSuccess = true;
            }
            catch (IOException e)
            {
                e.printStackTrace();
                isSuccess = false;
            }

            if (isSuccess)
            {
                isSuccess = owner.file.delete();
            }
        }
        else
        {
            isSuccess = owner.file.delete();
        }

        // The alert has one OK button with no listener, so it simply dismisses.
        if (!isSuccess)
        {
            MttAlertDlgBuilder builder = new MttAlertDlgBuilder(owner.owner.context);
            builder.setMessage(StringUtils.getString(R.string.delete_failed));
            builder.setTitle(StringUtils.getString(R.string.prompt));
            builder.setIcon(R.drawable.dialog_select_icon);
            builder.setOkButton(R.string.ok, null);

            MttAlertDialog dlg = builder.create();
            dlg.show();
        }

        // The entry is removed and the free space updated even after a failed delete.
        final FileExplorerAdapter adapter = (FileExplorerAdapter) owner.owner.fileList.getAdapter();
        adapter.remove(owner.file);
        adapter.notifyDataSetChanged();

        owner.owner.updateFreeSpace();
    }    
}
