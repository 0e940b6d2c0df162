package com.tencent.mtt.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text with an icon on its left: the layouts set both (android:text, android:drawableLeft),
 * code sets the icon with setLeftDrawable and fades it with setDrawablesAlpha (night mode).
 */
public class IconTextView extends TextView
{
	public IconTextView(Context context)
	{
		super(context);
	}

	public IconTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public IconTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	/**
	 * A resource id of 0 or less removes the left icon.
	 */
	public void setLeftDrawable(int resId)
	{
		Drawable icon = resId > 0 ? getResources().getDrawable(resId) : null;
		setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
	}

	/**
	 * Alpha from 0 to 255 for every compound drawable. Each is mutated first, so a drawable shared
	 * with other views keeps its own alpha.
	 */
	public void setDrawablesAlpha(int alpha)
	{
		for (Drawable d : getCompoundDrawables())
		{
			if (d != null)
			{
				d.mutate().setAlpha(alpha);
			}
		}
		invalidate();
	}
}
