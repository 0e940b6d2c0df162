/*
 * Dialog for editing an EditHost's text in a full-size EditText. onCreate builds the layout, wires
 * OK and Cancel to one shared LongTextEditClickListener, and preloads the host's text with its
 * length limit. It then sets the window's vertical position from the full-screen and status bar
 * settings. The listener reads editText and callback directly, so a button click relies on
 * onCreate having run first.
 */
package com.tencent.mtt.engine.webview;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.ui.dialog.MttDialog;
import com.tencent.mtt.ui.window.WindowManager;

public class LongTextEditDialog extends MttDialog {

	EditHost callback;

	private LongTextEditClickListener clickListener;

	private Button okButton;

	private Button cancelButton;

	MttWebView webView;

	EditText editText;

	public LongTextEditDialog(Context context, MttWebView webView,
			EditHost callback) {
		super(context);
		this.callback = callback;
		this.webView = webView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Zero turns off window animations, so the dialog appears and disappears without a
		// transition.
		getWindow().setWindowAnimations(0);
		this.setContentView(R.layout.long_text_editbox_dialog);
		clickListener = new LongTextEditClickListener(this);
		okButton = (Button) findViewById(R.id.btnOk);
		cancelButton = (Button) findViewById(R.id.btnCancel);

		okButton.setOnClickListener(clickListener);
		cancelButton.setOnClickListener(clickListener);

		// 设置 EditText 的初始值
		editText = (EditText) findViewById(R.id.etInputContent);
		if (callback != null) {
			int maxLen;
			// A negative maximum length means no limit. Zero or more installs a LengthFilter,
			// which also applies to the setText below: limit 5 turns "abcdefgh" into "abcde".
			if((maxLen = callback.getMaxLength()) >= 0) {
				editText.setFilters(new InputFilter[] {
						new InputFilter.LengthFilter(maxLen) });
			}
			editText.setText(callback.getText());
			// Puts the cursor after the last character, so typing appends to the existing text.
			editText.setSelection(editText.getText().length());
		}

		setOnDismissListener(new WindowDismissListener(this));

		// 处理全屏
		boolean bNightMode = AppEngine.getInstance()
				.getSettings().isFullScreen();
		boolean bFullScreen = false;
		// In portrait, the portrait settings' full-screen flag decides. Otherwise the general
		// full-screen setting read just above decides.
		if (isPortrait) {
			bFullScreen = AppEngine.getInstance()
					.getPortraitSettings().isFullScreen();
		} else {
			bFullScreen = bNightMode;
		}
		bNightMode = AppEngine.getInstance().getSettings()
				.isStatusBarShown();
		// bNightMode now holds isStatusBarShown. y is 0 only when full screen is on and the status
		// bar setting is off, otherwise it is statusBarHeight.
		int statusBarHeight = WindowManager.statusBarHeight;
		Window window = getWindow();
		// Lays the window out over the whole screen, so the y offset set next is what places it
		// relative to the status bar.
		window.addFlags(android.view.WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		if (bFullScreen && !bNightMode) {
			window.getAttributes().y = 0;
		} else {
			window.getAttributes().y = statusBarHeight;
		}
	}

}
