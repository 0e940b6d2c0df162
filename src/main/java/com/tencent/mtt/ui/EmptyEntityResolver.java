/*
 * Gives an XML parser an empty input source for every external entity it asks for, so no entity
 * content is read.
 */
package com.tencent.mtt.ui;

import java.io.StringReader;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

class EmptyEntityResolver implements EntityResolver {

   final StartPageParse parser;

   EmptyEntityResolver( StartPageParse parser) {
      this.parser = parser;
   }

   // Resolves every external entity to empty content.
   @Override
   public InputSource resolveEntity( String publicId,  String systemId) {
      return new InputSource(new StringReader(""));
   }
}
