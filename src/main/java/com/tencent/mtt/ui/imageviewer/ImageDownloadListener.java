/*
 * Declares one callback that reports a download's outcome, error code, source URL and local path.
 */
package com.tencent.mtt.ui.imageviewer;

public interface ImageDownloadListener {
    public void onResult(boolean success, int errorCode, String url, String path);
}
