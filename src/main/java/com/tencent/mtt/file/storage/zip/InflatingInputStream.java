package com.tencent.mtt.file.storage.zip;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

/**
 * Decodes a "Content-Encoding: deflate" body. The Inflater is ended when the stream is closed.
 */
public class InflatingInputStream extends InflaterInputStream {

    private static final int DEFAULT_BUFFER_SIZE = 4096;

    /**
     * @param bufferSize size of the input buffer; 0 or less takes 4096
     * @param nowrap true for raw deflate data, false for the zlib-wrapped form of HTTP
     */
    public InflatingInputStream(InputStream in, int bufferSize, boolean nowrap) {
        super(in, new Inflater(nowrap), bufferSize > 0 ? bufferSize : DEFAULT_BUFFER_SIZE);
    }

    @Override
    public void close() throws IOException {
        try {
            super.close();
        } finally {
            inf.end();
        }
    }
}
