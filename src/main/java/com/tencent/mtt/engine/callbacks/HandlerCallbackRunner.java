/*
 * Runnable that calls onReady on every added Callback, in the order they were added, each time it
 * runs. The Handler passed in is only stored. Adding a callback from inside onReady makes the
 * ArrayList iterator throw ConcurrentModificationException.
 */
package com.tencent.mtt.engine.callbacks;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HandlerCallbackRunner implements Runnable {
	
	private Handler handler;
	private List callbacks;
	
    public HandlerCallbackRunner(Handler handler) {
		this.handler = handler;
		callbacks = new ArrayList();
	}

	public void addCallback(Callback callback) {
    	callbacks.add(callback);
    }
    
    public void run() {
    	
    	for (Iterator iterator = callbacks.iterator(); iterator.hasNext();) {
			Callback callback = (Callback)iterator.next();
			callback.onReady();
		}
    	
    }
    
}
