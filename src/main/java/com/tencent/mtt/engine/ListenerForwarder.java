package com.tencent.mtt.engine;

class ListenerForwarder extends CallbackSetter {
	final AppEngine owner;
	ListenerForwarder(AppEngine owner) {
		this.owner = owner;
	}
	
	
	@Override
	public void onCallbackSet(final UrlCallback callback) {
		// Passes each callback straight on to the owner's dispatcher.
		owner.getCallbackDispatcher().dispatch(callback);
	}
}
