package com.tencent.mtt.feedback.handler;

import android.content.Intent;
import android.net.Uri;

import com.tencent.mtt.engine.AppEngine;

/**
 * Handles the app's own VIEW action before MainActivity keeps it as the pending intent: a link to
 * one of the app's own pages (feedback, help, FAQ) gets the client parameters that page reads
 * (BrowserSettings.addParamsToUrl); any other address is left as it is.
 */
public class FeedbackIntentHandler {

	public void handle(Intent intent) {
		String url = intent.getDataString();
		if (url == null)
			return;
		String withParams = AppEngine.getInstance().getBrowserSettings().addParamsToUrl(url);
		if (!withParams.equals(url))
			intent.setData(Uri.parse(withParams));
	}
}
