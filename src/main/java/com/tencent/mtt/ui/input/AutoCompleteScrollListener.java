/*
 * Scroll listener for the suggestion list of an AutoCompleteEditText; when the scroll state
 * changes, it repositions the popup and hides the soft keyboard.
 */
package com.tencent.mtt.ui.input;

import android.widget.AbsListView;

class AutoCompleteScrollListener implements AbsListView.OnScrollListener
{
    final AutoCompleteEditText editText;
    
    AutoCompleteScrollListener(AutoCompleteEditText autocompleteedittext)
    {
        editText = autocompleteedittext;
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
    }

    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        // Mode 0 is PopupWindow.INPUT_METHOD_FROM_FOCUSABLE, and these steps run on every state
        // change, including the return to idle.
        editText.popup.setInputMethodMode(0);
        editText.popup.update(editText.horizontalOffset, editText.verticalOffset, -1, -2);
        editText.inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
