/*
 * ImageView that draws each non-null image over a shared button background by wrapping both in a
 * two-layer LayerDrawable, while a null image or resource 0 goes straight to ImageView.
 */
package com.tencent.mtt.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.tencent.international.mtt.R;

/**
 *  控制工具条图标
 */
public class ToolBarItem extends ImageView
{
	/**
	 * Loaded on first use and reused as the bottom layer for every later image.
	 */
	private Drawable background;

	public ToolBarItem(Context context){
		this(context, null);
	}

	public ToolBarItem(Context context, AttributeSet attr){
		this(context, attr, 0);
	}

	public ToolBarItem(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
	}

	@Override
	public void setImageResource(int resId){
		// Resource 0 clears the image as ImageView itself does.
		if(resId == 0)
			super.setImageResource(resId);
		else {
			try {
				Drawable drawable = getResources().getDrawable(resId);
				setLayeredDrawable(drawable);
			} catch(OutOfMemoryError e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void setImageDrawable(Drawable drawable){
		if(drawable == null)
			super.setImageDrawable(drawable);
		else
			setLayeredDrawable(drawable);
	}

	@Override
	public void setImageBitmap(Bitmap bitmap){
		if(bitmap == null)
			super.setImageBitmap(bitmap);
		else
			setLayeredDrawable(new BitmapDrawable(bitmap));
	}

	private void setLayeredDrawable(Drawable drawable){
		if(background == null){
			background = getResources().getDrawable(R.drawable.controlbar_button_bg);
		}
		Drawable[] layers = new Drawable[2];
		layers[0] = background;
		layers[1] = drawable;
		// The background sits at index 0, so it is drawn first and the image above it.
		super.setImageDrawable(new LayerDrawable(layers));
	}
}
