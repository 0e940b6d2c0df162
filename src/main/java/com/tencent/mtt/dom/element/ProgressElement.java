/*
 * Reads a font into style slot 31, plus a speed number and a label, from the tokens. Other codes
 * hit the empty default branch.
 */
package com.tencent.mtt.dom.element;

import com.tencent.mtt.markup.ParseState;
import com.tencent.mtt.file.storage.NumberUtils;
import com.tencent.mtt.graphics.style.FontSpec;
import com.tencent.mtt.dom.style.PacketFactory;

import java.util.List;

public class ProgressElement extends HtmlElement {

  /**
   * Starts at 8, but an unparseable speed gives 28. For example, "fast" sets 28, "5" sets 5, and
   * no speed token leaves 8.
   */
  public int speed = 8;

  public String label = null;

  /**
   * applyAttributes does not set count.
   */
  public int count = 0;

  public ProgressElement(ParseState state) {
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

          case 118: {
            FontSpec fontspec = PacketFactory.parseFont(value);
            if (this.styles != null) {
              this.styles.set(31, fontspec, 1);
            }
            break;
          }

          case 106:
            this.speed = NumberUtils.parseInt(value, 28);
            break;

          case 160:
            this.label = value;
            break;
        
          default:
        }
      }
    }
  }
}
