/*
 * Keeps a name and a method code from attribute tokens. handleTokens reads codes 100 and 82 and
 * ignores the rest, so cols stays 0.
 */
package com.tencent.mtt.dom.element;

import com.tencent.mtt.markup.ParseState;

import java.util.List;

public class FormFieldElement extends DomElement {

  public int cols = 0;

  /**
   * 8 is the fallback: "c" maps to 7, "r" to 10, and anything else, say "x", back to 8, all
   * case-insensitive.
   */
  public short method = 8;

  public String name = null;

  public FormFieldElement(ParseState state) {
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

          case 100:
            if (value.equalsIgnoreCase("c")) {
              this.method = 7;
            } else if (value.equalsIgnoreCase("r")) {
              this.method = 10;
            } else {
              this.method = 8;
            }
            break;

          case 82:
            this.name = value;
            break;

        }
      }
    }
  }
}
