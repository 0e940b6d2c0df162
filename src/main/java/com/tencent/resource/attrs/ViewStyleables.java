package com.tencent.resource.attrs;

import com.tencent.international.mtt.R;

/**
 * Attribute sets for Context.obtainStyledAttributes, in ascending attribute id order.
 */
public final class ViewStyleables
{
	/** [0] title string resource id (integer), [1] selected, [2] icon. */
	public static final int[] SEARCH_ENGINE_ITEM = { R.attr.engineLabel, R.attr.engineSelected, R.attr.engineSymbol };

	private ViewStyleables()
	{
	}
}
