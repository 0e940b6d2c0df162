/*
 * Wraps the bytes of the inherited body, or an empty array when there is none, in a new
 * BrokerPageRequest with the guid and request info. It then encodes that request as the payload of
 * a fresh request body; any failure prints a trace and yields null.
 */
package com.tencent.mtt.engine.http;

import MTT.BrokerPageRequest;

import com.qq.jce.wup.UniPacket;
import com.tencent.mtt.engine.AppEngine;

public class PageRequest extends BaseRequest{

	@Override
	public RequestBody buildPacket() {
		
		RequestBody body = null;
		try {
			
			requestInfo.setSequence(getSequence());
			BrokerPageRequest request = new BrokerPageRequest();
			request.setGuid(guid);
			request.setRequestInfo(requestInfo);
			// this.body names the inherited field, because the local variable body hides it.
			if(this.body != null)
				request.setBody(this.body.toByteArray());
			else	
				request.setBody(new byte[0]);
			
			UniPacket packet = new UniPacket();
			packet.setRequestId(AppEngine.getInstance().getNetManager().getRequestId());
			packet.setServantName("BrokerPageRequest");
			packet.setFuncName("BrokerPageRequest");
			packet.put("BrokerPageRequest", request);
			
			body = UploadUtils.createBody();
			body.setPayload(packet.encode());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return body;
	}
}
