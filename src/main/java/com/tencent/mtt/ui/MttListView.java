package com.tencent.mtt.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * The list view of the bookmark, speed-dial, download and file windows (also named in layouts).
 */
public class MttListView extends ListView
{
	private View pressedView;

	private int pressedPosition = -1;

	public MttListView(Context context)
	{
		super(context);
	}

	public MttListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public MttListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	/**
	 * Shows the long-pressed row (the one a pop menu is about) as selected; the row marked before
	 * is cleared.
	 */
	public void markLongPressedItem(int position, View view)
	{
		if (pressedView != null && pressedView != view)
		{
			pressedView.setSelected(false);
		}
		pressedView = view;
		pressedPosition = position;
		view.setSelected(true);
	}

	/**
	 * Called by the adapters for each row they bind: a recycled row shows as selected only while
	 * it stands for the long-pressed position.
	 */
	public void bindItemView(int position, View view)
	{
		if (position == pressedPosition && pressedView != null)
		{
			pressedView = view;
			view.setSelected(true);
		}
		else if (view == pressedView || view.isSelected())
		{
			view.setSelected(false);
		}
	}

	public void onBindView(int position, View view)
	{
		bindItemView(position, view);
	}
}
