/*
 * Stores page text that arrives from script in the controller's pageSource, after removing the
 * head tags that were used as its wrapper.
 */
package com.tencent.mtt.engine.wkwebview;

public class InJavaScriptLocalObj {

	private WebViewController controller;

	public InJavaScriptLocalObj(WebViewController controller) {
		this.controller = controller;
	}

	public void showSource(String html) {
		String tmp = html.replace("<head>", "").replace("</head>", "");
		controller.pageSource = tmp;
	}

}
