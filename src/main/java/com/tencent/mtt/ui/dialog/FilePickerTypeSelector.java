/*
 * Offers a three-row list dialog for choosing a file source, then starts the matching source: a
 * gallery GET_CONTENT intent, the camera through SnapStorage, or an in-app file window. The item
 * ids 1, 2 and 3 given in the constructor drive the branches of onItemClick. Each branch first
 * checks that external storage is mounted and shows an alert if it is not. When the file window
 * stops, onWindowStopped forwards any chosen path to the engine's FilePicker.
 */
package com.tencent.mtt.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.file.storage.SnapStorage;
import com.tencent.mtt.file.storage.StoragePaths;
import com.tencent.mtt.file.storage.StringUtils;
import com.tencent.mtt.ui.FilePicker;
import com.tencent.mtt.ui.window.MttWindowEventListener;

import java.util.LinkedList;

public class FilePickerTypeSelector implements MttAlertDialog.MttDlgItemClickListener, MttWindowEventListener {

	/**
	 * Rows passed to ContextMenuAdapter; list order is display order, and each row's id is the
	 * value onItemClick switches on.
	 */
	private LinkedList items = new LinkedList();
	
	public FilePickerTypeSelector() {
		items.add(new PickerTypeItem(R.string.file_picker_type_item_picture, 1L));
		items.add(new PickerTypeItem(R.string.file_picker_type_item_camera, 2L));
		items.add(new PickerTypeItem(R.string.file_picker_type_item_file, 3L));
	}
	
	public void show() {
		showTypeDialog();
	}

	public void showTypeDialog() {
		Context context = AppEngine.getInstance().getCurrentContext();
		MttAlertDialog.MttAlertDlgBuilder builder = new MttAlertDialog.MttAlertDlgBuilder(context);
		builder.setTitleAndIcon(R.string.file_picker_type_title, R.drawable.dialog_select_icon);
		// The only button is labelled cancel and has no listener, so a press just dismisses the
		// list through the builder.
		builder.setOkButton(R.string.cancel, null);
		builder.setAdapter(new ContextMenuAdapter(context, items), this);
		MttAlertDialog mttAlertDialog = builder.create();
		mttAlertDialog.show();
	}
	
	@Override
	public void onWindowClosed(int windowType) {

	}

	@Override
	public void onItemClick(View view, int position, long itemId) {
		// The current context must be an Activity, because startActivityForResult and takePicture
		// need one; any other context makes this cast throw ClassCastException.
		Activity activity = (Activity)AppEngine.getInstance().getCurrentContext();
		if (itemId == 1) {
			if (StoragePaths.isExternalMounted()) {	
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);   
			    intent.setType("image/*");   
			    // The picked image comes back to that activity's onActivityResult with request
			    // code 101, not to this class.
			    activity.startActivityForResult(intent, 101); 
			} else {
				new MttAlertDialog.MttAlertDlgBuilder(AppEngine.getInstance().getCurrentContext())
				.setMessageRes(R.string.file_picker_sdcard_not_exist)
				.setTitleAndIcon(R.string.info, R.drawable.dialog_select_icon)
				.setOkButton(R.string.ok, null)
				.create()
				.show();
			}
		} else if (itemId == 2) {
			if (StoragePaths.isExternalMounted()) {
				SnapStorage.takePicture(activity);
			} else {
				String message = StringUtils.getString(R.string.no_sdcard_found_and_check);
				String title = StringUtils.getString(R.string.no_sdcard_found);
				new MttAlertDialog.MttAlertDlgBuilder(AppEngine.getInstance().getCurrentContext())
				.setMessage(message)
				.setTitleAndIcon(title, R.drawable.dialog_select_icon)
				.setOkButton(R.string.ok, null).create().show();
			}
			
		} else if (itemId == 3) {
			if (StoragePaths.isExternalMounted()) {
				AppEngine.getInstance().getWindowController().showWindow(14, this);	
			} else {
				new MttAlertDialog.MttAlertDlgBuilder(AppEngine.getInstance().getCurrentContext())
				.setMessageRes(R.string.file_picker_sdcard_not_exist)
				.setTitleAndIcon(R.string.info, R.drawable.dialog_select_icon)
				.setOkButton(R.string.ok, null)
				.create()
				.show();
			}
		}
	}

	@Override
	public void onWindowStopped(int windowType, Bundle data) {
		// A null bundle, or a bundle without a "file" string, leaves selectedFile null and nothing
		// is forwarded; a null FilePicker is skipped the same way.
		String selectedFile = null;
		if (data != null) {
			selectedFile = data.getString("file");
		}
		if (selectedFile != null) {
			FilePicker filePicker = AppEngine.getInstance().getFilePicker();
			if (filePicker != null) {
				filePicker.onFileSelected(selectedFile);
			}
		}
	}
	
}
