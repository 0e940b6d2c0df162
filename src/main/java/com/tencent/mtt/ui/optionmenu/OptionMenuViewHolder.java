/*
 * Pairs an icon view with a title view; it has no behaviour of its own.
 */
package com.tencent.mtt.ui.optionmenu;

import android.widget.ImageView;
import android.widget.TextView;

class OptionMenuViewHolder
{

	ImageView icon;
	TextView title;
}
