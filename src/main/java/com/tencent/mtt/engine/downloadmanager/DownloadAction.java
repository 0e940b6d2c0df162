package com.tencent.mtt.engine.downloadmanager;

/**
 * Told how the download confirm dialog was left: 1 when cancelled, 2 when the download was
 * accepted.
 */
public interface DownloadAction {
    void onResult(int result);
}
