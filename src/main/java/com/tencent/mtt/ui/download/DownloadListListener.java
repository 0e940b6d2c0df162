/*
 * Handles the download list's taps: the back, clear and header buttons, taps on rows and long
 * presses. Row handling first asks the adapter for the row type, then works from the
 * DownloadItemHolder in the row's tag, whose task the adapter stored while binding. Running tasks
 * are paused or resumed, finished ones are opened, and long presses open a menu.
 */
package com.tencent.mtt.ui.download;

import android.view.View;
import android.widget.AdapterView;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.AppEngine2;
import com.tencent.mtt.engine.download.DownloadTask;
import com.tencent.mtt.file.storage.StoragePaths;
import com.tencent.mtt.ui.dialog.MttCenterPopMenu;

class DownloadListListener implements View.OnClickListener, AdapterView.OnItemClickListener,
    AdapterView.OnItemLongClickListener {

    final DownloadExplorerView owner;

    DownloadListListener(DownloadExplorerView downloadExplorerView) {
        owner = downloadExplorerView;
    }

    @Override
    public void onClick(View v) {
        if (v == owner.backButton) {
            // Updates stop before the window closes.
            owner.stopUpdates();
            AppEngine.getInstance().getWindowController().closeWindow(15);
        } else if (v == owner.clearButton) {
            owner.showClearDialog();
        } else if (v == owner.headerLayout) {
            // The header opens a fixed page in the browser.
            AppEngine.getInstance().openUrl("http://forward.example:8080/forward.jsp?bid=436");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        byte itemType = DownloadListAdapter.itemTypeOf(owner.adapter, position);
        // Type 1 is a running task and type 3 a finished one, matching the adapter's codes.
        if (itemType == 1) {
            if (view.getTag() instanceof com.tencent.mtt.ui.download.DownloadItemHolder) {
                DownloadItemHolder info = (DownloadItemHolder)view.getTag();
                DownloadTask task = info.p;
                // States 0 to 2 pause the task, and 4 to 6 resume it only when the owner's storage
                // check passes; any other state leaves it alone. The row is redrawn after each
                // change.
                switch (task.getState()) {
                    case 0:
                    case 1:
                    case 2:
                        owner.taskManager.pauseTask(task.getId());
                        owner.bindTaskView(info);
                        break;
                    case 4:
                    case 5:
                    case 6:
                        if (owner.ensureSdcard()) {
                            owner.taskManager.resumeTask(info.p);
                            owner.bindTaskView(info);
                        }
                        break;
                }
            }
        } else if (itemType == 3) {
            if (view.getTag() instanceof com.tencent.mtt.ui.download.DownloadItemHolder) {
                DownloadItemHolder info = (DownloadItemHolder)view.getTag();
                // The name is read from the row's text, which may be the name guessed from the
                // URL, and the folder comes from the stored task.
                String fileName = info.d.getText().toString();
                StoragePaths.openFile(owner.context, info.p.getFilePath(), fileName);
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows without a tag are left alone; tagged rows of any type are counted, though only task
        // and finished rows get a menu.
        if (view.getTag() != null) {
            byte itemType = DownloadListAdapter.itemTypeOf(owner.adapter, position);
            if (itemType == 1)
                showItemMenu(parent, view, position);
            else if (itemType == 3)
                owner.showItemMenu(parent, view, position);

            AppEngine2.getInstance().getStatManager().count(141);
        }
        // Returns true, so the long press is consumed and no tap follows on release.
        return true;
    }

    private void showItemMenu(AdapterView parent, View view, int position) {
        Object object = view.getTag();
        if (object instanceof DownloadItemHolder) {
            // The owner records the pressed row and position and marks it in the list before the
            // menu appears.
            owner.focusedView = view;
            owner.selectedPosition = position;
            owner.listView.markLongPressedItem(position, view);

            final DownloadItemHolder item = (DownloadItemHolder)object;
            MttCenterPopMenu menu = MttCenterPopMenu.show(owner.context, MttCenterPopMenu.modeNone);
            // One listener serves all three entries, which carry the ids 0 for copy link, 1 for
            // share and 2 for delete, and it gets the pressed row's holder.
            PopMenuItemListener l = new PopMenuItemListener(this, item);

            menu.addItem(R.drawable.center_pop_menu_copy_link_normal, R.string.link_copy, l, 0);
            menu.addItem(R.drawable.center_pop_menu_share, R.string.center_pop_menu_share, l, 1);
            menu.addItem(R.drawable.center_pop_menu_delete_normal, R.string.delete, l, 2);

            // The menu is kept on the owner as its current dialog.
            owner.dialog = menu;
            menu.show();
        }
    }
}
