/*
 * A selectable search-engine row that inflates select_engine into itself, showing an icon, a title
 * and a radio-style state icon. Its initial icon, title and selection come from the
 * SEARCH_ENGINE_ITEM styled attributes. Taps and a D-pad center release left unhandled by children
 * both end in onClick. onClick flips the selection, swaps the radio drawable and tells the
 * listener. Pressed state is set by hand on touch down and up during dispatch.
 */
package com.tencent.mtt.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.resource.attrs.ViewStyleables;
import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine2;

public class SearchEngineItem extends LinearLayout implements View.OnClickListener {
	private ImageView iconView;
	private TextView titleView;
	private ImageView stateView;
	private String url; 
	private SearchEngineItem.OnSelectChangeListener selectListener;
	private boolean selected = false;

	public SearchEngineItem(Context context) {
		this(context, null);
	}
	
	public SearchEngineItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater li = LayoutInflater.from(context);
		ViewGroup view = (ViewGroup) li.inflate(R.layout.select_engine, this);
		
		iconView = (ImageView)view.findViewById(R.id.lefticon);
		titleView = (TextView)view.findViewById(R.id.title);
		stateView = (ImageView)view.findViewById(R.id.stateicon);
		
		// Attributes are read by position: 0 is the title resource id, 1 the initial selection and
		// 2 the icon.
		TypedArray a = context.obtainStyledAttributes(attrs, ViewStyleables.SEARCH_ENGINE_ITEM);
		
		Drawable d =  a.getDrawable(2);
		if (d != null) {
			iconView.setImageDrawable(d);
		}
		
		// Only a positive resource id replaces the layout's title; the default -1 leaves it as
		// inflated.
		int title = a.getInt(0, -1);
		if (title > 0) {
			titleView.setText(context.getResources().getString(title));
		}
		
		selected = a.getBoolean(1, false);
		// Goes through the overridden setSelected below, so this only stores the flag and picks
		// the radio drawable.
		setSelected(selected);
		
		a.recycle();
		
		setOnClickListener(this);
	}

	
	/**
	 * Acts only when the first child is a ShadowLinearLayout, turning its bottom shadow on or off.
	 */
	public void setShadowSelected(boolean selected) {
		View v = this.getChildAt(0);
		if (v instanceof ShadowLinearLayout) {
			((ShadowLinearLayout)v).setBottomShadowEnabled(selected);
		}
	}

	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean ret = super.dispatchTouchEvent(ev);
		
		// 在事件分发的时候处理按下状态
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			setPressed(true);
		}
		else if (ev.getAction() == MotionEvent.ACTION_UP) {
			setPressed(false);
		}

		return ret;
	}
	
	
	@Override
	public boolean dispatchKeyEvent (KeyEvent event) {
		// The key event goes to super first; the toggle runs here only if super did not handle it.
		boolean handled = super.dispatchKeyEvent(event);
		if (!handled && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER && event.getAction() == KeyEvent.ACTION_UP) {
			onClick(null);
		}
		
		return handled;
	}
	
	@Override
	public void onClick(View view) {
		// Toggles, so tapping a selected item deselects it. Action 139 is recorded only when a
		// listener is set.
		setSelected(!selected);
		
		if (selectListener != null) {
			selectListener.onSelectChanged(this);
			
			AppEngine2.getInstance().getDownloadManager().recordAction(139);
		}
	}
	
	@Override
	public void setSelected(boolean selected) {
		this.selected = selected;
		stateView.setImageResource(this.selected ? R.drawable.setting_radio_btn_on : R.drawable.setting_radio_btn_off);
	}
	
	public void setOnSelectChangeListener(SearchEngineItem.OnSelectChangeListener listener) {
		this.selectListener = listener;
	}
	
	public void setIcon(Bitmap icon) {
		iconView.setImageBitmap(icon);
	}
	
	public Drawable getIcon() {
		return iconView.getDrawable();
	}
	
	public void setUrl(String url) {
		this.url = url;
	}
	
	public void setTitle(String title) {
		titleView.setText(title);
	}

	/**
	 * Told when the user taps an engine row; the argument is the tapped SearchEngineItem.
	 */
	public interface OnSelectChangeListener {
	    public void onSelectChanged(View selectedView);
	}
}
