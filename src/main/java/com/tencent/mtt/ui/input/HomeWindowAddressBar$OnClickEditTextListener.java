package com.tencent.mtt.ui.input;

/**
 * Returning true from either method consumes the click and skips the default UI event.
 */
public interface HomeWindowAddressBar$OnClickEditTextListener {
    public boolean onUrlInputClick();

    public boolean onSearchInputClick();
}
