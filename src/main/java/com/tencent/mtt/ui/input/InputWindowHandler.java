/*
 * Handler that shows or hides the soft keyboard for an InputWindow's search field, driven by the
 * SHOW_KEYBOARD and HIDE_KEYBOARD messages that the window sends.
 */
package com.tencent.mtt.ui.input;

import android.os.Handler;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;

class InputWindowHandler extends Handler
{
    
    public static final int SHOW_KEYBOARD = 5;        
    public static final int HIDE_KEYBOARD = 6;    
        
    final InputWindow window;
    
    InputWindowHandler(InputWindow inputwindow)
    {
        window = inputwindow;
    }
   
    /**
     * Any other what value falls through the switch and is ignored; both cases read
     * window.inputView when the message runs, so it must still be non-null at delivery.
     */
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {

        case SHOW_KEYBOARD:
        {            
            InputMethodManager inputMethodManager = 
                window.inputMethodManager;    
            inputMethodManager.showSoftInput(window.inputView.getSearchTextView(), 0);
            break;
         }
            
        case HIDE_KEYBOARD:
        {
            InputMethodManager inputMethodManager = 
                window.inputMethodManager;    
            inputMethodManager.hideSoftInputFromWindow(
                                    window.inputView.getSearchTextView().getWindowToken(),
                                    0);
            break;
        }

        }
    }
}
