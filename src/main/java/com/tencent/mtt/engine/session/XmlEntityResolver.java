package com.tencent.mtt.engine.session;

import java.io.StringReader;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Resolves every external entity of a hot-word document to empty text, so parsing never fetches
 * anything.
 */
class XmlEntityResolver implements EntityResolver {
	final HotWordParser parser;

	XmlEntityResolver(HotWordParser parser) {
		this.parser = parser;
	}

	public InputSource resolveEntity(String publicId, String systemId) {
		return new InputSource(new StringReader(""));
	}
}
