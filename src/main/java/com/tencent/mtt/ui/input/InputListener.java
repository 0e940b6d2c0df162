package com.tencent.mtt.ui.input;

import android.os.Bundle;

/**
 * The host of an InputView: told when the text is submitted (extras carry the "title" when one
 * is known, else null), when the input is cancelled and when the input view is tapped.
 */
public interface InputListener {
    public void onInputSubmitted(String text, Bundle extras);

    public void onInputCancel();

    public void onInputClick();
}
