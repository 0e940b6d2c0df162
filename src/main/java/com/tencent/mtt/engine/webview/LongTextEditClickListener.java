/*
 * Handles LongTextEditDialog's two buttons by view id. OK passes the edited text to the dialog's
 * callback, both as the new value and as hint text, then closes the dialog. Cancel only closes it.
 */
package com.tencent.mtt.engine.webview;

import android.view.View;

import com.tencent.international.mtt.R;

class LongTextEditClickListener implements View.OnClickListener {

	LongTextEditClickListener(LongTextEditDialog aLongTextEditDialog) {
		dialog = aLongTextEditDialog;
	}

	final LongTextEditDialog dialog;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnOk: {
			// With no callback, OK still closes the dialog and the typed text is discarded.
			if (dialog.callback != null) {
				String content = dialog.editText.getText().toString();
				dialog.callback.onTextChanged(content);
				dialog.callback.setHintText(content);
			}
			dialog.dismiss();
		}
			break;

		case R.id.btnCancel: {
			dialog.dismiss();
		}
			break;
		}
	}

}
