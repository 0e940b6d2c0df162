/*
 * Click listener for the voice text list that passes the tapped string to the
 * OnSelectTextChangeListener and then closes the dialog.
 */
package com.tencent.mtt.ui.input;

import android.view.View;
import android.widget.AdapterView;

class VoiceTextItemClickListener implements AdapterView.OnItemClickListener
{

    final VoiceTextListDialog dialog;
    final OnSelectTextChangeListener listener;
    final String texts[];
    VoiceTextItemClickListener(
            VoiceTextListDialog dialog,
            OnSelectTextChangeListener listener,
            String[] texts)
    {
        super();
        this.dialog = dialog;
        this.listener = listener;
        this.texts = texts;
    }


    public void onItemClick(AdapterView parent, View v, int position, long id)
    {
        // texts has the same order as the adapter rows, so position indexes it directly; the
        // dialog is dismissed even with no listener or an out-of-range position.
        if ( listener != null && position > -1 && position < texts.length )
            listener.onTextSelected(texts[position]);
        dialog.dismiss();
    }
    
}
