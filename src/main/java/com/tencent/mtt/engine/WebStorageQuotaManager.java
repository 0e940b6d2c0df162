package com.tencent.mtt.engine;

import android.content.Context;
import android.webkit.WebStorage;

/**
 * Web Storage accounting and quota allocation.
 */
public class WebStorageQuotaManager {

	private final Context context;
	
	/**
	 * Space held back from the total before any quota is granted.
	 */
	private long quota;
	
	/**
	 * The overall storage available to Web Storage.
	 */
	private final long totalSpace;

	/**
	 * Source of the device storage sizes.
	 */
	private StorageSizeSource statFs;

	
	/**
	 * totalSpace is fixed here. The held-back quota is the larger of a quarter of it and the
	 * application cache size.
	 */
	public WebStorageQuotaManager(Context context, StorageSizeSource statFs, TimestampProvider appCacheSizeSource) {
		this.context = context;
		this.statFs = statFs;
		totalSpace = computeQuota();
		final long appCacheSize = appCacheSizeSource.getTimestamp();
		quota = Math.max(totalSpace / 4, appCacheSize);
	}

	/**
	 * Figure out if the request ought to be granted (albeit partially),
	 * and set the new quota accordingly.
	 */
	public void updateQuota(String url, String databaseIdentifier,
			long currentQuota, long estimatedSize, long totalUsedQuota,
			WebStorage.QuotaUpdater quotaUpdater) {

		// space left once the used quota and the held-back space are taken off
		long allowed = totalSpace - totalUsedQuota - quota;
		// With nothing left to grant, the current quota is passed back unchanged.
		if(allowed <= 0) {
			if(totalUsedQuota > 0) {
				checkContext();
			}
			quotaUpdater.updateQuota(currentQuota);
		}
		else {
			long updated;
			if(currentQuota == 0) {
				// request for new quota, rely on estimated size - may be zero
				updated = allowed >= estimatedSize ? estimatedSize : 0;
			}
			else {
				// request to grow old quota
				if(estimatedSize == 0) {
					// Growth with no estimate asks for 1 MB, capped at what is allowed.
					estimatedSize = Math.min(1024*1024, allowed);
				}
				if(estimatedSize > allowed) {
					updated = currentQuota;
				}
				else {
					updated = currentQuota + estimatedSize;
				}
			}
			quotaUpdater.updateQuota(updated);
		}
	}
	
	/**
	 * Example: total is 8192 MB, so floor(log10) is 3 and 2<<3 is 16, giving 512 MB. With
	 * remains at 2048 MB, min(512, 1024) is 512 MB. Below 1 MB returns 0. Any non-positive input,
	 * or remains above total, also returns 0.
	 */
	static long calcQuota(long total, long remains) {
		if(total <= 0 || remains <= 0 || remains > total) {
			return 0;
		}

		long megaDigitsInTotal = (long)Math.floor(Math.log10(total/(1024*1024)));
		long maxQuota = total/(2 << megaDigitsInTotal);
		maxQuota = (long) Math.min(Math.floor(maxQuota), Math.floor(remains/2));
		if(maxQuota < 1024*1024) return 0;
		// round up to whole megabytes
		long min2Reserve = (maxQuota % (1024*1024) == 0) ? 0 : 1;
		maxQuota = ((maxQuota / (1024*1024)) + min2Reserve) * (1024*1024);
		return maxQuota;
	}
	
	/**
	 * getFileSystemSize feeds total and getAvailableSize feeds remains.
	 */
	private long computeQuota() {
		long remains = statFs.getAvailableSize();
		long fileSystemSize = statFs.getFileSystemSize();
		return calcQuota(fileSystemSize, remains);
	}

	private void checkContext() {
		if(context == null) {
			return;
		}
	}
	
	private static long sTotalSpace = -1;
	
}
