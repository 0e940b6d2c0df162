/*
 * Touch listener that dismisses a VoiceTextListDialog when a touch lands outside its container.
 */
package com.tencent.mtt.ui.input;

import android.view.MotionEvent;
import android.view.View;

class VoiceTextTouchListener implements View.OnTouchListener
{
    final VoiceTextListDialog dialog;

    VoiceTextTouchListener(VoiceTextListDialog dialog)
    {
        super();
        this.dialog = dialog;
    }

    public boolean onTouch(View view, MotionEvent event)
    {
        if ( dialog.isOutsideTouch(event) )
            dialog.dismiss();
        // Every event is reported as handled, whether or not it caused a dismiss.
        return true;
    }
}
