/*
 * Fades the scroll bar one step for each message 1. minAlpha is used as an index into alphaSteps,
 * and maxAlpha takes the value at that index. The fading stops once maxAlpha reaches 0.
 */
package com.tencent.mtt.ui.home;

import android.os.Handler;
import android.os.Message;

class ScrollBarDrawableHandler extends Handler 
{
	final FastLinksBase.ScrollBarDrawable drawable;
	final FastLinksBase base;
	
	ScrollBarDrawableHandler(FastLinksBase.ScrollBarDrawable d, FastLinksBase b)
	{
		drawable = d;
		base = b;
	}
	
    @Override
    public void handleMessage(Message msg)
    {     	          
	  	  switch(msg.what)
	  	  {
	  	  	case 1:  
	  	  	{
	  	  		if (drawable.maxAlpha > 0)
	  	  		{
	  	  			// Advance the index first, then read the alpha for the new step.
	  	  			drawable.minAlpha++;
	  	  			drawable.maxAlpha = drawable.alphaSteps[drawable.minAlpha];
	  	  			
	  	  			// A negative step, such as -5, is clamped to 0, which also stops any further
	  	  			// fading.
	  	  			if (drawable.maxAlpha < 0)
	  	  				drawable.maxAlpha = 0;
	  	  			drawable.invalidateSelf();
	  	  		}
	  	  		break;
	  	  	}
	  	  }
    }
};
