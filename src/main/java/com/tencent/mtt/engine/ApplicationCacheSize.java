/*
 * Reports the byte length of ApplicationCache.db in the given data directory as its timestamp; a
 * missing file gives 0.
 */
package com.tencent.mtt.engine;

import java.io.File;

public class ApplicationCacheSize implements TimestampProvider {
	private String dataDir;
	public ApplicationCacheSize(String dataDir) {
		this.dataDir = dataDir;
	}
	
	@Override
	public long getTimestamp() {
		return new File(this.dataDir + File.separator + "ApplicationCache.db").length();
	}
}
