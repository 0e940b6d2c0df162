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

    //whole-body content (form and raw bodies; a multipart body takes parts only)
    public void 	setBody(byte[] body);
    public void 	setData(byte[] data);
    public boolean  isMultipart();
    //file uploads: whether a part is a file, and whether every file could be opened
    public boolean  isFileUpload();
    public boolean  isReadable();
    //called when the connection that sent it is closed
    public void 	release();
}
