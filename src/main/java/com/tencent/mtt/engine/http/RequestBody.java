package com.tencent.mtt.engine.http;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Outgoing request body. MultipartBody takes data only through addPart and ignores setPayload.
 */
public interface RequestBody {

    //base method
    public void 	addPart(String name, String value, String fileURI);
    public void 	setPayload(byte[] payload);
    public int 		getLength();
    public void 	writeTo(OutputStream out) throws IOException;

    //Attribute method
    public String 	getBoundary();
    public boolean  hasContent();
    public boolean  isComplete();
    
    //cancel 
    public void 	cancel();
    public byte[]  toByteArray();
}
