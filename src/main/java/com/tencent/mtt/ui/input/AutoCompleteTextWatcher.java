/*
 * Text watcher that calls buildMenuItems on the AutoCompleteEditText before each edit and canCopy
 * after it; onTextChanged does nothing.
 */
package com.tencent.mtt.ui.input;

import android.text.Editable;
import android.text.TextWatcher;

class AutoCompleteTextWatcher implements TextWatcher
{

    final AutoCompleteEditText editText;

    AutoCompleteTextWatcher(AutoCompleteEditText autocompleteedittext)
    {
        editText = autocompleteedittext;
    }

    public void afterTextChanged(Editable editable)
    {
        editText.canCopy();
    }

    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
        // Runs while the edit text still holds its old contents.
        editText.buildMenuItems();
    }

    public void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }
}
