/*
 * Handles a choice from the long-press menu that showItemMenu builds for one row. It switches on
 * the index of the chosen entry to open the file, rename it, copy its link, share it or ask to
 * delete it. Most branches finish by reporting a numeric stat to the download manager; any other
 * index does nothing.
 */
package com.tencent.mtt.ui.download;

import android.view.WindowManager;
import android.widget.EditText;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.AppEngine2;
import com.tencent.mtt.file.storage.StoragePaths;
import com.tencent.mtt.file.storage.StringUtils;
import com.tencent.mtt.ui.dialog.MttAlertDialog;
import com.tencent.mtt.ui.dialog.MttAlertDialog.MttAlertDlgBuilder;
import com.tencent.mtt.ui.dialog.MttCenterPopMenu.CenterPopMenuItemListener;

import java.io.File;

class DownloadItemMenuListener implements CenterPopMenuItemListener
{
	final DownloadExplorerView panel;
	final DownloadItemHolder item;

	DownloadItemMenuListener(DownloadExplorerView panel, DownloadItemHolder item)
	{
		this.panel = panel;
		this.item = item;
	}

	@Override
	public void onItemClick(int index)
	{
		switch (index)
		{
			case 0:
			{
				// Opens the file by the name shown in the row, inside the task's directory;
				// bindTaskView may have guessed that name from the url.
				String fileName = item.nameText.getText().toString();
				StoragePaths.openFile(this.panel.context, this.item.task.getDir(), fileName);
				break;
			}
			case 1:
			{
				// The target uses the task's own directory and file name, not the displayed text.
				File file = new File(this.item.task.getDir(), this.item.task.getFileName());
				int iconId = R.drawable.dialog_select_icon;

				MttAlertDlgBuilder builder = new MttAlertDlgBuilder(panel.context);

				builder.setContentLayout(R.layout.file_rename);
				builder.setTitle(StringUtils.getString(R.string.rename));
				builder.setIcon(iconId);

				// RenameClickListener gets the file and the builder to act on when OK is pressed.
				builder.setPositiveButton(R.string.ok, new RenameClickListener(this, file, builder));
				builder.setNegativeButton(R.string.cancel, null);
				MttAlertDialog dialog = builder.create();

				// Asks for the soft keyboard to be shown when the dialog opens.
				dialog.getWindow().getAttributes().softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE;

				final String origName = file.getName();
				EditText editText = (EditText) dialog.findViewById(R.id.file_name_edittext);
				editText.setText(origName);

				// select the name without its extension
				int dotIdx = file.getName().lastIndexOf('.');
				// For report.pdf the dot is at 6, so "report" is selected. A name with no dot gets
				// no selection, and for .profile the dot is at 0, so the selection is empty.
				if (!file.isDirectory() && dotIdx >= 0)
				{
					editText.setSelection(0, dotIdx);
					// Scrolls the field as far as it will go, so the end of a long name stays
					// visible.
					editText.scrollBy(Integer.MAX_VALUE, 0);
				}

				// DuplicateNameWatcher is given this listener and the dialog and follows each
				// change to the name.
				editText.addTextChangedListener(new DuplicateNameWatcher(this, dialog));
				dialog.show();

				AppEngine2.getInstance().getDownloadManager().reportStat(154);
				break;
			}
			case 2:
			{
				this.panel.copyDownloadUrl(this.item);
				AppEngine2.getInstance().getDownloadManager().reportStat(144);
				break;
			}
			case 3:
			{
				item.task.getFileName();
				// Sharing needs a resolved url; without one nothing is shared, but the stat is
				// still reported.
				String addr = item.task.resolveUrl();
				
				if (addr != null)
					AppEngine.getInstance().share("", addr, true);
				
				AppEngine2.getInstance().getDownloadManager().reportStat(153);
				
				break;
			}
			case 4:
			{
				// getPriority() is passed as the position that DeleteConfirmListener hands to
				// deleteTask.
				this.panel.confirmDelete(item.task.getPriority(), item.url);
				AppEngine2.getInstance().getDownloadManager().reportStat(145);
				break;
			}
			default:
				break;
		}
	}
}
