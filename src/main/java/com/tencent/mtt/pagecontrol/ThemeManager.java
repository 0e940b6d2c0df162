/*
 * Holds, in static fields shared by every reader, the colors, bitmaps and nine-patch drawables
 * used to draw web page form controls and text, and loads them for one of two looks. applyTheme
 * picks the night set when given R.style.BrowserThemeNight and otherwise reads each value from the
 * context's theme attributes. themeMode records which set is loaded, so a repeat request for the
 * same set does no work, and initTheme performs the first load from the skin settings. Radio and
 * checkbox bitmaps being replaced are recycled after their successors are decoded, while the
 * drawables are simply reassigned.
 */
package com.tencent.mtt.pagecontrol;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.util.TypedValue;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.AppEngine2;

/** 网页控件的颜色和图片主题 */
public class ThemeManager {
	
	/** 当前主题模式：0 未加载，1 普通，2 夜间 */
	public static int themeMode = 0;
	public static boolean loaded = false;
	
	// core radio, checkbox, button, select, input, file
	/** web_page_bkg_color */
	public static int pageBackgroundColor = 0xFFFFFFFF;
	/** web_buttontext_color */
	public static int buttonTextColor = 0xFF000000;
	/**
	 * Pressed button text color; the normal load reads it from web_buttonText_color_down, while
	 * the night load gives it the same value as buttonTextColor.
	 */
	public static int buttonTextDownColor = 0xFFFFFFFF;
	public static int editTextColor = 0xFF000000;
	public static int selectTextColor = 0xFF000000;
	/** web_linkbkg_color */
	public static int linkBackgroundColor = 0x31A2E6;
	/** web_linktext_color */
	public static int linkTextColor = 0x2C4E92;
	/** web_linktext_color_down */
	public static int linkTextDownColor = 0xFFFFFF;
	/** web_linktext_color_visited */
	public static int linkVisitedColor = 0x800080;
	/** web_text_color */
	public static int textColor = 0xFF000000;
	/**
	 * Neither theme load assigns this field, so it keeps its initial value in both looks.
	 */
	public static int hintTextColor = 0xA3A3A3;
	/** web_link_preread_color */
	public static int linkPrereadColor = 0x388114; 
	/** web_imagebounder_hover_color */
	public static int imageBounderHoverColor = 0x619EFA; 
	//mtt more
	/** mttmore_text_color */
	public static int mttmoreTextColor = 0x354B5E;
	/** mttloading_text_color */
	public static int mttloadingTextColor = 0x41464D;
	/**
	 * Not read from theme attributes: the normal load resets it to 0xDDDDDD and the night load
	 * sets 0x666666, so switching back to normal restores it.
	 */
	public static int separatorColor = 0xDDDDDD;
	
	/** web_radio */
	public static Bitmap radioBitmap;
	/** web_radio_light */
	public static Bitmap radioHoverBitmap;
	/** web_radio_raw */
	public static Bitmap radioRawBitmap;
	/**
	 * Checkbox bitmaps follow the same replace-then-recycle order as the radio bitmaps and stay
	 * null until the first theme load.
	 */
	public static Bitmap checkboxBitmap;
	public static Bitmap checkboxHoverBitmap;
	public static Bitmap checkboxRawBitmap;
	/** web_button */
	public static NinePatchDrawable buttonUpDrawable;
	/**
	 * Built from nine-patch bitmaps with zero padding; a reload creates new drawables and drops
	 * the previous ones without recycling their bitmaps.
	 */
	public static NinePatchDrawable buttonDownDrawable;
	public static NinePatchDrawable buttonHoverDrawable;
	/** web_select */
	public static NinePatchDrawable selectDrawable;
	/** web_select_light */
	public static NinePatchDrawable selectHoverDrawable;
	/** web_input */
	public static NinePatchDrawable inputBgDrawable;
	public static NinePatchDrawable inputBgHoverDrawable;
	/** web_file */
	public static NinePatchDrawable fileDrawable;
	public static NinePatchDrawable fileHoverDrawable;
	/** web_mttmore */
	public static NinePatchDrawable moreBackgroundDrawable;
	
	
	/**
	 * Tolerates null so the first load, when every bitmap field is still null, can use the same
	 * replace-then-recycle sequence as later loads.
	 */
	private static void recycleBitmap(Bitmap bmp){
		if (null != bmp){
			bmp.recycle();
		}
	}
	
	/** 尚未加载主题时按当前设置加载 */
	public static void initTheme(Context context){
		// Once applyTheme has loaded a set, themeMode is 1 or 2 and this call does nothing, so
		// later theme switches have to call applyTheme directly.
		if (themeMode == 0){
			int themeResId = AppEngine.getInstance().getSkinSettings().getThemeResId();
			applyTheme(context, themeResId);
		}
	}
	
	/**
	 * Installs the night set with fixed color constants and dark drawable resources instead of
	 * theme attributes. It does not touch themeMode, so calling it directly rather than through
	 * applyTheme leaves the recorded mode out of step with the loaded values.
	 */
	public static void loadNightTheme(){
		pageBackgroundColor = 0xFF1D2536;
		buttonTextDownColor = 0x878787;
		buttonTextColor = 0x878787;
		editTextColor = 0xFF878787;
		selectTextColor = 0xFF878787; 
		linkBackgroundColor = 0x0E2B3D;
		linkTextDownColor = 0x68A2E2;
		linkVisitedColor = 0xB719CA;
		linkTextColor = 0x3B75B5;
        textColor = 0x627A87;
        linkPrereadColor = 0x348F3C;
        imageBounderHoverColor = 0x348F3C;
        mttmoreTextColor = 0x566576;
		mttloadingTextColor = 0x394952;
		separatorColor = 0x666666;
		// The context comes from AppEngine2 rather than a parameter, so a night load needs that
		// engine's context to be available.
		Context context = AppEngine2.getInstance().getContext();
        // The old bitmap is kept until the new one is decoded and then recycled, so the field
        // never points at a recycled bitmap, and a decode that throws leaves the old one in place.
        Bitmap oldBitmap = radioBitmap;
        radioBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.web_radio_dark);
        recycleBitmap(oldBitmap);
        oldBitmap = radioHoverBitmap;
        radioHoverBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.web_radio_dark_hover);
        recycleBitmap(oldBitmap);
        oldBitmap = radioRawBitmap;
        radioRawBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.web_radio_dark_raw);
        recycleBitmap(oldBitmap);
        oldBitmap = checkboxBitmap;
        checkboxBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.web_checkbox_dark);
        recycleBitmap(oldBitmap);
        oldBitmap = checkboxHoverBitmap;
        checkboxHoverBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.web_checkbox_dark_hover);
        recycleBitmap(oldBitmap);
        oldBitmap = checkboxRawBitmap;
        checkboxRawBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.web_checkbox_dark_raw);
        recycleBitmap(oldBitmap);
        // One zero Rect serves as the padding argument for every drawable built below.
        Rect r = new Rect(0, 0, 0, 0);
        Bitmap bgBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.web_button_up_dark);
        // getNinePatchChunk yields the stretch data stored in a nine-patch resource, so each of
        // these resources has to be a nine-patch image.
        buttonUpDrawable = new NinePatchDrawable(bgBitmap, bgBitmap.getNinePatchChunk(), r, null);
        bgBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.web_button_down_dark);
        buttonDownDrawable = new NinePatchDrawable(bgBitmap, bgBitmap.getNinePatchChunk(), r, null);
        bgBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.web_button_hover_dark);
        buttonHoverDrawable = new NinePatchDrawable(bgBitmap, bgBitmap.getNinePatchChunk(), r, null);
        bgBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.web_select_dark);
        selectDrawable = new NinePatchDrawable(bgBitmap, bgBitmap.getNinePatchChunk(), r, null);
        
        bgBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.web_select_hover_dark);
        selectHoverDrawable = new NinePatchDrawable(bgBitmap, bgBitmap.getNinePatchChunk(), r, null);
                
        bgBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.web_input_bg_dark);
        inputBgDrawable = new NinePatchDrawable(bgBitmap, bgBitmap.getNinePatchChunk(), r, null);
 
        bgBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.web_input_bg_dark_hover);
        inputBgHoverDrawable = new NinePatchDrawable(bgBitmap, bgBitmap.getNinePatchChunk(), r, null);
        
        bgBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.web_file_dark);
        fileDrawable = new NinePatchDrawable(bgBitmap, bgBitmap.getNinePatchChunk(), r, null);
                
        bgBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.web_file_hover_dark);
        fileHoverDrawable = new NinePatchDrawable(bgBitmap, bgBitmap.getNinePatchChunk(), r, null);
        
        bgBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.mttmore_night_background);
        moreBackgroundDrawable = new NinePatchDrawable(bgBitmap, bgBitmap.getNinePatchChunk(), r, null);
        
        // Requests a collection now that the previous drawables and recycled bitmaps are no longer
        // referenced.
        System.gc();
	}

	/** 按主题资源id加载颜色和控件图片 */
	public static void applyTheme(Context context, int themeResId)
	{	//darkmode
		// Only the night style id selects the night set; any other id loads the normal set. If the
		// requested set is already loaded, nothing runs: with themeMode 2 and the night id, the
		// inner test fails and the method ends without reloading, and with themeMode 1 and another
		// id, the else test fails.
		if (themeResId == R.style.BrowserThemeNight)
		{
			if (themeMode != 2)
			{
				// themeMode is updated before the load starts, so it already reports the night set
				// while loadNightTheme runs.
				themeMode = 2;
				loadNightTheme();
				return;
			}
		}
		else if (themeMode != 1)
		{
			themeMode = 1;
			separatorColor = 0xDDDDDD;		
			
			// A single TypedValue is reused; each resolveAttribute call overwrites it, so every
			// type test below reads only the attribute resolved just before it.
			final TypedValue typedValue = new TypedValue();
			
			// Attributes are resolved against the passed context's theme, so the values depend on
			// the theme that context has applied; themeResId only chooses the branch.
			Resources.Theme theme = context.getTheme();
			
			//web background color
			theme.resolveAttribute(R.attr.web_page_bkg_color, typedValue, true);
			// A reference type means the value names a color resource, which
			// getResources().getColor looks up; otherwise typedValue.data already holds the color
			// as an int. The same two-way test repeats for each color below.
			if (typedValue.type == TypedValue.TYPE_REFERENCE)
				pageBackgroundColor = context.getResources().getColor(typedValue.resourceId);
			else
				pageBackgroundColor = typedValue.data;
			
			//button
			theme.resolveAttribute(R.attr.web_buttonText_color, typedValue, true);
			if (typedValue.type == TypedValue.TYPE_REFERENCE)
				buttonTextColor = context.getResources().getColor(typedValue.resourceId);
			else
				buttonTextColor = typedValue.data;
			
			// The pressed state of button text has its own attribute, so pressed and normal button
			// text can differ in the normal set.
			theme.resolveAttribute(R.attr.web_buttonText_color_down, typedValue, true);
			if (typedValue.type == TypedValue.TYPE_REFERENCE)
				buttonTextDownColor = context.getResources().getColor(typedValue.resourceId);
			else
				buttonTextDownColor = typedValue.data;
			
			//link
			theme.resolveAttribute(R.attr.web_linkBkg_color, typedValue, true);
			if (typedValue.type == TypedValue.TYPE_REFERENCE)
				linkBackgroundColor = context.getResources().getColor(typedValue.resourceId);
			else
				linkBackgroundColor = typedValue.data;
			theme.resolveAttribute(R.attr.web_linkText_color, typedValue, true);
			if (typedValue.type == TypedValue.TYPE_REFERENCE)
				linkTextColor = context.getResources().getColor(typedValue.resourceId);
			else
				linkTextColor = typedValue.data;
			theme.resolveAttribute(R.attr.web_linkText_color_down, typedValue, true);
			if (typedValue.type == TypedValue.TYPE_REFERENCE)
				linkTextDownColor = context.getResources().getColor(typedValue.resourceId);
			else
				linkTextDownColor = typedValue.data;
			theme.resolveAttribute(R.attr.web_linkText_color_visited, typedValue, true);
			if (typedValue.type == TypedValue.TYPE_REFERENCE)
				linkVisitedColor = context.getResources().getColor(typedValue.resourceId);
			else
				linkVisitedColor = typedValue.data;					
			theme.resolveAttribute(R.attr.web_link_preread_color, typedValue, true);
			if (typedValue.type == TypedValue.TYPE_REFERENCE)
				linkPrereadColor = context.getResources().getColor(typedValue.resourceId);
			else
				linkPrereadColor = typedValue.data;					
				
			//other text
			theme.resolveAttribute(R.attr.web_text_color, typedValue, true);
			if (typedValue.type == TypedValue.TYPE_REFERENCE)
				textColor = context.getResources().getColor(typedValue.resourceId);
			else
				textColor = typedValue.data;
			
			theme.resolveAttribute(R.attr.web_editText_color, typedValue, true);
			if (typedValue.type == TypedValue.TYPE_REFERENCE)
				editTextColor = context.getResources().getColor(typedValue.resourceId);
			else
				editTextColor = typedValue.data;
			
			theme.resolveAttribute(R.attr.web_selectText_color, typedValue, true);
			if (typedValue.type == TypedValue.TYPE_REFERENCE)
				selectTextColor = context.getResources().getColor(typedValue.resourceId);
			else
				selectTextColor = typedValue.data; 
			
			theme.resolveAttribute(R.attr.web_imagebounder_hover_color, typedValue, true);
			if (typedValue.type == TypedValue.TYPE_REFERENCE)
				imageBounderHoverColor = context.getResources().getColor(typedValue.resourceId);
			else
				imageBounderHoverColor = typedValue.data;					
			theme.resolveAttribute(R.attr.web_mttmore_text_color, typedValue, true);
			if (typedValue.type == TypedValue.TYPE_REFERENCE)
				mttmoreTextColor = context.getResources().getColor(typedValue.resourceId);
			else
				mttmoreTextColor = typedValue.data;					
			theme.resolveAttribute(R.attr.web_mttloading_text_color, typedValue, true);
			if (typedValue.type == TypedValue.TYPE_REFERENCE)
				mttloadingTextColor = context.getResources().getColor(typedValue.resourceId);
			else
				mttloadingTextColor = typedValue.data;					
			
			// From here the attribute's resourceId is passed to decodeResource with no type test,
			// so these attributes must resolve to drawable resources; the true argument to
			// resolveAttribute follows references through to that final resource.
			theme.resolveAttribute(R.attr.web_radio, typedValue, true);
            // The new radio bitmap is decoded first and the one it replaces is recycled
            // afterwards, the same order as in the night load.
            Bitmap oldBitmap = radioBitmap;
            radioBitmap = BitmapFactory.decodeResource(context.getResources(), typedValue.resourceId);
            recycleBitmap(oldBitmap);
            theme.resolveAttribute(R.attr.web_radio_light, typedValue, true);
            oldBitmap = radioHoverBitmap;
            radioHoverBitmap = BitmapFactory.decodeResource(context.getResources(), typedValue.resourceId);
            recycleBitmap(oldBitmap);
            theme.resolveAttribute(R.attr.web_radio_raw, typedValue, true);
            oldBitmap = radioRawBitmap;
            radioRawBitmap = BitmapFactory.decodeResource(context.getResources(), typedValue.resourceId);
            recycleBitmap(oldBitmap);
            theme.resolveAttribute(R.attr.web_checkbox, typedValue, true);
            oldBitmap = checkboxBitmap;
            checkboxBitmap = BitmapFactory.decodeResource(context.getResources(), typedValue.resourceId);
            recycleBitmap(oldBitmap);
            theme.resolveAttribute(R.attr.web_checkbox_light, typedValue, true);
            oldBitmap = checkboxHoverBitmap;
            checkboxHoverBitmap = BitmapFactory.decodeResource(context.getResources(), typedValue.resourceId);
            recycleBitmap(oldBitmap);
            theme.resolveAttribute(R.attr.web_checkbox_raw, typedValue, true);
            oldBitmap = checkboxRawBitmap;
            checkboxRawBitmap = BitmapFactory.decodeResource(context.getResources(), typedValue.resourceId);
            recycleBitmap(oldBitmap);
            Rect r = new Rect(0, 0, 0, 0);
            // bgBitmap only carries each decoded image into its drawable, which keeps the bitmap,
            // so it is never recycled here.
            Bitmap bgBitmap = null;
            theme.resolveAttribute(R.attr.web_button, typedValue, true);
            bgBitmap = BitmapFactory.decodeResource(context.getResources(), typedValue.resourceId);
            // The up, down and hover button drawables come from three separate attributes, and
            // each needs a nine-patch chunk just as in the night load.
            buttonUpDrawable = new NinePatchDrawable(bgBitmap, bgBitmap.getNinePatchChunk(), r, null);
            theme.resolveAttribute(R.attr.web_button_down, typedValue, true);
            bgBitmap = BitmapFactory.decodeResource(context.getResources(), typedValue.resourceId);
            buttonDownDrawable = new NinePatchDrawable(bgBitmap, bgBitmap.getNinePatchChunk(), r, null);
            theme.resolveAttribute(R.attr.web_button_hover, typedValue, true);
            bgBitmap = BitmapFactory.decodeResource(context.getResources(), typedValue.resourceId);
            buttonHoverDrawable = new NinePatchDrawable(bgBitmap, bgBitmap.getNinePatchChunk(), r, null);
            
            theme.resolveAttribute(R.attr.web_select, typedValue, true);
            bgBitmap = BitmapFactory.decodeResource(context.getResources(), typedValue.resourceId);
            selectDrawable = new NinePatchDrawable(bgBitmap, bgBitmap.getNinePatchChunk(), r, null);
            
            theme.resolveAttribute(R.attr.web_select_light, typedValue, true);
            bgBitmap = BitmapFactory.decodeResource(context.getResources(), typedValue.resourceId);
            selectHoverDrawable = new NinePatchDrawable(bgBitmap, bgBitmap.getNinePatchChunk(), r, null);
                    
            theme.resolveAttribute(R.attr.web_input, typedValue, true);
            bgBitmap = BitmapFactory.decodeResource(context.getResources(), typedValue.resourceId);
            inputBgDrawable = new NinePatchDrawable(bgBitmap, bgBitmap.getNinePatchChunk(), r, null);
     
            theme.resolveAttribute(R.attr.web_input_light, typedValue, true);
            bgBitmap = BitmapFactory.decodeResource(context.getResources(), typedValue.resourceId);
            inputBgHoverDrawable = new NinePatchDrawable(bgBitmap, bgBitmap.getNinePatchChunk(), r, null);
            
            theme.resolveAttribute(R.attr.web_file, typedValue, true);
            bgBitmap = BitmapFactory.decodeResource(context.getResources(), typedValue.resourceId);
            fileDrawable = new NinePatchDrawable(bgBitmap, bgBitmap.getNinePatchChunk(), r, null);
                    
            theme.resolveAttribute(R.attr.web_file_light, typedValue, true);
            bgBitmap = BitmapFactory.decodeResource(context.getResources(), typedValue.resourceId);
            fileHoverDrawable = new NinePatchDrawable(bgBitmap, bgBitmap.getNinePatchChunk(), r, null);
            
            // The more-area background is the last drawable; it is replaced like the others
            // without freeing the one before it.
            theme.resolveAttribute(R.attr.web_mttmore, typedValue, true);
            bgBitmap = BitmapFactory.decodeResource(context.getResources(), typedValue.resourceId);
            moreBackgroundDrawable = new NinePatchDrawable(bgBitmap, bgBitmap.getNinePatchChunk(), r, null);
            
            // Requests a collection after all the replaced drawables have been dropped, as at the
            // end of loadNightTheme.
            System.gc();
		}	
	}
}
