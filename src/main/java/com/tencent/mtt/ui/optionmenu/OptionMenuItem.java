/*
 * A grid cell for the option menu that draws an icon and title, hit-tests touches against its
 * stored bounds and forwards selection to a PanelListener. The enabled flag controls the pressed
 * background, whether selection is forwarded and whether setAlpha halves the icon alpha. Icon
 * alpha comes from the theme's night_alpha attribute.
 */
package com.tencent.mtt.ui.optionmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.ui.layout.IconText;
import com.tencent.mtt.ui.layout.UiComponent;

public class OptionMenuItem extends IconText
{
	private PanelListener listener;
	private String title;
	private Drawable icon;
	private int top3;
	private int left3;
	/**
	 * Starts true. setAlpha and performSelect read it, and setEnabledState changes it.
	 */
	private boolean enabled2 = true;
	private Context itemContext;

	public OptionMenuItem(Context context, int iconRes, int titleRes, PanelListener panellistener)
	{
		itemContext = context;
		setListener(panellistener);

		// A resource id of 0 or less skips the title or the icon, leaving it unset.
		if(titleRes > 0)
			setTitleText(titleRes);

		if(iconRes > 0)
			setIconDrawable(iconRes);

		stopScrolling();
	}

	public void stopScrolling()
	{
		setOrientation((byte) 1);
		setTextSize(AppEngine.getAppEngine().getResources().getDimensionPixelSize(R.dimen.textsize_12));
		TypedValue typedvalue = new TypedValue();
		itemContext.getTheme().resolveAttribute(R.attr.option_menu_item_bg, typedvalue, true);
		setPressedDrawable(itemContext.getResources().getDrawable(typedvalue.resourceId));
	}
	

	public void setListener(PanelListener panellistener)
	{
		listener = panellistener;
	}

	public boolean isItemEnabled()
	{
		return enabled2;
	}

	/**
	 * When enabled, the themed pressed background is restored; when disabled, it is removed. Alpha
	 * is then recomputed so the halving in setAlpha applies. For example, night_alpha 0.8 gives
	 * round(204) = 204, or 102 when disabled.
	 */
	public void setEnabledState(boolean flag)
	{
		enabled2 = flag;
		TypedValue typedvalue = new TypedValue();
		if(enabled2)
		{
			itemContext.getTheme().resolveAttribute(R.attr.option_menu_item_bg, typedvalue, true);
			setPressedDrawable(itemContext.getResources().getDrawable(typedvalue.resourceId));			
		} else
		{
			setPressedDrawable(null);
		}
		
		if( icon != null )
		{
	        itemContext.getTheme().resolveAttribute(R.attr.night_alpha, typedvalue, true);
	        float t = typedvalue.getFloat();
			setAlpha(Math.round(255 * t));
		}
	}

	public void onEnabledChanged(boolean flag)
	{
	}

	public void setIconRes(int iconRes)
	{
		setIconDrawable(iconRes);

	    TypedValue typedvalue = new TypedValue();
        // Resolves night_alpha from the engine context's theme rather than itemContext, then
        // applies it through setAlpha, so disabled icons are halved here too.
        AppEngine.getAppEngine().getContext().getTheme().resolveAttribute(R.attr.night_alpha, typedvalue, true);
        float t = typedvalue.getFloat();
		setAlpha(Math.round(255 * t));
	}

	public void setTitleRes(int titleRes)
	{
		setTitleText(titleRes);
	}

	public void setColorRes(int colorRes)
	{
		setColor(colorRes);
	}

	public void setTitleText(int id)
	{
		title = itemContext.getString(id);
		super.setText(title);
	}

	public void setColor(int color)
	{
		super.scheduleLongPress(color);
	}

	public void setIconDrawable(int id)
	{
		icon = itemContext.getResources().getDrawable(id);
		super.setIcon(icon, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
	}
	
	// Disabled items draw their icon at half the given alpha.
	@Override
	public void setAlpha(int alpha)
	{
        // Integer halving, so 255 becomes 127.
        if ( !enabled2 )
           alpha /= 2;

		if(icon != null)
			icon.setAlpha(alpha);
	}

	/**
	 * left3 and top3 are kept for onTouchDown; width and height are inherited fields set here as
	 * well.
	 */
	public void setBounds(int left, int top, int w, int h)
	{
		left3 = left;
		top3 = top;
		width = w;
		height = h;
		super.setPosition(left, top);
		super.setSize(w, h);
	}

	public boolean onTouchDown(int x, int y)
	{
		// Rect.contains excludes the right and bottom edges, so a touch at left3 + width misses
		// the item.
		Rect rect = new Rect(left3, top3, left3 + width, top3 + height);
		return rect.contains(x, y);
	}

	public void performSelect()
	{
		// Disabled items or a missing listener make a selection do nothing.
		if(listener != null && enabled2)
			listener.onPanel(this);	
	}
	
	public void drawContent(Canvas canvas, Paint paint)
	{
		super.draw(canvas, paint, 0, 0);
	}

	/**
	 * Shows a badge (such as the red dot) as a child of the item; OptionMenu removes it again.
	 */
	public void setBadge(UiComponent badge)
	{
		addChild(badge);
	}
}
