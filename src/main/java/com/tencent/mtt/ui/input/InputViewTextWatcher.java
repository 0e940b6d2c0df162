package com.tencent.mtt.ui.input;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * On every edit of the input text, refreshes the OK and camera buttons and refilters the
 * suggestions with the new text.
 */
class InputViewTextWatcher implements TextWatcher {
    final InputView inputView;

    InputViewTextWatcher(InputView inputView) {
        this.inputView = inputView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        inputView.updateButtons();
        inputView.applyFilter(s.toString(), 0);
    }
}
