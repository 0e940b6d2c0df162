/*
 * Builds one entry for MttCenterPopMenu: an icon-and-text view sized and styled from theme
 * resources. On click it reports its position to a listener and then dismisses its dialog.
 */
package com.tencent.mtt.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.international.mtt.R;
import com.tencent.mtt.ui.IconTextView;

public class MttCenterPopMenuItem extends IconTextView implements View.OnClickListener {

	private int position;
	private Dialog dialog;
	private MttCenterPopMenu.CenterPopMenuItemListener listener;

	/**
	 * Creates an entry with no icon, label, listener or dialog and position -1; clicking it does
	 * nothing.
	 */
	public MttCenterPopMenuItem(Context context) {
		this(context, 0, 0, null, -1, null);
	}

	public MttCenterPopMenuItem(Context context, int iconId, int lableId,
			MttCenterPopMenu.CenterPopMenuItemListener l, int position, Dialog dia) {
		super(context);
		 this.setOnClickListener(this);
         
		Resources resource = context.getResources();
        int width = resource
                .getDimensionPixelSize(R.dimen.center_pop_menu_item_width);
        int height = resource
                .getDimensionPixelSize(R.dimen.center_pop_menu_item_height);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(width,height);
		this.setLayoutParams(lp);
		TypedValue typeValue = new TypedValue();
		context.getTheme().resolveAttribute(R.attr.center_menu_item_bg,
				typeValue, true);
		this.setBackgroundResource(typeValue.resourceId);
		this.setTextAppearance(context, R.style.center_pop_menu_TextStyle);
		this.setLeftDrawable(iconId);
		this.setCompoundDrawablePadding(10);
		this.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

		context.getTheme().resolveAttribute(R.attr.night_alpha, typeValue, true);
		float nightAlpha = typeValue.getFloat();
		
		float alphaValue = nightAlpha;
		// Icon alpha starts at the theme's night_alpha scaled to 0–255, for example 1.0 gives 255;
		// MttCenterPopMenu.setItemEnabled halves it for disabled entries.
		int alphaValueIn255 = Math.round(alphaValue * 255);
		this.setDrawablesAlpha(alphaValueIn255);
		
		// A label id of 0 or below leaves the text empty.
		if (lableId > 0) {
			this.setText(lableId);
		}
		
		listener = l;
		this.position = position;
		dialog = dia;
	}

	/**
	 * The listener runs only while the entry is enabled, but the dialog is dismissed either way.
	 * Listener and dialog are cleared on the first click, so any later click does nothing.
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
