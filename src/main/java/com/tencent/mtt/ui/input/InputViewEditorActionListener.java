/*
 * Editor-action listener for an InputView: the IME action key submits the typed text to the view's
 * InputListener, passing the view title in a Bundle when there is one, or hides a fullscreen
 * keyboard when nothing can be submitted.
 */
package com.tencent.mtt.ui.input;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.TextView;

class InputViewEditorActionListener implements TextView.OnEditorActionListener
{
    final InputView view;
    
    InputViewEditorActionListener(InputView inputview)
    {
        view = inputview;
    }

    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        boolean result;
        String searchText = view.searchInputEdit.getInputText();
        if (!TextUtils.isEmpty(searchText) && view.inputListener != null)
        {
            Bundle extras = null;
            String title = view.title;
            if ( !TextUtils.isEmpty(title) )
            {
                extras = new Bundle();
                extras.putString("title", title);
            }
            view.inputListener.onInputSubmitted(searchText, extras);
        }
        else if ( view.inputMethodManager.isFullscreenMode() )
        {
            view.hideKeyboard();
        }
        // The action is reported as handled for every actionId and event, whichever branch ran.
        result = true;
        return result;
    }
}
