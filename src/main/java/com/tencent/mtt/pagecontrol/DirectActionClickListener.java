/*
 * On click, hands the stored action name, request body and parameter map straight to the
 * controller web view's performAction, saving no form data first as MenuActionClickListener does.
 * The map is kept by reference, so changes made to it after construction reach the action.
 */
package com.tencent.mtt.pagecontrol;

import android.view.View;

import com.tencent.mtt.engine.http.RequestBody;

import java.util.HashMap;

/** 点击时直接执行action */
class DirectActionClickListener implements View.OnClickListener {

	final String action;
	final RequestBody actionData;
	final HashMap params;
	
	final BrowserPageController presenter;

	DirectActionClickListener(BrowserPageController controller, String action, RequestBody actionData,
			HashMap params) {
		this.presenter = controller;
		this.action = action;
		this.actionData = actionData;
		this.params = params;
	}

	@Override
	public void onClick(View view) {
		this.presenter.getWebView().performAction(this.action, this.actionData, this.params);
	}
}
