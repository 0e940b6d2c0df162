/*
 * Hides the dialog's duplicate_text hint on every text change, so a warning raised for an earlier
 * name goes away as soon as the user types.
 */
package com.tencent.mtt.ui.download;

import android.text.Editable;
import android.text.TextWatcher;

import com.tencent.international.mtt.R;
import com.tencent.mtt.ui.dialog.MttAlertDialog;

class DuplicateNameWatcher implements TextWatcher {
	final DownloadItemMenuListener owner;
	final MttAlertDialog dialog;

	DuplicateNameWatcher(DownloadItemMenuListener owner, MttAlertDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// INVISIBLE keeps the hint's space, so the dialog does not change size while the user
		// types.
		this.dialog.findViewById(R.id.duplicate_text).setVisibility(
				android.view.View.INVISIBLE);
	}
};
