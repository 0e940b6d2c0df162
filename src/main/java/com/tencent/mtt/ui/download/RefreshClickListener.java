/*
 * Rebuilds the file explorer list when the refresh control is clicked. It first empties the
 * application directory, then lists the current directory through the owner's filter and sets a
 * newly created adapter on the list.
 */
package com.tencent.mtt.ui.download;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListAdapter;

import com.tencent.mtt.file.storage.StoragePaths;
import com.tencent.mtt.ui.MttListView;

import java.io.File;
import java.io.IOException;
import java.util.List;

class RefreshClickListener implements OnClickListener
{
    final FileExplorerView owner;
    
    RefreshClickListener(FileExplorerView owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View v)
    {
        // If cleaning fails, the stack trace is printed and the list is still rebuilt.
        try {
            StoragePaths.cleanDirectory(FileExplorerView.appDir);
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        File[] files = owner.listFiltered(owner.currentDir);
        final MttListView list = owner.fileList;
        // Setting a new adapter replaces the old one instead of changing it in place.
        final ListAdapter adapter = owner.createAdapter(owner.context, files);
        list.setAdapter(adapter);
    }
}
