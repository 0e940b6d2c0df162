package com.tencent.mtt.ui.window;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * The flipper whose INVISIBLE children FlipperHideHandler turns GONE (message 0).
 */
public class WindowFlipper extends ViewFlipper
{
	public WindowFlipper(Context context)
	{
		super(context);
	}

	public WindowFlipper(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
