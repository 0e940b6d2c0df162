/*
 * A LinearLayout that shows its children as pressed while it has focus, switchable through its
 * first styleable attribute, and passes enable changes down to its direct children.
 */
package com.tencent.mtt.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.tencent.resource.style.Styleable;

public class CustomLinearLayout extends LinearLayout
{
	public boolean	focusPressEnabled	= true;

	public CustomLinearLayout(Context context)
	{
		this(context, null);
	}

	public CustomLinearLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleable.CustomLinearLayout);
		// Index 0 of the styleable array; it defaults to true when the attribute is absent.
		focusPressEnabled = typedArray.getBoolean(0, true);
		typedArray.recycle();
	}

	@Override
	protected void drawableStateChanged()
	{
		super.drawableStateChanged();
		// Children count as pressed when the layout is pressed, or when it is focused and
		// focusPressEnabled is true.
		dispatchSetPressed(isPressed() || (isFocused() && focusPressEnabled));
	}

	@Override
	public void setPressed(boolean pressed)
	{
		super.setPressed(pressed);
		// When a touch releases while the layout is focused, the children are kept pressed instead
		// of reverting.
		if (!pressed && isFocused() && focusPressEnabled) dispatchSetPressed(true);
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		setChildrenEnabled(enabled);
	}

	public void setChildrenEnabled(boolean enabled)
	{
		// Only direct children are changed; deeper views depend on their parents' own setEnabled.
		for (int i = 0, count = getChildCount(); i < count; i++)
			getChildAt(i).setEnabled(enabled);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect)
	{
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		// On losing focus, or when focusPressEnabled is false, the children are set unpressed.
		dispatchSetPressed(focused && focusPressEnabled);
	}

}
