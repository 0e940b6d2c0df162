/*
 * Runnable that calls onTick on every added Listener, in the order they were added, each time it
 * runs. Listeners are never removed, and adding one from inside onTick makes the ArrayList
 * iterator throw ConcurrentModificationException.
 */
package com.tencent.mtt.engine.callbacks;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CallbackRunner implements Runnable {
    
	private List listeners;
	
	public CallbackRunner() {
		listeners = new ArrayList();
	}
	
    public void addListener(Listener listener) {
    	listeners.add(listener);
    }
    
    public void run() {
    	
    	for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
			Listener listener = (Listener)iterator.next();
			listener.onTick();
		}
    	
    }
    
}
