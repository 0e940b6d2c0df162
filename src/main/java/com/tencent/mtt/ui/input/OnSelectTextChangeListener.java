/*
 * Callback given the text a user picked from a VoiceTextListDialog.
 */
package com.tencent.mtt.ui.input;

public interface OnSelectTextChangeListener {
    public void onTextSelected(String selectedText);
}
