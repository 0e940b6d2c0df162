/*
 * Sets the inherited text field from attribute code 93. The last such token wins, and every other
 * code is ignored.
 */
package com.tencent.mtt.dom.element;

import com.tencent.mtt.markup.ParseState;

import java.util.List;

public class TextElement extends CommentNode {


  public TextElement(ParseState state) {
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

          case 93:
            this.text = value;
            break;
          
          default:
        }
      }
    }
  }
}
