/*
 * Shows a cancelable AlertDialog over the host's items when run, so it can be posted as a
 * Runnable. The list is multi-choice or single-choice, as the host reports. The listener classes
 * write the user's picks into checkedItems or selectedIndex, and commitSelection copies whichever
 * one applies back to the host.
 */
package com.tencent.mtt.engine.webview;

import android.app.AlertDialog;
import android.view.WindowManager;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.file.storage.StringUtils;

public class ChoiceDialog implements Runnable {

	private ChoiceDialogHost host;

	public ChoiceDialog(ChoiceDialogHost aHost) {
		host = aHost;
		// Seeded from the host so that closing without a tap writes the same index back.
		selectedIndex = host.getSelectedIndex();
	}

	AlertDialog dialog;

	boolean[] checkedItems;
	int selectedIndex;

	@Override
	public void run() {
		if (host != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(host.getContext());
			builder.setCancelable(true);

			if (host.isMultiChoice()) {
				checkedItems = host.getCheckedItems();
				builder.setMultiChoiceItems(host.getItems(), checkedItems,
						new ChoiceDialogMultiListener(this));
			} else {
				builder
						.setSingleChoiceItems(host
								.getItems(), host
								.getSelectedIndex(),
								new ChoiceDialogItemListener(this));
			}

			builder.setPositiveButton(StringUtils
					.getString(R.string.close),
					new ChoiceDialogOkListener(this));
			builder.setOnCancelListener(new ChoiceDialogCancelListener(this));
			builder.setOnKeyListener(new ChoiceDialogKeyListener(this));

			dialog = builder.create();

			// The window gets FLAG_FULLSCREEN only when the full-screen setting is on and the
			// status bar setting is off.
			boolean bNightMode = AppEngine.getInstance()
					.getSettings().isFullScreen();
			boolean bFullScreen = AppEngine.getInstance().getSettings().isStatusBarShown();
			if (bNightMode && !bFullScreen) {
				dialog.getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
			dialog.show();
		}
	}

	/**
	 * 提交选择并关闭对话框
	 */
	final void commitAndDismiss() {
		commitSelection();
		// dialog stays null until run has built it.
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	final void commitSelection() {
		if (host.isMultiChoice()) {
			host.setCheckedItems(checkedItems);
		} else {
			host.setSelectedIndex(selectedIndex);
		}
	}

}
