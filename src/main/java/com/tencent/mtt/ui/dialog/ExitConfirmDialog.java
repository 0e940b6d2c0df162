/*
 * Static entry points for leaving the app. The app either shows a confirm dialog built with
 * MttAlertDialog's builder, whose body holds a checkbox preset from the quit-clear setting, or
 * exits through AppEngine at once, depending on a config flag. The other methods are thin aliases,
 * plus a toast hint.
 */
package com.tencent.mtt.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.toast.ToastManager;

public class ExitConfirmDialog {

	public static void showConfirm(Context context) {
		MttAlertDialog.MttAlertDlgBuilder builder = new MttAlertDialog.MttAlertDlgBuilder(context);
		builder.setTitleAndIcon(R.string.info, R.drawable.dialog_select_icon);
		View v = LayoutInflater.from(context).inflate(R.layout.exit_confirm_content, null, false);
		CheckBox checkBox = (CheckBox) v.findViewById(R.id.clear_history);
		// The checkbox starts from the stored setting, and the ok listener is handed the checkbox
		// object itself rather than its value at this moment.
		checkBox.setChecked(AppEngine.getInstance().getSettings().isQuiteClear());
		builder.setBodyView(v);
		builder.setOkButton(R.string.ok, new CheckBoxClickListener(checkBox));
		// A null listener means the builder's onClick calls nothing for cancel and only dismisses
		// the dialog.
		builder.setCancelButton(R.string.cancel, null);

		MttAlertDialog dialog = builder.create();
		dialog.setOnKeyListener(new BackKeyListener());
		dialog.show();
	}
	
	public static void showOrExit(Context context) {
		boolean showExitConfirm = AppEngine.getInstance().getConfig().isShowExitConfirm();
		if (showExitConfirm) {
			showConfirm(context);
		} else {
			AppEngine.getInstance().exit();
		}
	}
	
	// The names MainActivity uses for the back-key exit.

	public static void show(Context context) {
		showConfirm(context);
	}

	public static void showPressAgainHint() {
		showExitHint();
	}

	/**
	 * The context argument is not used; the exit goes through the engine singleton.
	 */
	public static void exitApp(Context context) {
		AppEngine.getInstance().exit();
	}

	public static void showExitHint() {
		ToastManager.showText(AppEngine.getInstance().getContext().getString(R.string.click_again_to_exit), 
				0);
	}
}
