/*
 * Records a start position from codes 176 and 177. The constructor clears renderer and sets both
 * coordinates to -1, which means not given.
 */
package com.tencent.mtt.dom.element;

import com.tencent.mtt.markup.ParseState;
import com.tencent.mtt.file.storage.NumberUtils;

import java.util.List;

public class SizeElement extends HtmlElement {

  public int startX;

  public int startY;

  /**
   * True once startX parses to a value other than -1. startY has no such flag, and the flag is
   * never reset.
   */
  public boolean hasStart;

  public SizeElement(ParseState state) {
    super(state);
    this.renderer = null;
    this.startX = -1;
    this.startY = -1;
    this.hasStart = false;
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
          case 176:
            this.startX = NumberUtils.parseInt(value, -1);
            if (this.startX != -1) {
              hasStart = true;
            }
            break;
          case 177:
            // An unparseable y value gives -1, and hasStart is unaffected by it.
            this.startY = NumberUtils.parseInt(value, -1);
            break;
        }
      }
    }
  }

}
