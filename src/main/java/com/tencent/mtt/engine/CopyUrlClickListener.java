/*
 * Copies the text given at construction to the clipboard when the view is clicked, and shows a
 * toast saying whether the copy happened.
 */
package com.tencent.mtt.engine;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;

import com.tencent.international.mtt.R;
import com.tencent.mtt.toast.ToastManager;

class CopyUrlClickListener implements View.OnClickListener {
	final AppEngine owner;
	final Context context;
	final String text;
	CopyUrlClickListener(AppEngine owner, Context context, String text) {
		this.owner = owner;
		this.context = context;
		this.text = text;
	}

	@Override
	public void onClick(View view) {
		ClipboardManager clipboard = (ClipboardManager)
				context.getSystemService(Context.CLIPBOARD_SERVICE);
		// A null text copies nothing and shows the failure toast instead.
		if (text != null) {
			clipboard.setText(text);
			ToastManager.showResource(R.string.copy_page_addr_succeed, 0);
		} else {
			ToastManager.showResource(R.string.copy_page_addr_failed, 0);
		}
	}
}
