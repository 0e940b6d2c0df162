package com.tencent.mtt.engine;

/**
 * Interface for retrieving the available and the whole size of a storage.
 */
public interface StorageSizeSource {
	/**
	 * @return the available size of a storage
	 */
	public long getAvailableSize();
	
	/**
	 * @return the whole size of the storage's file system
	 */
	public long getFileSystemSize();
}
