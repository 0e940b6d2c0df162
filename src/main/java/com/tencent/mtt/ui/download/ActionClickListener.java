/*
 * Handles the buttons of the download confirmation dialog and reads and writes its state through
 * the shared owner reference. The OK button checks the typed file name, queues a DownloadTask when
 * the dialog's mode is 0, closes window 16 and reports result 2 to the optional callback. Cancel
 * reports result 1 and closes the same window. Two text views either open window 3 with a bundle
 * of string extras or expand and collapse the safety note.
 */
package com.tencent.mtt.ui.download;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.download.DownloadTask;
import com.tencent.mtt.file.storage.StoragePaths;
import com.tencent.mtt.toast.ToastManager;

class ActionClickListener implements OnClickListener, OnItemClickListener, OnItemLongClickListener
{
    /**
     * The dialog whose views, download info, mode, callback and safety-tip flag this listener
     * reads and changes.
     */
    final DownloadConfirmDialog owner;

    ActionClickListener(DownloadConfirmDialog owner)
    {
        this.owner = owner;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
    {
        // Returning false leaves a long press unconsumed, so other handlers still receive it.
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
    {
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();

        switch (id)
        {
            case R.id.btnOk:
            {
                // The name is trimmed before any check, so a name of only spaces counts as empty.
                // When the name field is hidden, null is passed to DownloadTask instead.
                String fileName = owner.fileNameView.getText().toString().trim();

                if (owner.fileNameHidden)
                {
                    fileName = null;
                }
                else
                {
                    // The checks run in this order: empty, leading dot, then
                    // StoragePaths.isValidFileName. Each failure shows a toast and breaks out
                    // before the window is closed, so the dialog stays open for correction. For
                    // example, ".apk" fails the second check.
                    if (fileName.length() == 0)
                    {
                        ToastManager.showResource(R.string.require_file_name, 0);
                        break;
                    }

                    if (fileName.length() > 0 && fileName.startsWith("."))
                    {
                        ToastManager.showResource(R.string.require_valid_file_name,
                                0);
                        break;
                    }

                    if (!StoragePaths.isValidFileName(fileName))
                    {
                        ToastManager.showResource(R.string.file_name_invalid, 0);
                        break;
                    }
                }

                boolean addTaskSuccess = false;

                // A task is created only when mode is 0. In any other mode addTaskSuccess stays
                // false, so the dialog still closes and reports 2, and then handleDownloadNotAdded
                // runs.
                if (owner.mode == 0)
                {
                    DownloadTask task = new DownloadTask(owner.downloadInfo.url, fileName,
                            owner.downloadInfo.size, owner.downloadInfo.referer);
                    addTaskSuccess = AppEngine.getInstance().getDownloadManager().addTask(task, false);
                }

                // OK closes the window before calling the callback, while Cancel calls the
                // callback first and closes afterwards.
                AppEngine.getInstance().getWindowManager().closeWindow(16);
                if (owner.downloadCallback != null)
                {
                    owner.downloadCallback.onResult(2);
                }

                if (!addTaskSuccess)
                {
                    AppEngine.getInstance().handleDownloadNotAdded();
                }
                break;
            }

            case R.id.btnCancel:
            {
                if (owner.downloadCallback != null)
                {
                    owner.downloadCallback.onResult(1);
                }

                AppEngine.getInstance().getWindowManager().closeWindow(16);
                break;
            }

            case R.id.tvSafeSetting:
            {
                // Window 3 receives the action id "4" and this dialog's window id 16, both as
                // strings.
                Bundle data = new Bundle();
                data.putString("action_id", "4");
                data.putString("window_id", Integer.toString(16));
                AppEngine.getInstance().getWindowManager().openWindow(3, null, data);
                break;
            }

            case R.id.tvSafeInfoTitle:
            {
                // hasSafeTip, the note's visibility and the arrow icon change together, so each
                // click flips all three: shown with an up arrow, or gone with a down arrow.
                if (!owner.hasSafeTip)
                {
                    owner.hasSafeTip = true;
                    owner.safeNoteView.setVisibility(View.VISIBLE);
                    owner.safeDispIconView.setImageResource(R.drawable.arrow_up);
                }
                else
                {
                    owner.hasSafeTip = false;
                    owner.safeNoteView.setVisibility(View.GONE);
                    owner.safeDispIconView.setImageResource(R.drawable.arrow_down);
                }
                break;
            }
            default:
                break;
            
        }
    }
}
