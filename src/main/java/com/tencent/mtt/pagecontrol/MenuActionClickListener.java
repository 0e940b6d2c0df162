/*
 * On click, has the controller save the form credentials first and only then runs the stored
 * action, request body and parameters through the web view's performAction, so the saved values
 * reflect the page before the action.
 */
package com.tencent.mtt.pagecontrol;

import android.view.View;

import com.tencent.mtt.engine.http.RequestBody;

import java.util.HashMap;

/** 点击时先保存表单，再执行action */
class MenuActionClickListener implements View.OnClickListener {
	final String action;
	final RequestBody actionData;
	final HashMap params;
	
	final BrowserPageController presenter;

	MenuActionClickListener(BrowserPageController controller, String action,
			RequestBody actionData, HashMap params) {
		this.presenter = controller;
		this.action = action;
		this.actionData = actionData;
		this.params = params;
	}

	@Override
	public void onClick(View view) {
		this.presenter.saveFormCredentials();
		this.presenter.getWebView().performAction(this.action, this.actionData, this.params);
	}
}
