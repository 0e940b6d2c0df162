/*
 * Base class that stores a UrlCallback and then notifies the subclass.
 */
package com.tencent.mtt.engine;

public abstract class CallbackSetter {
	public UrlCallback callback;
	
	void setCallback(UrlCallback callback) {
		// The field is assigned before the hook runs, so onCallbackSet already sees it set.
		this.callback = callback;
		onCallbackSet(this.callback);
	}
	
	public abstract void onCallbackSet(UrlCallback callback);
}
