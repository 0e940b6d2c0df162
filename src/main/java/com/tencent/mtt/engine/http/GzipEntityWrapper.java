package com.tencent.mtt.engine.http;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

/**
 * Wrapper for an HTTP entity to decompress the stream.
 *
 */
class GzipEntityWrapper extends HttpEntityWrapper {
    public GzipEntityWrapper(HttpEntity entity) {
        super(entity);
    }


    public long getContentLength() {
        // length uncompressed is unknown, so return -1.
        return -1;
    }

    @Override
    public InputStream getContent() throws IOException {
            // Each call wraps a new GZIPInputStream, which reads the gzip header at once and
            // throws IOException if it is missing.
            return new GZIPInputStream(wrappedEntity.getContent());
    }
}
