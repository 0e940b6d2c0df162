/*
 * Adds a checked flag to a text view and publishes it as the platform's state_checked, so
 * state-list drawables and colours can react to it.
 */
package com.tencent.mtt.ui.home;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.TextView;

/**
 *	可以被选中的 TextView
 */
public class CheckableTextView extends TextView implements Checkable {
	
    private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };
    private boolean checked;

	public CheckableTextView(Context context) {
		super(context);
	}
	
	public CheckableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public CheckableTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public int[] onCreateDrawableState(int extraSpace) {
		// One extra slot is requested because mergeDrawableStates writes into this array and needs
		// room for state_checked.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if(isChecked()) {
			mergeDrawableStates(drawableState, CHECKED_STATE_SET);
		}
		return drawableState;
	}

	@Override
	public void toggle() {
		setChecked(!checked);
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public void setChecked(boolean b) {
		// The drawable state is refreshed only on a real change; the refresh rebuilds it through
		// onCreateDrawableState.
		if(checked != b) {
			checked = b;
			refreshDrawableState();
		}
	}
	
}
