/*
 * One part of a multipart body: its prebuilt header text, the URI of a file to stream, and its
 * kind, 1 for text or 3 for file.
 */
package com.tencent.mtt.engine.http;

/**
 * Single part of a multipart data message
 *
 */
class MultipartPart {
    final MultipartBody owner;
	public String header;
    public String fileUri;
    public byte kind;

    public MultipartPart(MultipartBody owner, String header, String filename, byte kind) {
        this.owner = owner;
        this.header = header;
        this.fileUri = filename;
        this.kind = kind;
    }
}
