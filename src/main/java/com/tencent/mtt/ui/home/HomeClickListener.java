/*
 * On a click, shows the toolbar if it is hidden and slides it up into place. A click while the
 * toolbar is shown does nothing.
 */
package com.tencent.mtt.ui.home;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.tencent.mtt.engine.AppEngine;

class HomeClickListener implements View.OnClickListener
{	
	final Home home;
	
	HomeClickListener(Home h)
	{
		home = h;
	}
	
	public void onClick(View v)
	{
		if (!home.isToolBarShown())
		{
			// Records the shown state in the engine before changing the views.
			AppEngine.getInstance().setToolBarShown(true);
		
			home.expandedBtn.setVisibility(View.GONE);
			home.toolBar.setVisibility(View.VISIBLE);
		
			// The toolbar starts one full height of itself below its place and slides up to where
			// it belongs.
			TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, 
				Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
	        
			// The slide lasts 150 ms, easing in and out.
			animation.setDuration(150);
	        animation.setInterpolator(new AccelerateDecelerateInterpolator());    
	        home.toolBar.startAnimation(animation);
		}
	}
}
