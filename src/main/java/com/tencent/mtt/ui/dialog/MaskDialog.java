/*
 * Wraps every content view in the night_mask layout, inserting the caller's view at index 0 ahead
 * of that layout's own children. Each time the dialog starts, it sets the mask's visibility from
 * the startup brightness through the window controller and the mask alpha to 70.
 */
package com.tencent.mtt.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.settings.StartupSettings;
import com.tencent.mtt.ui.NightMaskView;

public class MaskDialog extends Dialog {

	public MaskDialog(Context context, int theme) {
		super(context, theme);
	}

	public MaskDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public MaskDialog(Context context) {
		super(context);
	}

	@Override
	public void setContentView(int layoutResID) {
		// Inflates without a parent and routes through setContentView(View), so content given as a
		// layout id gets the same mask wrapping.
		ViewGroup container = (ViewGroup) LayoutInflater.from(getContext())
				.inflate(layoutResID, null);
		setContentView(container);
	}

	@Override
	protected void onStart() {
		super.onStart();
		StartupSettings startupSettings = AppEngine.getInstance().getStartupSettings();
		if (startupSettings != null) {
			updateNightMask(startupSettings.getBrightness());
		}
	}

	@Override
	public void setContentView(View view) {
		ViewGroup container = (ViewGroup) LayoutInflater.from(getContext())
				.inflate(R.layout.night_mask, null);
		container.addView(view, 0);
		super.setContentView(container);
	}

	public void updateNightMask(int brightness) {
		// Relies on the content having been set through one of the overrides above, since they are
		// what put the night_mask view into the window.
		View maskView = findViewById(R.id.night_mask);
		int visibility = AppEngine.getInstance().getWindowController()
				.getMaskVisibility(brightness);
		maskView.setVisibility(visibility);
		((NightMaskView) maskView).setMaskAlpha(70);
	}
}
