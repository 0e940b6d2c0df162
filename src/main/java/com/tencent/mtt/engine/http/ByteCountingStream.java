/*
 * Wraps an InputStream and, when counting is on, adds each positive read result to a running total
 * that getCount reports. The total starts at zero, the one-argument constructor turns counting on,
 * and both close and closeStream close the wrapped stream.
 */
package com.tencent.mtt.engine.http;

import java.io.IOException;
import java.io.InputStream;

public class ByteCountingStream {
	private InputStream stream;
	/**
	 * When false, reads pass straight through and getCount stays 0.
	 */
	private boolean countBytes;
	private int count;
	
	public ByteCountingStream(InputStream stream) {
	 this.stream = stream;
	 countBytes = true;
	 count = 0;
	}
	public ByteCountingStream(InputStream stream,boolean countBytes) {
	 this.stream = stream;
	 this.countBytes = countBytes;
	 count = 0;
	}
	
	public InputStream getStream(){
		return stream;
	}

	public InputStream getInputStream(){
		return getStream();
	}
	
	public int read(byte[] b,int off,int len) throws  IOException{
		int result = stream.read(b, off, len);
		// end of stream (-1) adds nothing to the count
		if (countBytes && result > 0) {
			count+=result;
		}
		return result;
	}
	public int getCount(){
		return count;
	}
	
	public void close() throws  IOException{
		stream.close();
	}

	public void closeStream() throws  IOException{
		close();
	}
}
