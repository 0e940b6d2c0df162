/*
 * Acts on a choice from a file's pop-up menu in FileExplorerView, using the file and list position
 * captured at construction. Choice 2 asks to confirm deletion and 0 opens a rename dialog
 * prefilled with the name. Choice 1 opens the entry, entering a directory or handing a file to
 * another app. Choice 3 passes the file's path to the note session, logging in first if needed,
 * and 5 shares it; any other value does nothing. Dialogs are kept in owner.popupMenu, and the
 * delete and rename choices also report a user action.
 */
package com.tencent.mtt.ui.download;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import com.evernote.client.oauth.android.EvernoteSession;
import com.tencent.international.mtt.R;
import com.tencent.mtt.file.storage.StringUtils;
import com.tencent.mtt.toast.ToastManager;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.AppEngine2;
import com.tencent.mtt.ui.dialog.MttAlertDialog;
import com.tencent.mtt.ui.dialog.MttAlertDialog.MttAlertDlgBuilder;
import com.tencent.mtt.ui.dialog.MttCenterPopMenu.CenterPopMenuItemListener;

import java.io.File;

class FileItemMenuListener implements CenterPopMenuItemListener {
	final FileExplorerView owner;
	final File file;
	final int position;

	FileItemMenuListener(FileExplorerView view, File f, int pos) {
		owner = view;
		file = f;
		position = pos;
	}

	@Override
	public void onItemClick(int x) {
		switch (x) {
		case 2:
			MttAlertDlgBuilder dialogBuilder = new MttAlertDlgBuilder(
					owner.context);
			dialogBuilder.setMessageText(StringUtils.getString(R.string.file_delete_confirm));
			dialogBuilder.setTitleText(StringUtils.getString(R.string.delete));
			dialogBuilder.setIcon(R.drawable.dialog_select_icon);
			// Deletion happens only in DeleteClickListener once OK is pressed; Cancel gets no
			// listener.
			dialogBuilder.setPositiveButton(R.string.ok, new DeleteClickListener(this));
			dialogBuilder.setNegativeButton(R.string.cancel, null);
			MttAlertDialog alertDialog = dialogBuilder.create();
			owner.popupMenu = alertDialog;
			alertDialog.show();

			// / 统计
			AppEngine2.getInstance().getDownloadManager()
					.reportUserAction(145);
			break;
		case 0:
			MttAlertDlgBuilder dialogBuilder1 = new MttAlertDlgBuilder(
					owner.context);
			dialogBuilder1.setContentLayout(R.layout.file_rename);
			dialogBuilder1.setTitleText(StringUtils.getString(R.string.rename));
			dialogBuilder1.setIcon(R.drawable.dialog_select_icon);
			dialogBuilder1.setPositiveButton(R.string.ok, new RenameClickListener2(this, dialogBuilder1));
			dialogBuilder1.setNegativeButton(R.string.cancel, null);
			MttAlertDialog nameEditorDialog = dialogBuilder1.create();
			// Asks for the soft keyboard to be shown with the dialog.
			nameEditorDialog.getWindow().getAttributes().softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE;
			String name = file.getName();
			EditText et = (EditText) nameEditorDialog
					.findViewById(R.id.file_name_edittext);
			et.setText(name);
			// / 选中文字不包含扩展名
			int index = file.getName().lastIndexOf('.');
			// For "song.mp3" index is 4, so only "song" is selected; directories and names without
			// a dot skip this step.
			if (!file.isDirectory() && index >= 0) {
				et.setSelection(0, index);
				et.scrollBy(Integer.MAX_VALUE, 0);
			}

			// Added after setText so filling in the current name does not fire the watcher.
			et.addTextChangedListener(new DuplicateHintWatcher(this,
					nameEditorDialog));
			owner.popupMenu = nameEditorDialog;
			nameEditorDialog.show();

			AppEngine2.getInstance().getDownloadManager()
					.reportUserAction(154);
			break;
		case 1: {
			// Looks the row up again by position, so the list must not have changed since the menu
			// opened.
			File item = (File) owner.fileList.getItemAtPosition(position);
			if (item.isDirectory()) {
				// slide in from the left when going up to the parent entry
				float slideAmount = owner.canGoUp(owner.currentDir, position) ? -1
						: 1;

				if (!owner.canGoUp(owner.currentDir, position))
					owner.saveScrollPosition();

				File[] itemList = owner.listFiltered(new File(item.getPath()));
				owner.fileList.setAdapter(owner.createAdapter(owner.context,
						itemList));
				owner.currentPath = item.getPath();

				// Swaps the owner's directory watcher for one on the entered directory, stopping
				// the old one first.
				if (owner.dirWatcher != null) {
					owner.dirWatcher.stopWatching();
					owner.dirWatcher = null;
				}
				owner.dirWatcher = new FileTabObserver(owner, owner.currentPath);
				owner.dirWatcher.startWatching();

				// Kept so canGoUp is judged against the directory the choice was made in.
				File oldPath = owner.currentDir;
				owner.history.push(owner.currentDir);

				owner.currentDir = item;

				owner.showPath(owner.currentDir);

				// / animation
				TranslateAnimation anim = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, slideAmount,
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 0.0f);
				anim.setDuration(FileExplorerView.ANIM_DURATION);
				owner.fileList.startAnimation(anim);
				owner.updateFreeSpace();

				if (owner.canGoUp(oldPath, position)) {
					owner.restoreScrollPosition();
				}

			} else {
				Intent intent = new Intent();
				intent.setAction(android.content.Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(item),
						owner.getMimeType(item));

				// Needed because startActivity may be called from a context that is not an
				// activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				try {
					owner.context.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					owner.showUnsupportedType();
				}

			}
			break;
		}
		case 3: {
			EvernoteSession mEvernoteSession = AppEngine.getInstance().getEvernoteSession();
			// Launch type and path are stored before the login check, so both branches find them
			// set.
			AppEngine.getInstance().setLaunchType(2);
			AppEngine.getInstance().setEvernoteFilePath(file.getAbsolutePath());
			// Not logged in: the string from authenticate is opened as a URL, or, if it is empty,
			// a network-down toast appears. Logged in: window 21 opens with the image path, title
			// and content.
			if (!mEvernoteSession.isLoggedIn()) {
				String akey = mEvernoteSession
						.authenticate(AppEngine.getInstance().getContext());
				if (!StringUtils.isEmpty(akey)) {
					AppEngine.getInstance().openUrl(akey);
				} else {
					ToastManager.showText(
							StringUtils.getString(R.string.network_infor_down),
							1);
				}
			} else {

				Bundle bundle = new Bundle();
				bundle.putString("Image",
						file.getAbsolutePath());
				bundle.putString("Title", AppEngine.getInstance().getContext()
						.getString(R.string.evernote_save_image_title));
				bundle.putString("Data", AppEngine.getInstance().getContext()
						.getString(R.string.evernote_save_image_content));

				AppEngine.getInstance().getWindowManager()
						.openWindow(21, null, bundle);
			}
			break;
		}
		case 5: {
			// Shares the row at position, not the file field.
			File item = (File) owner.fileList.getItemAtPosition(position);
			String path = item.getPath();
			AppEngine.getInstance().shareImage(path);
			break;
		}
		}

	}

}
