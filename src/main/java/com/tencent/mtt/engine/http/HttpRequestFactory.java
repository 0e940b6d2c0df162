/*
 * Maps a handle to a Connection: 1 gives a UrlConnectionTask when the mode is 0 and a
 * NetConnection otherwise, 2 gives an AssetUrlHandler, and any other handle gives null, which
 * callers must check. The one-argument forms read the static mode and the two-argument forms take
 * the mode as a parameter; create only forwards to createRequest.
 */
package com.tencent.mtt.engine.http;

public class HttpRequestFactory {

	// 0 selects UrlConnectionTask, any other value NetConnection
	private static int mode = 1; 
	
	/**
	 * With mode set to 1 here, handle 1 yields a NetConnection.
	 */
	public static Connection createRequest(int handle) {
		
		Connection ConnectRequest = null;
		switch(handle){
		case 1:
			ConnectRequest = (mode == 0)?new UrlConnectionTask():new NetConnection();
			break;
		case 2:
			ConnectRequest = new AssetUrlHandler();
			break;
		default:
			break;
		}
		
		return ConnectRequest;
	}

	public static Connection createRequest(int handle, int currentMode) {
		Connection ConnectRequest = null;
		switch(handle){
		case 1:
			ConnectRequest = (currentMode == 0)?new UrlConnectionTask():new NetConnection();
			break;
		case 2:
			ConnectRequest = new AssetUrlHandler();
			break;
		default:
			break;
		}
		
		return ConnectRequest;		
	}

	public static Connection create(int handle) {
		return createRequest(handle);
	}

	public static Connection create(int handle, int currentMode) {
		return createRequest(handle, currentMode);
	}
}
