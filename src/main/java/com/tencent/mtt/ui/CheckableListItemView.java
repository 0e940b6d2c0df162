/*
 * A text list item with a check box drawable on its right that starts checked and flips its
 * checked state on every click.
 */
package com.tencent.mtt.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.international.mtt.R;
import com.tencent.mtt.ui.home.CheckableTextView;

public class CheckableListItemView extends CheckableTextView
{

	public CheckableListItemView(Context context)
	{
		super(context);
		setupView(context);
	}
	
	public CheckableListItemView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setupView(context);
	}
	
	public CheckableListItemView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		setupView(context);
	}
  
	private void setupView(Context context)
	{
		setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check_box, 0);
		this.setFocusable(true);
		this.setChecked(true);
	}

	@Override
	public boolean performClick()
	{
		// The click listener runs before toggle, so it sees the checked state from before the
		// click.
		boolean res = super.performClick();
		this.toggle();
		return res;
	}

}
