package com.tencent.mtt.ui.home;

import java.io.StringReader;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Every DTD or external entity in the hot-word XML resolves to empty content, so parsing never
 * opens a file or network resource for one.
 */
class HotWordEntityResolver implements EntityResolver {

    final HotWordView view;

    HotWordEntityResolver(HotWordView view) {
        this.view = view;
    }

    @Override
    public InputSource resolveEntity(String publicId, String systemId) {
        return new InputSource(new StringReader(""));
    }
}
