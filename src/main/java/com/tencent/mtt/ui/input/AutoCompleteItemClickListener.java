package com.tencent.mtt.ui.input;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

/**
 * A class used to perform an action on a click event. Used to set the OnItemClickListener
 */
class AutoCompleteItemClickListener implements AdapterView.OnItemClickListener {
	final AutoCompleteEditText editText;

	AutoCompleteItemClickListener(AutoCompleteEditText editText) {
		this.editText = editText;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The popup is switched to INPUT_METHOD_NEEDED before the chosen row is written into the
		// edit text.
		editText.popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		editText.performCompletion(view, position, id);
	}
}
