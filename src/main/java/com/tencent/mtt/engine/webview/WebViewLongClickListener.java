/*
 * Long-click handler for WebEditText that opens the edit dialog only when the field's edit host is
 * an InputField. Only then does it report the click consumed. It works on the clicked view, not on
 * the stored container.
 */
package com.tencent.mtt.engine.webview;

import android.view.View;

import com.tencent.mtt.form.control.InputField;

class WebViewLongClickListener implements View.OnLongClickListener {

	WebViewLongClickListener(WebEditText aWebEditText) {
		container = aWebEditText;
	}

	final WebEditText container;

	@Override
	public boolean onLongClick(View v) {
		WebEditText container = (WebEditText) v;
		boolean bHandled = false;

		if (container.editHost instanceof InputField) {
			container.showEditDialog();
			bHandled = true;
		}

		return bHandled;
	}
}
