/*
 * Click handler that validates the name typed into a rename dialog and renames the download's file
 * on disk. Each failed check shows its own message in the dialog's duplicate_text view and turns
 * off auto-dismiss, so the dialog stays open for correction. On success, the task's file name is
 * updated and saved, the row text and list are refreshed, and the media scanner is told about the
 * file.
 */
package com.tencent.mtt.ui.download;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine2;
import com.tencent.mtt.file.storage.StoragePaths;
import com.tencent.mtt.file.storage.StringUtils;
import com.tencent.mtt.ui.dialog.MttAlertDialog;

import java.io.File;
import java.util.Date;

class RenameClickListener implements View.OnClickListener
{
  final DownloadItemMenuListener host;
  final File file;
  final MttAlertDialog.MttAlertDlgBuilder dialogBuilder;

  RenameClickListener(DownloadItemMenuListener host, File file, MttAlertDialog.MttAlertDlgBuilder dialogBuilder)
  {
    this.host = host;
    this.file = file;
    this.dialogBuilder = dialogBuilder;
  }

  @Override
  public void onClick(View view)
  {
    // The edit field is found through the clicked view's root, so the clicked view must share a
    // window with file_name_edittext.
    String name = ((EditText)view.getRootView().findViewById(R.id.file_name_edittext)).getText().toString();
    // An unchanged name returns without renaming and without turning off auto-dismiss.
    if (this.file.getName().equals(name))
      return ;
    // Whitespace-only names count as empty, so "   " is rejected here.
    if ((name == null) || (name.trim().length() == 0))
    {
      TextView errorView = (TextView)view.getRootView().findViewById(R.id.duplicate_text);
      errorView.setVisibility(View.VISIBLE);
      errorView.setText(StringUtils.getString(R.string.name_can_not_empty));
      this.dialogBuilder.setAutoDismiss(false);
      return ;
    }
    // The duplicate check runs on the raw name, before the format checks below.
    boolean duplicate = this.host.panel.childExists(this.file.getParentFile(), name);
    if (duplicate)
    {
      TextView errorView = (TextView)view.getRootView().findViewById(R.id.duplicate_text);
      errorView.setVisibility(View.VISIBLE);
      errorView.setText(StringUtils.getString(R.string.duplicate_name));
      this.dialogBuilder.setAutoDismiss(false);
      return ;
    }
    if (("".equals(name)) || (name == null))
    {
      TextView errorView = (TextView)view.getRootView().findViewById(R.id.duplicate_text);
      errorView.setText(R.string.require_file_name);
      errorView.setVisibility(View.VISIBLE);
      this.dialogBuilder.setAutoDismiss(false);
      return ;
    }
    // Names starting with a dot, such as ".nomedia", are refused.
    if ((name != null) && (name.length() > 0) && (name.startsWith(".")))
    {
      TextView errorView = (TextView)view.getRootView().findViewById(R.id.duplicate_text);
      errorView.setText(R.string.require_valid_file_name);
      errorView.setVisibility(View.VISIBLE);
      this.dialogBuilder.setAutoDismiss(false);
      return ;
    }
    // Length is counted in characters: 256 is rejected and exactly 255 passes.
    if ((name != null) && (name.length() > 255))
    {
      TextView errorView = (TextView)view.getRootView().findViewById(R.id.duplicate_text);
      errorView.setText(StringUtils.getString(R.string.name_length_info));
      errorView.setVisibility(View.VISIBLE);
      this.dialogBuilder.setAutoDismiss(false);
      return ;
    }
    boolean validName = StoragePaths.isValidFileName(name);
    if (!validName)
    {
      TextView errorView = (TextView)view.getRootView().findViewById(R.id.duplicate_text);
      errorView.setText(R.string.file_name_invalid);
      errorView.setVisibility(View.VISIBLE);
      this.dialogBuilder.setAutoDismiss(false);
      return ;
    }
    // The source file's existence is checked only after every name check passes.
    boolean exists = this.file.exists();
    if (!exists)
    {
      TextView errorView = (TextView)view.getRootView().findViewById(R.id.duplicate_text);
      errorView.setText(R.string.file_not_exists);
      errorView.setVisibility(View.VISIBLE);
      this.dialogBuilder.setAutoDismiss(false);
      return ;
    }
    File renamedFile = new File(this.file.getParentFile(), name);
    // The file keeps its parent directory. A false result leaves the task, its saved record and
    // the row untouched.
    boolean renamed = this.file.renameTo(renamedFile);
    if (renamed)
    {
      // The task, its saved record and the row text change only after the disk rename succeeds, so
      // they stay in step with the file.
      this.host.item.task.setFileName(name);
      this.host.panel.taskManager.saveTask(this.host.item.task);
      this.host.item.nameView.setText(name);
      this.host.panel.listView.invalidate();
    }
    else
    {
      TextView errorView = (TextView)view.getRootView().findViewById(R.id.duplicate_text);
      errorView.setText(R.string.file_rename_fail);
      errorView.setVisibility(View.VISIBLE);
      this.dialogBuilder.setAutoDismiss(false);
      return ;
    }
    if (renamedFile != null)
    {
      renamedFile.setLastModified(new Date().getTime());
      String path = renamedFile.toString();
      Uri uri = Uri.parse("file://" + path);
      AppEngine2.getInstance().getContext().getApplicationContext().sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri));
    }
  }
}
