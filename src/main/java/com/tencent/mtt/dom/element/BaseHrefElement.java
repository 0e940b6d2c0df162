/*
 * Copies the value of attribute code 81 into the owning document's baseHref field and ignores
 * every other attribute.
 */
package com.tencent.mtt.dom.element;

import com.tencent.mtt.markup.ParseState;

import java.util.List;

public class BaseHrefElement extends HtmlElement {

  public BaseHrefElement(ParseState state) {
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
            // A null value leaves any earlier base untouched, so a later code-81 token that has a
            // value still takes effect.
            if (value != null) {
              owner.baseHref = value;
            }
            break;
        }
      }
    }
  }
}
