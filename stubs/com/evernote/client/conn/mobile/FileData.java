/*
 * Stand-in for the note service SDK's file-backed resource data: the body hash of a file and the
 * file itself, whose bytes a real upload streams.
 */
package com.evernote.client.conn.mobile;

import com.evernote.edam.type.Data;

import java.io.File;

public class FileData extends Data {

    private final File file;

    public FileData(byte[] bodyHash, File file) {
        super(bodyHash, (int) file.length());
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
