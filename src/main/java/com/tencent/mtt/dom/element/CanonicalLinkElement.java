/*
 * Detects canonical link declarations. href and rel are stored as they arrive, and after each one
 * applyCanonical checks whether rel is "canonical"; if so, it marks the owner and passes it the
 * resolved href. Because the check runs after both attributes, the outcome is the same whichever
 * comes first in the token list.
 */
package com.tencent.mtt.dom.element;

import android.text.TextUtils;

import com.tencent.mtt.markup.ParseState;
import com.tencent.mtt.file.storage.UrlUtils;

import java.util.List;

public class CanonicalLinkElement extends HtmlElement {

  public short kind = 0;

  public String href = null;

  public String rel = null;

  public CanonicalLinkElement(ParseState state) {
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

          case 91:
            if (value != null && value.equalsIgnoreCase("text/css")) {
              this.kind = 74;
            }
            break;

          case 81: {
            // href is resolved against the base URL here and then resolved again inside
            // applyCanonical.
            String s = UrlUtils.resolve(owner.getBaseUrl(), value);
            this.href = s;
          }
            applyCanonical();
            break;

          case 150:
            this.rel = value;
            applyCanonical();
            break;
        
        }
      }
    }
  }

  /**
   * With rel "canonical" but an empty or null href, only the canonical flag is set; the URL
   * follows if an href token arrives later.
   */
  private void applyCanonical() {
    if (this.rel != null && this.rel.equalsIgnoreCase("canonical")) {
      owner.setCanonical(true);
      if (!TextUtils.isEmpty(this.href)) {
        owner.setCanonicalUrl(UrlUtils.resolve(owner.getBaseUrl(), href));
      }
    }
  }
}
