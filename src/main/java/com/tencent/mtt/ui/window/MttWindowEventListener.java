package com.tencent.mtt.ui.window;

import android.os.Bundle;

/**
 * Hears from a function window it was handed to (MttFunctionWindow.setEventListener, or
 * WindowManager.openWindow(id, listener, data)): onWindowClosed(id) when showWindow() runs and
 * onWindowStopped(id, arguments) when the window stops, with the bundle set by setArguments or
 * setExtras (closeWindow(id, data) sets it just before the window is dismissed). An implementer
 * overrides the call it needs.
 */
public interface MttWindowEventListener
{
	default void onWindowClosed(int windowId)
	{
	}

	default void onWindowStopped(int windowId, Bundle data)
	{
	}
}
