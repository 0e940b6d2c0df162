/*
 * Builds a BrokerJSRequest from flags, a type and a list of typed UTF-8 values, then packs it into
 * a request body. The setters and addPdInfo fill the one request object held by this instance.
 * buildPacket should be called last, since it stamps the sequence, guid and request info onto that
 * object and encodes it.
 */
package com.tencent.mtt.engine.http;

import MTT.BrokerJSPDInfo;
import MTT.BrokerJSRequest;

import com.qq.jce.wup.UniPacket;
import com.tencent.mtt.engine.AppEngine;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class JsRequest extends BaseRequest {
	
	private BrokerJSRequest request = new BrokerJSRequest();
	
	public JsRequest(){

	}
	
	public void setFlags(byte flags){
		request.setFlags(flags);
	}
	
	public void setType(int type){
		request.setType(type);
	}
	
	/**
	 * Skips entries with a negative type or a null or empty value. The list is created on first
	 * use, and each call appends to it, so duplicate entries are kept.
	 */
	public void addPdInfo(int type, String value){
		
		if(type >= 0 && value != null && value.length() != 0 ){
			if(request.pdInfoList == null){
				request.pdInfoList = new ArrayList<BrokerJSPDInfo>();
			}
			try {
				BrokerJSPDInfo pdInfo = new BrokerJSPDInfo(type, value.getBytes("UTF-8"));
				request.pdInfoList.add(pdInfo);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		
		}
	}
	
	@Override
	public RequestBody buildPacket() {
		// The result stays null if any step throws, including the request id lookup and the
		// encoding.
		RequestBody body = null;
		// On failure the stack trace is printed, and null is
		// returned.
		try {
			
			requestInfo.setSequence(getSequence());
			request.setGuid(guid);
			request.setRequestInfo(requestInfo);
			UniPacket packet = new UniPacket();
			packet.setRequestId(AppEngine.getInstance().getNetManager().getRequestId());
			packet.setServantName("BrokerJSRequest");
			packet.setFuncName("BrokerJSRequest");
			packet.put("BrokerJSRequest", request);
			
			body = UploadUtils.createBody();
			body.setPayload(packet.encode());
		} catch (Exception e) {
			e.printStackTrace();
			
		}
		
		return body;
	}
	
	@Override
	public String toString() {
		if( request != null ){
			return request.toString();
		}
		return super.toString();
	}
	
}
