package com.tencent.mtt.engine.http;

/**
 * A server-side action of a proxied page (a link, select or form with a server id): the action
 * id and the page's field values, sent as a BrokerJSRequest whose type is the action id and whose
 * entries are (field id, value).
 */
public class ActionRequest extends JsRequest {

	public void setActionId(int actionId) {
		setType(actionId);
	}

	public void addField(int fieldId, String value) {
		addPdInfo(fieldId, value);
	}
}
