/*
 * Single-method listener that CallbackRunner calls, through onTick, on each run.
 */
package com.tencent.mtt.engine.callbacks;

public interface Listener {
	
	abstract void onTick();
	
}
