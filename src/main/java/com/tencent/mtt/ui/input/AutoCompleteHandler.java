/*
 * Handler that, on any message, redraws the owning AutoCompleteEditText and shows its suggestion
 * popup, but only while it holds focus and there are suggestions.
 */
package com.tencent.mtt.ui.input;

import android.os.Handler;
import android.os.Message;

class AutoCompleteHandler extends Handler
{

    final AutoCompleteEditText editText;
    
    AutoCompleteHandler(AutoCompleteEditText autocompleteedittext)
    {
        editText = autocompleteedittext;
    }

    public void handleMessage(Message msg)
    {
        // A null or empty adapter leaves the popup hidden, and msg.what is never checked.
        if (editText.hasFocus() && editText.hasWindowFocus()
                && editText.adapter != null && editText.adapter.getCount() > 0)
        {
            editText.invalidate();
            editText.showPopup();
        }
        super.handleMessage(msg);
    }
}
