/*
 * Stand-in for the note service's resource data type: the MD5 hash of the body and its size.
 */
package com.evernote.edam.type;

public class Data {

    private final byte[] bodyHash;
    private final int size;

    public Data(byte[] bodyHash, int size) {
        this.bodyHash = bodyHash;
        this.size = size;
    }

    public byte[] getBodyHash() {
        return bodyHash;
    }

    public int getSize() {
        return size;
    }
}
