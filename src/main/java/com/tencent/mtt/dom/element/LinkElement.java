/*
 * Stores rel, type, media and href from attribute codes 81, 103, 91 and 98. Only href is
 * transformed, by resolving it against the owner's base URL.
 */
package com.tencent.mtt.dom.element;

import com.tencent.mtt.markup.ParseState;
import com.tencent.mtt.file.storage.UrlUtils;

import java.util.List;

public class LinkElement extends HtmlElement {

  public String rel = null;

  public String type = null;

  public String media = null;

  public String href = null;

  public LinkElement(ParseState state) {
    super(state);
  }

  @Override
  protected void applyAttributes(List tokens) {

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

          case 81:
            this.rel = value;
            break;
          case 103:
            this.type = value;
            break;
          case 91:
            this.media = value;
            break;
          case 98:
            // This last case needs no break. A case added after it would need one, or control
            // would fall through into it.
            String s = UrlUtils.resolve(owner.getBaseUrl(), value);
            this.href = s;
        }
      }
    }
  }
}
