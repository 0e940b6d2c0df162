package com.tencent.resource.style;

import com.tencent.international.mtt.R;

/**
 * Attribute sets for Context.obtainStyledAttributes, in ascending attribute id order.
 */
public final class Styleable
{
	/** [0] focusPressEnabled. */
	public static final int[] CustomLinearLayout = { R.attr.focusPressEnabled };

	private Styleable()
	{
	}
}
