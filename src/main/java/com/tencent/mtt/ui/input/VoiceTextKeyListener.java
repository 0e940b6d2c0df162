/*
 * Key listener that dismisses a VoiceTextListDialog when the back key is reported.
 */
package com.tencent.mtt.ui.input;

import android.view.KeyEvent;
import android.view.View;

class VoiceTextKeyListener implements View.OnKeyListener
{

    final VoiceTextListDialog dialog;
    VoiceTextKeyListener(VoiceTextListDialog dialog)
    {
        super();
        this.dialog = dialog;
    }

    public boolean onKey(View v, int keyCode, KeyEvent event)
    {
        if ( KeyEvent.KEYCODE_BACK == keyCode )
        {
            dialog.dismiss();
        }
        // Returns false, so the event is not consumed; both the down and the up event of the back
        // key call dismiss.
        return false;
    }
    
}
