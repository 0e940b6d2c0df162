/*
 * URL span drawn only in the paint's link color, without the base underline; built with a null URL
 * and exposes a Link.
 */
package com.tencent.mtt.ui.home;

import android.text.TextPaint;

import com.tencent.mtt.ui.Link;

public class URLSpan extends android.text.style.URLSpan {
	private Link link;

	public Link getLink() {
		return this.link;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(ds.linkColor);
	}

	protected URLSpan() {
		super((String) null);
	}
}
