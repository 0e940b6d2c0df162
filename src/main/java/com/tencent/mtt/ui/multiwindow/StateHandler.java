/*
 * Runs on the looper of the thread that built it: message 0 loads the current page's thumbnails,
 * and any other message loads thumbnails for every item.
 */
package com.tencent.mtt.ui.multiwindow;

import android.os.Handler;
import android.os.Message;

class StateHandler extends Handler
{
	final MultiWindowView owner;
	StateHandler( MultiWindowView owner){
		super();
		this.owner = owner;
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		try {
			if( msg.what == 0 ){
				owner.startLoading();
			}
			else{
				owner.startLoadingAll();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
