/*
 * Reports a file system's free and total bytes by multiplying StatFs block counts by the block
 * size.
 */
package com.tencent.mtt.engine;

import android.os.StatFs;

public class StorageStats implements StorageSizeSource {
	
	private StatFs statFs;

	@SuppressWarnings("deprecation")
	public StorageStats(String path) {
		statFs = new StatFs(path);
	}

	@Override
	@SuppressWarnings("deprecation")
	public long getAvailableSize() {
		// The long cast comes before the multiply: 3,000,000 blocks of 4096 bytes is
		// 12,288,000,000, which would overflow an int.
		return (long) statFs.getAvailableBlocks() * statFs.getBlockSize();
	}

	@Override
	@SuppressWarnings("deprecation")
	public long getFileSystemSize() {
		return (long) statFs.getBlockCount() * statFs.getBlockSize();
	}



}
