/*
 * Pop-up menu dialog whose content view, anchor position and state live in static fields, with the
 * static instance field marking the current menu. onCreate installs the shared menuParentView as
 * content and anchors the window at the top-left without dimming. onStart then moves it to
 * position and may vibrate, and onStart and onStop keep showCount in step. dismiss empties the
 * shared parent view and clears instance, and the search key is swallowed while the menu has
 * focus.
 */
package com.tencent.mtt.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.tencent.international.mtt.R;
import com.tencent.mtt.ui.window.WindowManager;

public class MttPopMenu extends Dialog{
	
		
	private static MttPopMenu instance = null;
	private static ViewGroup menuParentView;
	private static Point position;
	private static int windowType = WindowManager.statusBarHeight;
	
	public static byte STATE_IDLE = 0;
	public static byte STATE_SHOWN = 1;
	public static byte STATE_HIDING = 2;
	public static byte STATE_MAX = 15;
	
	/**
	 * Starts at STATE_MAX, so isIdle returns false and isDismissible returns true until the state
	 * is changed.
	 */
	private static byte currentState = STATE_MAX;
	
	public static boolean isIdle() {
		return currentState == STATE_IDLE;
	}
	
	public static boolean isMenuShowing()
	{
		// Returns false when no instance is recorded, for example after dismiss has cleared it.
		if (instance != null)
			return instance.isShowing();
		else
			return false;
	}
	
	public static void dismissCurrent() {
		if (instance != null)
			instance.dismiss();
	}

	/**
	 * False only while the menu is already hiding.
	 */
	public static boolean isDismissible() {
		return currentState != STATE_HIDING;
	}
	
	private Vibrator vibrator;
	private long[] vibratePattern;
	
	public static int showCount = 0;

	protected MttPopMenu(Context context){
		super(context);
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findViewById can only search the window after setContentView installs the shared view.
        // Its result then replaces menuParentView, which dismiss later empties.
        setContentView(menuParentView);
        menuParentView = (ViewGroup) findViewById(R.id.menuparent);
        
        // LEFT|TOP gravity makes the x and y set in onStart offsets from the top-left corner; a
        // dimAmount of 0 leaves the content behind undimmed.
        getWindow().getAttributes().gravity = Gravity.LEFT | Gravity.TOP;
        getWindow().getAttributes().dimAmount = 0.0f;
        getWindow().setWindowAnimations(android.R.style.Animation_Dialog);
        getWindow().setBackgroundDrawableResource(R.drawable.transparent);
        
        setCanceledOnTouchOutside(true);
        
	}
	
	
	@Override
		protected void onStart() {

	        // onStart reads position on every start; while it is unset the menu opens at the top-left corner.
	        if (position != null) {
	        	getWindow().getAttributes().x = position.x;
	        	getWindow().getAttributes().y = position.y;
	        }
	        
	        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
	        // Vibrates once (repeat index -1), and only when a vibrator and a pattern are both set
	        // and the ringer vibrate setting is on.
	        if (vibrator != null && vibratePattern != null
	        		&& audioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER) == AudioManager.VIBRATE_SETTING_ON){
	        	vibrator.vibrate(vibratePattern, -1);
	        }
	        
			     
	        // showCount rises on each start and falls on each stop, so it counts the menus
	        // currently started.
	        showCount++;
	        
		}
		
		@Override
		protected void onStop() {
			showCount--;
		}

	    @Override
	    public void dismiss() 
	    {
	    	super.dismiss();
	    	// Removing the children lets the shared parent take new items the next time. Clearing
	    	// instance stops isMenuShowing and dismissCurrent from seeing this dialog.
	    	if (menuParentView != null)
	            menuParentView.removeAllViews();
	    	instance = null;
	    }
			
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) 
		{	
		    if ( keyCode == KeyEvent.KEYCODE_SEARCH) {
		    	// consume the search key
		    	return true;
		    }
		    
		    return super.onKeyDown(keyCode, event);
		}
		
	}
