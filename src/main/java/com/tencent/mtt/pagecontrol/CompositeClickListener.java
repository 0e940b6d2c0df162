/*
 * Captures a menu section, a DOM item and the item's position at construction; onClick passes the
 * section to applyMenuSection and the item and position to fillAndSubmit, so the listener replays
 * the same choice on every click.
 */
package com.tencent.mtt.pagecontrol;

import android.view.View;

import com.tencent.mtt.dom.element.DomElement;
import com.tencent.mtt.dom.element.MenuSection;

/** 点击时回填表单并提交 */
class CompositeClickListener implements View.OnClickListener {
	final MenuSection section;
	final DomElement item;
	final int position;
	
	final BrowserPageController presenter;
	
	CompositeClickListener(BrowserPageController controller, MenuSection section,
			DomElement item, int position) {
		this.presenter = controller;
		this.section = section;
		this.item = item;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		// The section becomes the page's options menu before fillAndSubmit runs.
		this.presenter.applyMenuSection(this.section);
		this.presenter.fillAndSubmit(this.item, this.position);
	}
}
