/*
 * Any message clears the owner's busy flag; onAnimationEnd posts one 100 ms after the show tween
 * ends.
 */
package com.tencent.mtt.ui.multiwindow;

import android.os.Handler;
import android.os.Message;

class ResetHandler extends Handler
{
	final MultiWindowView owner;
	ResetHandler( MultiWindowView owner){
		super();
		this.owner = owner;
	}
	
	@Override
	public void handleMessage(Message msg){
		owner.busy = false;
	}
	
}
