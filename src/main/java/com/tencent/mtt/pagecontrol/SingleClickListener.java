/*
 * On click, asks the controller to fill and submit using the stored item and position, without
 * applying a menu section first as CompositeClickListener does.
 */
package com.tencent.mtt.pagecontrol;

import android.view.View;

import com.tencent.mtt.dom.element.DomElement;

/** 点击时填充并提交 */	
class SingleClickListener implements View.OnClickListener {
	final DomElement item;
	final int position;
	
	final BrowserPageController presenter;

	SingleClickListener(BrowserPageController controller, DomElement item, int position) {
		this.presenter = controller;
		this.item = item;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		this.presenter.fillAndSubmit(this.item, this.position);
	}
}
