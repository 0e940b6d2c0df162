package com.tencent.mtt.engine;

/**
 * Interface for retrieving the total and used size of a storage.
 */
public interface StorageSizeSource {
	/**
	 * @return the total size of a storage
	 */
	public long getTotalSize();
	
	/**
	 * @return the used size of a storage
	 */
	public long getUsedSize();
}
