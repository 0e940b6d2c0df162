/*
 * Collects image URLs and a picture type in a BrokerPicRequest, which is given the request info
 * and guid once, in the constructor. buildPacket does not set these again; it only updates the
 * sequence, then encodes the request into a new body, giving null on failure.
 */
package com.tencent.mtt.engine.http;

import MTT.BrokerPicRequest;

import com.qq.jce.wup.UniPacket;
import com.tencent.mtt.engine.AppEngine;

import java.util.ArrayList;

public class  PicRequest extends BaseRequest {
	
	private BrokerPicRequest request = new BrokerPicRequest();
	
	public PicRequest(){
		request.setRequestInfo(requestInfo);
		request.setGuid(guid);
	}
	
	public void setUrl(String url){
		if(url != null)
			request.setUrl(url);
	}
	
	@Override
	public void addUrl(String url){
		requestInfo.setUrl(url);
		ArrayList<String> urls = new ArrayList<String>();
		urls.add(url);
		request.setUrls(urls);
	}
	
	public void setUrls(ArrayList<String> urls){
		if(urls!= null && urls.size() > 0)
			request.setUrls(urls);
	}
	
	public void setPicType(int type){
		request.setPicType(type);
	}
	
	@Override
	public RequestBody buildPacket() {
		RequestBody body = null;
		try {
			
			requestInfo.setSequence(getSequence());
			UniPacket packet = new UniPacket();
			packet.setRequestId(AppEngine.getInstance().getNetManager().getRequestId());
			packet.setServantName("BrokerPicRequest");
			packet.setFuncName("BrokerPicRequest");
			packet.put("BrokerPicRequest", request);
			
			body = UploadUtils.createBody();
			body.setPayload(packet.encode());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return body;
	}
}
