/*
 * A floating bar with a stop button for an owning MttWindow. Page-load and stop events toggle the
 * button through the running flag. setBarVisible keeps the bar hidden in full screen mode. The
 * button's alpha follows the opaque setting, or the theme's night alpha after a screen mode
 * change.
 */
package com.tencent.mtt.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.ui.window.BrowserWindow;
import com.tencent.mtt.ui.window.BrowserWindow.IFullScreenListener;
import com.tencent.mtt.ui.window.MttWindow;

public class FloatBar extends LinearLayout implements View.OnClickListener, IFullScreenListener
{
	private ImageView stopButton;
	private MttWindow window;
	private View floatBarView;
	/**
	 * True from showStopButton until onPageLoaded or a stop click; clicks on the button are
	 * ignored while false.
	 */
	private boolean running=false;
	
	public FloatBar(Context context)
	{
		this(context,null);
	}
	public FloatBar(Context context, AttributeSet attrs)
	{
		super(context,attrs);
		LayoutInflater inflater=LayoutInflater.from(context);
		inflater.inflate(R.layout.floatbar,this);
		
		stopButton=(ImageView)findViewById(R.id.floatbar_stop);		
		stopButton.setOnClickListener(this);

		floatBarView=findViewById(R.id.floatbarview);
		floatBarView.setBackgroundResource(R.drawable.transparent);
		
		// The button starts dimmed unless the settings ask for an opaque bar.
		this.setDimmed(!AppEngine.getInstance().getSettings().isFloatBarOpaque());
	}
	public void setWindow(MttWindow window)
	{
		this.window=window;
	}
	public void setShowing(boolean showing)
	{
		setBarVisible(showing);
	}
	public void setBarVisible(boolean b)
	{
		if(window instanceof BrowserWindow)
		{
			// hidden while the browser window is in full screen mode
			b&=((BrowserWindow)window).getWindowMode()!=1;
		}
		setVisibility(b?VISIBLE:GONE);
	}
	public void onClick(View v)
	{
		if(v==stopButton&&window!=null&&running)
		{
			((BrowserWindow)window).onResume2();
			running=false;
			stopButton.setVisibility(GONE);
		}
	}
	
	public void onPageLoaded()
	{
		running=false;
		stopButton.setVisibility(GONE);
		boolean stopped=false;
		if(window!=null)
			stopped=window.getWindowType()>100?AppEngine.getInstance().isFloatBarHidden():false;
		if(AppEngine.getInstance().getUiConfig().isFloatBarEnabled()&&!stopped)
		{
			setBarVisible(true);
			// Showing the bar also clears the app-wide hidden flag.
			AppEngine.getInstance().setFloatBarHidden(false);
		}
	}
	public void showStopButton()
	{
		// running is set even when the button stays hidden, so the flag tracks loading whether or
		// not the button is visible.
		running=true;
		if(AppEngine.getInstance().isFloatBarHidden())
			stopButton.setVisibility(GONE);
		else
			stopButton.setVisibility(VISIBLE);
		
		stopButton.setImageResource(R.drawable.floatbar_button_stop);
	}
	public void onScreenModeChanged(int mode)
	{
		updateAlpha();
	}
	private void updateAlpha()
	{
		TypedValue value=new TypedValue();
		getContext().getTheme().resolveAttribute(R.attr.night_alpha, value, true);
		// The theme float is scaled to a 0 to 255 alpha; for example, 0.5 gives Math.round(127.5)
		// = 128.
		float alpha=value.getFloat();
		stopButton.setAlpha(Math.round(alpha*255));
	}

	public void clear()
	{
		
	}
	public void setDimmed(boolean dim)
	{
		// 1.0 gives the full 255, and the dimmed value is 70% of that.
		float alpha=dim?0.7f:1.0f;
		stopButton.setAlpha(Math.round(alpha*255));
	}
}
