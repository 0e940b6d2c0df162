package com.tencent.mtt.engine;

class ListenerForwarder extends CallbackSetter {
	final AppEngine owner;
	ListenerForwarder(AppEngine owner) {
		this.owner = owner;
	}
	
	
	@Override
	public void onCallbackSet(final UrlCallback callback) {
		// Hands each callback to the file picker, which answers it with the chosen path.
		owner.getFilePicker().pickFile(callback);
	}
}
