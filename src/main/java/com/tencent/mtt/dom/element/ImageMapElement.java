/*
 * Reads alt, name and a link URL from tokens, resolving the URL against the owner's base URL as it
 * is read. Code 131 switches multiple on.
 */
package com.tencent.mtt.dom.element;

import com.tencent.mtt.markup.ParseState;
import com.tencent.mtt.file.storage.UrlUtils;

import java.util.List;

public class ImageMapElement extends DomElement {

  public String alt = null;

  public String name = null;

  public String url = null;

  public boolean multiple = false;

  public ImageMapElement(ParseState state) {
    super(state);
  }

  @Override
  protected void handleTokens(List tokens) {
    if (tokens != null) {
      Attribute token;
      short code;
      String value;
      int len = tokens.size();
      for (int i = 0; i < len; i++) {
        token = (Attribute) tokens.get(i);
        code = token.code;
        value = token.value;
        switch (code) {

          case 82:
            this.alt = value;
            break;

          case 103:
            this.name = value;
            break;

          case 112: {
            String s = UrlUtils.resolve(owner.getBaseUrl(), value);
            this.url = s;
            break;
          }

          case 131:
            // The presence of code 131 is enough: its value is not examined, and nothing turns
            // multiple back off.
            this.multiple = true;
            break;
        }
      }
    }
  }
}
