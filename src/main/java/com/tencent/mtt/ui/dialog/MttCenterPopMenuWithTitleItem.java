/*
 * Builds one entry for MttCenterPopMenuWithTitle by inflating an icon-and-label layout into itself
 * and styling it from the app theme. On click it reports its position to a listener and then
 * dismisses its dialog.
 */
package com.tencent.mtt.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.ui.CustomLinearLayout;

public class MttCenterPopMenuWithTitleItem extends CustomLinearLayout implements View.OnClickListener {

	private int position;
	private Dialog dialog;
	private MttCenterPopMenuWithTitle.CenterPopMenuWithTitleItemListener listener;

	/**
	 * Creates an entry with no icon, label, listener or dialog and position -1; clicking it does
	 * nothing.
	 */
	public MttCenterPopMenuWithTitleItem(Context context) {
		this(context, 0, 0, null, -1, null);
	}

	public MttCenterPopMenuWithTitleItem(Context context, int iconId,
			int lableId, MttCenterPopMenuWithTitle.CenterPopMenuWithTitleItemListener l,
			int position, Dialog dia) {
		super(context);
		LayoutInflater.from(context).inflate(
				R.layout.center_pop_menu_item_with_title, this);
		icon = (ImageView) findViewById(R.id.menu_image);
		label = (TextView) findViewById(R.id.menu_text);
		icon.setFocusable(true);
		label.setFocusable(true);
		// An icon id of 0 or below leaves the image empty. If decoding the image runs out of
		// memory, the error is caught and the entry is shown without an icon.
		if(iconId > 0)
		{
		    try
		    {
		    	icon.setImageResource(iconId);
		    }
		    catch(OutOfMemoryError e)
		    {
		    	
		    }
		}
		// A label id of 0 or below leaves the text empty. setTextSize(16) is in scaled pixels, the
		// unit TextView applies by default.
		if(lableId > 0)
        {
            label.setText(lableId);
            label.setTextSize(16);
        }
		
		// Colour and alpha are resolved against the theme of AppEngine's context rather than the
		// context passed in.
		Context context1 = AppEngine.getInstance().getContext();
		TypedValue typeValue = new TypedValue();
		int styleId = R.attr.center_pop_menu_word_color;
		context1.getTheme().resolveAttribute(styleId, typeValue, true);
		ColorStateList colorStateList = context1.getResources().getColorStateList(typeValue.resourceId);
		label.setTextColor(colorStateList);

		context1.getTheme().resolveAttribute(R.attr.night_alpha, typeValue, true);
		float nightAlpha = typeValue.getFloat();
		
		float alphaValue = nightAlpha;
		int alphaValueIn255 = Math.round(alphaValue * 255);
		// night_alpha is scaled to the 0–255 range; for example, 0.8 gives 204.
		icon.setAlpha(alphaValueIn255);
		
		this.setOnClickListener(this);
		listener = l;
		this.position = position;
		dialog = dia;
	}

	/**
	 * Both fields are set by the constructor from the inflated layout.
	 */
	protected ImageView icon;
	protected TextView label;
	
	
	/**
	 * The listener runs only while the entry is enabled, but the dialog is dismissed regardless.
	 * Both references are cleared on the first click, so later clicks do nothing.
	 */
	public void onClick(View v) {
		if (listener != null && this.isEnabled())
		{
			listener.onItemClick(position);
		}
		if (dialog != null) {
			listener = null;
			dialog.dismiss();
			dialog = null;
		}
	}
}
