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
		// Saved values for the section are filled in first, so they are in place before
		// fillAndSubmit runs.
		this.presenter.fillFormFromSaved(this.section);
		this.presenter.fillAndSubmit(this.item, this.position);
	}
}
