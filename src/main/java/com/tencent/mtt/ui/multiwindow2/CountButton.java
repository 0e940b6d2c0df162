/*
 * Draws a toolbar image button that overlays a number, made of digit images, on top of its normal
 * background. setCount only stores the value, and every background draw then calls drawImage.
 * drawImage splits the count into tens and units, fetches day or night digit drawables through
 * getNumberDrawable, sets the paint alpha from the theme, and draws each digit under its own
 * canvas translation. Counts of 1 or less draw no digits, so only the plain button image shows.
 */
package com.tencent.mtt.ui.multiwindow2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.ui.layout.ImageItem;

public class CountButton extends ImageItem {
	/**
	 * These four offsets are read once, when the class loads, and all instances share them;
	 * offsetX moves the tens digit left, and offsetX minus spacing moves the units digit right
	 * when a tens digit is present.
	 */
	private static float offsetY = AppEngine.getInstance().getResources().getDimensionPixelSize(R.dimen.mulbutton_Y);
	private static float offsetX = AppEngine.getInstance().getResources().getDimensionPixelSize(R.dimen.mulbutton_X);
	private static float margin = AppEngine.getInstance().getResources().getDimensionPixelSize(R.dimen.mulbutton_margin);
	private static float spacing = AppEngine.getInstance().getResources().getDimensionPixelSize(R.dimen.mulbutton_space);
	private int count;

	public void setCount(int value) {
		this.count = value;
	}

	@Override
	protected void drawBackground(Canvas canvas, Paint textMaker, int xOffset, int yOffset) {
		super.drawBackground(canvas, textMaker, xOffset, yOffset);
		// The digits are drawn after the inherited background so they appear on top of the button
		// image.
		drawImage(canvas, textMaker, xOffset, yOffset);
	}

	// Draws the window count as up to two digit images.
	private void drawImage(Canvas canvas, Paint textMaker, int xOffset, int yOffset) {
		if (this.count > 1) {
			Drawable topDrawable = null;
			
			// Example: count 12 gives top 1 and bottom 2, so two digits are drawn; count 7 gives
			// top 0, no tens drawable is fetched, and only the units digit is drawn.
			int top = Math.abs(count) / 10;
			int bottom = Math.abs(count) % 10;

			if (top > 0) {
				topDrawable = getNumberDrawable(top);
			}
			
			Drawable bottomDrawable = getNumberDrawable(bottom);

			// Both digit positions start at the horizontal centre minus margin; left2 moves only
			// when a tens digit exists.
			float left1 = getWidth() / 2 - margin;
			float left2 = getWidth() / 2 - margin;

			textMaker.setAntiAlias(true);
			
			Context context = AppEngine.getInstance().getContext();
			TypedValue value = new TypedValue();
			// The alpha comes from the theme attribute night_alpha and is doubled under the night
			// theme; for example 0.4 becomes 0.8, and 0.8 × 255 rounds to 204.
			context.getTheme().resolveAttribute(R.attr.night_alpha , value, true);
			float alpha = value.getFloat();

			if (R.style.BrowserThemeNight == AppEngine.getInstance().getThemeSettings().getThemeStyle()) {
				alpha *= 2;
			}
			
			textMaker.setAlpha(Math.round(alpha * 255f));

			if (topDrawable != null) {
				topDrawable.setBounds(0, 0, topDrawable.getIntrinsicWidth(), topDrawable.getIntrinsicHeight());
				// Saving and restoring around each translate keeps one digit's shift from moving
				// the next digit or the rest of the canvas.
				canvas.save();
				canvas.translate(left1 + xOffset - offsetX, offsetY + yOffset);
				topDrawable.draw(canvas);
				canvas.restore();
				// With a tens digit, the tens digit is drawn at left1 − offsetX, and the units
				// digit moves to left2 + offsetX − spacing, so the two sit side by side around the
				// shared start.
				left2 = offsetX + left2 - spacing;
			}

			bottomDrawable.setBounds(0, 0, bottomDrawable.getIntrinsicWidth(), bottomDrawable.getIntrinsicHeight());
			canvas.save();

			canvas.translate(left2 + xOffset - 1, offsetY + yOffset);
			bottomDrawable.draw(canvas);
			canvas.restore();
		}
	}

	/**
	 * Returns the drawable for a single digit from the day set or the night set, depending on the
	 * current theme style; a new drawable is loaded from resources on each call, and any value
	 * outside 0 to 9 returns null.
	 */
	private Drawable getNumberDrawable(int number) {
		Drawable drawable = null;
		if (AppEngine.getInstance().getThemeSettings().getThemeStyle() != R.style.BrowserThemeNight) {
			switch (number) {
			case 0: drawable = AppEngine.getInstance().getResources().getDrawable(R.drawable.number_0); break;
			case 1: drawable = AppEngine.getInstance().getResources().getDrawable(R.drawable.number_1); break;
			case 2: drawable = AppEngine.getInstance().getResources().getDrawable(R.drawable.number_2); break;
			case 3: drawable = AppEngine.getInstance().getResources().getDrawable(R.drawable.number_3); break;
			case 4: drawable = AppEngine.getInstance().getResources().getDrawable(R.drawable.number_4); break;
			case 5: drawable = AppEngine.getInstance().getResources().getDrawable(R.drawable.number_5); break;
			case 6: drawable = AppEngine.getInstance().getResources().getDrawable(R.drawable.number_6); break;
			case 7: drawable = AppEngine.getInstance().getResources().getDrawable(R.drawable.number_7); break;
			case 8: drawable = AppEngine.getInstance().getResources().getDrawable(R.drawable.number_8); break;
			case 9: drawable = AppEngine.getInstance().getResources().getDrawable(R.drawable.number_9); break;
			}
		} else {
			switch (number) {
			case 0: drawable = AppEngine.getInstance().getResources().getDrawable(R.drawable.night_number_0); break;
			case 1: drawable = AppEngine.getInstance().getResources().getDrawable(R.drawable.night_number_1); break;
			case 2: drawable = AppEngine.getInstance().getResources().getDrawable(R.drawable.night_number_2); break;
			case 3: drawable = AppEngine.getInstance().getResources().getDrawable(R.drawable.night_number_3); break;
			case 4: drawable = AppEngine.getInstance().getResources().getDrawable(R.drawable.night_number_4); break;
			case 5: drawable = AppEngine.getInstance().getResources().getDrawable(R.drawable.night_number_5); break;
			case 6: drawable = AppEngine.getInstance().getResources().getDrawable(R.drawable.night_number_6); break;
			case 7: drawable = AppEngine.getInstance().getResources().getDrawable(R.drawable.night_number_7); break;
			case 8: drawable = AppEngine.getInstance().getResources().getDrawable(R.drawable.night_number_8); break;
			case 9: drawable = AppEngine.getInstance().getResources().getDrawable(R.drawable.night_number_9); break;
			}
		}
		return drawable;
	}
}
