/*
 * Single-method callback that HandlerCallbackRunner calls, through onReady, each time it runs.
 */
package com.tencent.mtt.engine.callbacks;

public interface Callback {
	
	abstract void onReady();
	
}
