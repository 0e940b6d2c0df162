package com.tencent.mtt.engine.downloadmanager;

/**
 * What the download confirm dialog needs to create the task once the user accepts: the address,
 * the proposed file name, the size in bytes (-1 when unknown), the referer and the MIME type.
 */
public class DownloadInfo {
    public final String url;
    public final String fileName;
    public final long size;
    public final String referer;
    public final String mimeType;

    public DownloadInfo(String url, String fileName, long size, String referer, String mimeType) {
        this.url = url;
        this.fileName = fileName;
        this.size = size;
        this.referer = referer;
        this.mimeType = mimeType;
    }
}
