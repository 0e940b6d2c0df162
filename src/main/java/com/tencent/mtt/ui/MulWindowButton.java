/*
 * Toolbar button that draws a count as one or two digit bitmaps over its normal content. All
 * twenty digit bitmaps and the placement dimensions are decoded once per process in a static
 * initializer, so the class can only load after AppEngine has a context. setCount stores the
 * number and invalidates the view. onDraw splits the count into tens and units, gets each bitmap
 * from the day or night set through getDigitBitmap according to the current theme id, and paints
 * them with an alpha taken from the theme.
 */
package com.tencent.mtt.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;

public class MulWindowButton extends ToolBarItem {
    /**
     * Counts of 0 and 1 draw no digits.
     */
    private int count = 0;

    private static Bitmap dayDigit0 = null;
    private static Bitmap dayDigit1 = null;
    private static Bitmap dayDigit2 = null;
    private static Bitmap dayDigit3 = null;
    private static Bitmap dayDigit4 = null;
    private static Bitmap dayDigit5 = null;
    private static Bitmap dayDigit6 = null;
    private static Bitmap dayDigit7 = null;
    private static Bitmap dayDigit8 = null;
    private static Bitmap dayDigit9 = null;

    private static Bitmap nightDigit0 = null;
    private static Bitmap nightDigit1 = null;
    private static Bitmap nightDigit2 = null;
    private static Bitmap nightDigit3 = null;
    private static Bitmap nightDigit4 = null;
    private static Bitmap nightDigit5 = null;
    private static Bitmap nightDigit6 = null;
    private static Bitmap nightDigit7 = null;
    private static Bitmap nightDigit8 = null;
    private static Bitmap nightDigit9 = null;

    /**
     * Pixel values from dimension resources, shared by all instances and used by onDraw to place
     * the digits: top y for both digits, digit width, offset left of centre, and the amount
     * subtracted from the units shift.
     */
    private static float digitTop     = 0.0f;
    private static float digitWidth   = 0.0f;
    private static float digitMargin   = 0.0f;
    private static float digitSpacing = 0.0f;

    public MulWindowButton(Context context) {
        this(context, null);
    }

    public MulWindowButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    static {
        nightDigit0 = BitmapFactory.decodeResource(AppEngine.getInstance().getContext().getResources(), R.drawable.night_number_0);
        nightDigit1 = BitmapFactory.decodeResource(AppEngine.getInstance().getContext().getResources(), R.drawable.night_number_1);
        nightDigit2 = BitmapFactory.decodeResource(AppEngine.getInstance().getContext().getResources(), R.drawable.night_number_2);
        nightDigit3 = BitmapFactory.decodeResource(AppEngine.getInstance().getContext().getResources(), R.drawable.night_number_3);
        nightDigit4 = BitmapFactory.decodeResource(AppEngine.getInstance().getContext().getResources(), R.drawable.night_number_4);
        nightDigit5 = BitmapFactory.decodeResource(AppEngine.getInstance().getContext().getResources(), R.drawable.night_number_5);
        nightDigit6 = BitmapFactory.decodeResource(AppEngine.getInstance().getContext().getResources(), R.drawable.night_number_6);
        nightDigit7 = BitmapFactory.decodeResource(AppEngine.getInstance().getContext().getResources(), R.drawable.night_number_7);
        nightDigit8 = BitmapFactory.decodeResource(AppEngine.getInstance().getContext().getResources(), R.drawable.night_number_8);
        nightDigit9 = BitmapFactory.decodeResource(AppEngine.getInstance().getContext().getResources(), R.drawable.night_number_9);

        dayDigit0 = BitmapFactory.decodeResource(AppEngine.getInstance().getContext().getResources(), R.drawable.number_0);
        dayDigit1 = BitmapFactory.decodeResource(AppEngine.getInstance().getContext().getResources(), R.drawable.number_1);
        dayDigit2 = BitmapFactory.decodeResource(AppEngine.getInstance().getContext().getResources(), R.drawable.number_2);
        dayDigit3 = BitmapFactory.decodeResource(AppEngine.getInstance().getContext().getResources(), R.drawable.number_3);
        dayDigit4 = BitmapFactory.decodeResource(AppEngine.getInstance().getContext().getResources(), R.drawable.number_4);
        dayDigit5 = BitmapFactory.decodeResource(AppEngine.getInstance().getContext().getResources(), R.drawable.number_5);
        dayDigit6 = BitmapFactory.decodeResource(AppEngine.getInstance().getContext().getResources(), R.drawable.number_6);
        dayDigit7 = BitmapFactory.decodeResource(AppEngine.getInstance().getContext().getResources(), R.drawable.number_7);
        dayDigit8 = BitmapFactory.decodeResource(AppEngine.getInstance().getContext().getResources(), R.drawable.number_8);
        dayDigit9 = BitmapFactory.decodeResource(AppEngine.getInstance().getContext().getResources(), R.drawable.number_9);
        
        digitTop   = AppEngine.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.mulbutton_Y);
        digitWidth = AppEngine.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.mulbutton_X);
        digitMargin = AppEngine.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.mulbutton_margin);
        digitSpacing = AppEngine.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.mulbutton_space);
    }

    public void setCount(int count) {
        this.count = count;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (count <= 1) {
            return;
        }

        Bitmap digitTens = null;
        Bitmap digitUnits = null;
        int abscount = Math.abs(count);

        // A count of 23 gives tens 2 and units 3; a single-digit count such as 7 gives tens 0, so
        // only the units bitmap is drawn.
        int tens = abscount / 10;
        int units = abscount % 10;

        if (tens > 0) {
            digitTens = getDigitBitmap(tens);
        }

        digitUnits = getDigitBitmap(units);

    	// The integer division happens before the cast, so an odd width such as 61 uses 30 as the
    	// centre.
    	float left = (float) (getWidth() / 2) - digitMargin;
    	float right = (float) (getWidth() / 2) - digitMargin;
    	
        Paint paint = new Paint();
		paint.setAntiAlias(true);
		TypedValue val = new TypedValue();
		// Digit opacity comes from the theme's night_alpha float attribute and is doubled under
		// the night theme: 0.4 becomes 0.8, which gives an alpha of 204.
		AppEngine.getInstance().getContext().getTheme().resolveAttribute(R.attr.night_alpha, val, true);
		float alpha = val.getFloat();
	    if(R.style.BrowserThemeNight == AppEngine.getInstance().getSettings().getThemeId()) alpha *= 2.0f;  
		paint.setAlpha(Math.round(255.0f * alpha));
		
		// The tens digit ends at left, and the units digit moves right by digitWidth minus
		// digitSpacing. With width 60, digitMargin 4, digitWidth 8 and digitSpacing 2, left and
		// right start at 26, tens is drawn at x 18, right becomes 32 and units is drawn at 31.
		if (digitTens != null) {
        	canvas.drawBitmap(digitTens, left - digitWidth, digitTop, paint);
        	right = (right + digitWidth ) - digitSpacing;
        }
        // Without a tens digit, units is drawn at the centre minus digitMargin minus 1.
        canvas.drawBitmap(digitUnits, right - 1.0f, digitTop, paint);
    }

    /**
     * The theme is checked on every call, so a theme switch shows at the next draw; a digit
     * outside 0 to 9 matches neither switch and returns null.
     */
    private Bitmap getDigitBitmap(int digit) {
        Bitmap bitmap = null;
        if (AppEngine.getInstance().getSettings().getThemeId() != R.style.BrowserThemeNight) {
            switch (digit) {
            case 0:
                bitmap = dayDigit0;
                break;
            case 1:
                bitmap = dayDigit1;
                break;
            case 2:
                bitmap = dayDigit2;
                break;
            case 3:
                bitmap = dayDigit3;
                break;
            case 4:
                bitmap = dayDigit4;
                break;
            case 5:
                bitmap = dayDigit5;
                break;
            case 6:
                bitmap = dayDigit6;
                break;
            case 7:
                bitmap = dayDigit7;
                break;
            case 8:
                bitmap = dayDigit8;
                break;
            case 9:
                bitmap = dayDigit9;
                break;
            }
        } else {
            switch (digit) {
            case 0:
                bitmap = nightDigit0;
                break;
            case 1:
                bitmap = nightDigit1;
                break;
            case 2:
                bitmap = nightDigit2;
                break;
            case 3:
                bitmap = nightDigit3;
                break;
            case 4:
                bitmap = nightDigit4;
                break;
            case 5:
                bitmap = nightDigit5;
                break;
            case 6:
                bitmap = nightDigit6;
                break;
            case 7:
                bitmap = nightDigit7;
                break;
            case 8:
                bitmap = nightDigit8;
                break;
            case 9:
                bitmap = nightDigit9;
                break;
            }
        }
        return bitmap;
    }
}
