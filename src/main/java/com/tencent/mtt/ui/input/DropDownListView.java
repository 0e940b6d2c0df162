package com.tencent.mtt.ui.input;

import android.content.Context;
import android.widget.ListView;

/**
 * The suggestion list in AutoCompleteEditText's popup. The edit text keeps the focus, so the list
 * reports the edit text's focus as its own and draws its selection while the user types.
 */
class DropDownListView extends ListView {
    final AutoCompleteEditText owner;

    DropDownListView(AutoCompleteEditText owner, Context context) {
        super(context, null, android.R.attr.dropDownListViewStyle);
        this.owner = owner;
    }

    @Override
    public boolean hasWindowFocus() {
        return owner.hasWindowFocus();
    }

    @Override
    public boolean isFocused() {
        return owner.isFocused();
    }

    @Override
    public boolean hasFocus() {
        return owner.hasFocus();
    }
}
