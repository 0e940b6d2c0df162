/*
 * Confirms the rename dialog for a file chosen in the explorer. It reads the new name from the
 * dialog, checks it and renames the file on disk. On success it replaces the item in the list
 * adapter, updates the file's modification time and broadcasts a media-scanner request. Each
 * failed check writes a message into the dialog's warning text view and turns off
 * dismiss-on-click, so the dialog stays open for another try.
 */
package com.tencent.mtt.ui.download;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine2;
import com.tencent.mtt.file.storage.StoragePaths;
import com.tencent.mtt.file.storage.StringUtils;
import com.tencent.mtt.ui.dialog.MttAlertDialog.MttAlertDlgBuilder;

import java.io.File;
import java.util.Date;

class RenameClickListener2 implements OnClickListener
{
    final FileItemMenuListener          owner;
    final MttAlertDlgBuilder dialogBuilder;


    RenameClickListener2(FileItemMenuListener owner, MttAlertDlgBuilder dialogBuilder)
    {
        this.owner = owner;
        this.dialogBuilder = dialogBuilder;
    }

    @Override
    public void onClick(View v)
    {
        // Get target name.
        final EditText nameEdit = (EditText) v.getRootView().findViewById(
                R.id.file_name_edittext);
        // The name is not trimmed here, so leading or trailing spaces become part of the new file
        // name.
        String name = nameEdit.getText().toString();
        
        // An unchanged name returns silently, with no warning and no change to the dismiss
        // setting.
        if (owner.file.getName().equals(name))
        {
            return;
        }
        
        // A name of only whitespace is rejected, even though the name itself is used untrimmed
        // later.
        if(name == null || name.trim().length() == 0)
        {
            final TextView warning = (TextView) v.getRootView().findViewById(R.id.duplicate_text);
            warning.setVisibility(View.VISIBLE);
            warning.setText(StringUtils.getString(R.string.name_can_not_empty));
            dialogBuilder.setDismissOnClick(false);
            return;
        }

        // The name is checked against the existing entries of the file's parent directory, so the
        // rename cannot collide with a sibling.
        if (owner.owner.hasChild(owner.file.getParentFile(), name))
        {
            final TextView warning = (TextView) v.getRootView().findViewById(R.id.duplicate_text);
            warning.setVisibility(View.VISIBLE);
            warning.setText(StringUtils.getString(R.string.duplicate_name));
            dialogBuilder.setDismissOnClick(false);
            return;
        }
        
        if(!"".equals(name) && name != null)
        {
            // A leading dot is rejected, so ".notes" fails while "notes.txt" passes.
            if(name != null && name.length() > 0 && name.startsWith("."))
            {
                final TextView warning = (TextView) v.getRootView().findViewById(R.id.duplicate_text);
                warning.setText(R.string.require_valid_file_name);
                warning.setVisibility(View.VISIBLE);
                dialogBuilder.setDismissOnClick(false);
                return;
            }
            
            // The limit counts Java chars, so a 256-character name is rejected and a 255-character
            // name goes on to the validity check.
            if(name != null && name.length() > 255)
            {
                final TextView warning = (TextView) v.getRootView().findViewById(R.id.duplicate_text);
                warning.setVisibility(View.VISIBLE);
                warning.setText(StringUtils.getString(R.string.name_length_info));
                dialogBuilder.setDismissOnClick(false);
                return;
            }
            
            if(!StoragePaths.isValidFileName(name))
            {
                final TextView warning = (TextView) v.getRootView().findViewById(R.id.duplicate_text);
                warning.setText(R.string.file_name_invalid);
                warning.setVisibility(View.VISIBLE);
                dialogBuilder.setDismissOnClick(false);
                return;
            }
            
            // Try to rename the file.
            final File target = new File(owner.file.getParentFile(), name);
            
            // renameTo returns false on failure instead of throwing, so failure is handled by the
            // else branch.
            if (owner.file.renameTo(target))
            {
                final FileExplorerAdapter adapter = (FileExplorerAdapter) owner.owner.fileList
                        .getAdapter();
                // The new File takes the old item's place at the same position, so the list order
                // is kept.
                adapter.replaceItem(target, owner.position);
                
                adapter.notifyDataSetChanged();
                
                if (target != null)
                {
                    // The new modification time is set before the broadcast, so the media scanner
                    // sees the renamed file with the current time.
                    target.setLastModified(new Date().getTime());
                    Uri uri = Uri.parse("file://" + target);
                    
                    Intent announceDlFile = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                    AppEngine2.getInstance().getContext().getApplicationContext()
                    .sendBroadcast(announceDlFile);
                }
            }
            else
            {
                // A failed rename keeps the dialog open with a failure message.
                final TextView warning = (TextView) v.getRootView().findViewById(R.id.duplicate_text);
                warning.setText(R.string.file_rename_fail);
                warning.setVisibility(View.VISIBLE);
                dialogBuilder.setDismissOnClick(false);
            }
        }
        else
        {
            final TextView warning = (TextView) v.getRootView().findViewById(R.id.duplicate_text);
            warning.setText(R.string.require_file_name);
            warning.setVisibility(View.VISIBLE);
            dialogBuilder.setDismissOnClick(false);
        }
    }
}
