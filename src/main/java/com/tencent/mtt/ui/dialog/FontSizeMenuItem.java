/*
 * A menu cell that wraps an inflated layout and looks inside it for an optional ImageView with id
 * imageView and a TextView with id text. The constructor saves the content's background, image and
 * text colours. refreshPressedState swaps the state-list drawables for their current frame and
 * fixes the text to a plain colour; restoreNormalState puts the saved values back.
 */
package com.tencent.mtt.ui.dialog;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.international.mtt.R;
import com.tencent.mtt.ui.CustomLinearLayout;

public class FontSizeMenuItem extends CustomLinearLayout
{
  private Drawable normalBackground;  
  private Drawable normalImage;  
  private ColorStateList normalTextColors;  
  private View content;
 
  /**
   * Set by setDimmed; refreshPressedState reads it to choose the faded text colours.
   */
  private boolean selected = false;
  
  public FontSizeMenuItem(Context context, int layoutId) {
	super(context);
	
	content = LayoutInflater.from(context).inflate(layoutId, null, false);
    addView(content);
    
    setFocusable(false);
    
    normalBackground = getContentBackground();
    normalImage = getImageDrawable();
    normalTextColors = getTextColorStates();
  }
 
  public void setDimmed(boolean dimmed) {
    ImageView imageView = getImageView();
    // Alpha 102 of 255 is 40% opacity for a dimmed icon; 255 makes it fully opaque.
    if (imageView != null)
      imageView.setAlpha(dimmed ? 102 : 255);
    selected = dimmed;
  }
  
  public Drawable getContentBackground() {
	  return content.getBackground();
  }

  public void setContentBackground(Drawable drawable) {
	  content.setBackgroundDrawable(drawable);
  }

  public void refreshPressedState() {
	  if (getContentBackground() != null) {
		  // getCurrent returns the frame a state-list drawable is showing now, so the current
		  // pressed or normal look stays fixed through later state changes.
		  setContentBackground(getContentBackground().getCurrent());
	  }
	  ImageView imageView = getImageView();
	  if (imageView != null) {
		  if (imageView.getDrawable() != null) {
			  imageView.setImageDrawable(imageView.getDrawable().getCurrent());
		  }
	  }
	  TextView textView = getTextView();
	  if (textView != null) {
		  if (textView.getTextColors() != null) {
			  // Dimmed items get text alpha 0x66 (40%) and other items full alpha; pressed text is
			  // white, unpressed text is 0xbbbbbb.
			  textView.setTextColor(selected ? (isPressed() ? 0x66ffffff : 0x66bbbbbb) : (isPressed() ? 0xffffffff : 0xffbbbbbb));
		  }
	  }
  }
  
  public void restoreNormalState() {
	  setContentBackground(normalBackground);
	  setItemImage(normalImage);
	  // setTextColors ignores a null list, so a text view that had no colour list keeps the colour
	  // refreshPressedState gave it.
	  setTextColors(normalTextColors); 		
  }  

  public ImageView getImageView() {
	  View localView = findViewById(R.id.imageView);
	  if (localView != null) {
		  return (ImageView) localView;
	  }
	  return null;
  }
  
  public Drawable getImageDrawable() {
	  ImageView imageView = getImageView();
	  if (imageView != null)
		  return imageView.getDrawable();
	  return null;
  }
  
  public void setItemImage(Drawable drawable) {
	  ImageView imageView = getImageView();
	  if (imageView != null)
		  imageView.setImageDrawable(drawable);
  }

  public TextView getTextView() {
	  View textView = findViewById(R.id.text);
	  if (textView instanceof TextView) {
		  return (TextView) textView;
	  }
	  return null;
  }

  public ColorStateList getTextColorStates() {
	  TextView textView = getTextView();
	  if (textView != null)
	    return textView.getTextColors();
	  return null;
  }
  
  public void setTextColors(ColorStateList colorStateList) {
	  TextView textView = getTextView();
	  if (textView != null && colorStateList != null)
	    textView.setTextColor(colorStateList);
  }
}
