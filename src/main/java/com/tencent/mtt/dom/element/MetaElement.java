/*
 * Captures a meta tag's name and content from attribute codes 83 and 84. Any other code falls to
 * the empty default branch.
 */
package com.tencent.mtt.dom.element;

import com.tencent.mtt.markup.ParseState;

import java.util.List;

public class MetaElement extends DomElement {

  /**
   * Null until code 83 is seen. A repeated code keeps the last value.
   */
  public String metaName = null;

  public String metaContent = null;

  public MetaElement(ParseState state) {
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

          case 83:
            this.metaName = value;
            break;

          case 84:
            this.metaContent = value;
            break;
        
          default:
        }
      }
    }
  }
}
