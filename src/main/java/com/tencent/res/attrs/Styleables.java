package com.tencent.res.attrs;

import com.tencent.international.mtt.R;

/**
 * Attribute sets for Context.obtainStyledAttributes, in ascending attribute id order.
 */
public final class Styleables
{
	/** [0] bottom shadow colour, [1] top shadow colour. */
	public static final int[] SHADOW_LINEAR_LAYOUT = { R.attr.shadowBottomColor, R.attr.shadowTopColor };

	private Styleables()
	{
	}
}
