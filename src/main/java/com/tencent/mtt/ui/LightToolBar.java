package com.tencent.mtt.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.ui.window.BrowserWindow;
import com.tencent.mtt.ui.window.MttWindow;

/**
 * The small toolbar of a browser window in mode 1 (and of the function browser window, id 17)
 * in place of the main toolbar: back and close. Back goes back in a browser window (which closes
 * it when there is no history); close, and back in any other window, closes the bound window.
 */
public class LightToolBar extends LinearLayout implements View.OnClickListener
{
	private ImageView backButton;
	private ImageView closeButton;
	private MttWindow window;

	public LightToolBar(Context context)
	{
		this(context, null);
	}

	public LightToolBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundResource(R.drawable.toolbar_bg_blue);

		backButton = new ImageView(context);
		backButton.setImageResource(R.drawable.back);
		backButton.setOnClickListener(this);
		closeButton = new ImageView(context);
		closeButton.setImageResource(R.drawable.menu_light_close);
		closeButton.setOnClickListener(this);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
		addView(backButton, lp);
		addView(closeButton, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
	}

	public void setWindow(MttWindow window)
	{
		this.window = window;
	}

	@Override
	public void onClick(View view)
	{
		if (window == null)
		{
			return;
		}
		if (view == backButton && window instanceof BrowserWindow)
		{
			((BrowserWindow) window).handleBack();
		}
		else
		{
			AppEngine.getInstance().getWindowManager().closeWindow(window.getMttWindowId());
		}
	}

	/**
	 * The background is the control bar background of the given theme.
	 */
	public void applyTheme(int theme)
	{
		TypedArray a = getContext().obtainStyledAttributes(theme, new int[] { R.attr.home_ControlBar_BG });
		int bg = a.getResourceId(0, R.drawable.toolbar_bg_blue);
		a.recycle();
		setBackgroundResource(bg);
	}
}
