/*
 * Turns color and font attributes into values and style entries. Each recognized code is parsed
 * through PacketFactory and then stored in a field, written into fixed slots of this.styles, or
 * both. Style writes are skipped when styles is null, but the field assignments still happen.
 */
package com.tencent.mtt.dom.element;

import com.tencent.mtt.markup.ParseState;
import com.tencent.mtt.graphics.style.FontSpec;
import com.tencent.mtt.dom.style.PacketFactory;

import java.util.List;

public class EventBindingElement extends HtmlElement {

  /**
   * Color taken from attribute code 152 after its default and alternate colors are set on the
   * FontSpec.
   */
  public int fillColor;

  public int strokeColor;

  /**
   * Starts at 2 and is replaced by the color parsed from attribute code 181.
   */
  public int alpha = 2;

  public EventBindingElement(ParseState state) {
    super(state);
  }

  @Override
  protected void applyAttributes(List tokens) {
    if (tokens != null) {
      Attribute token;
      short code;
      String value;
      FontSpec fontSpec;
      int len = tokens.size();
      for (int i = 0; i < len; i++) {
        token = (Attribute) tokens.get(i);
        code = token.code;
        value = token.value;
        switch (code) {

          case 188:
            this.strokeColor = PacketFactory.parseColor(value, true).getColor();
            break;

          case 152:
            fontSpec = PacketFactory.parseColor(value, true);
            // Both defaults are set before fillColor is read and before the spec is stored, so the
            // same configured object reaches all twelve slots below.
            fontSpec.setDefaultColor(2147483499);
            fontSpec.setAltColor(8421504);
            this.fillColor = fontSpec.getColor();
            if (this.styles != null) {
              // Slots 27 to 30 and 19 to 26 receive the same FontSpec instance, twelve slots in
              // all, each with a third argument of 1.
              this.styles.set(27, fontSpec, 1);
              this.styles.set(28, fontSpec, 1);
              this.styles.set(29, fontSpec, 1);
              this.styles.set(30, fontSpec, 1);
              this.styles.set(19, fontSpec, 1);
              this.styles.set(20, fontSpec, 1);
              this.styles.set(21, fontSpec, 1);
              this.styles.set(22, fontSpec, 1);
              this.styles.set(23, fontSpec, 1);
              this.styles.set(24, fontSpec, 1);
              this.styles.set(25, fontSpec, 1);
              this.styles.set(26, fontSpec, 1);
            }
            break;

          case 181:
            fontSpec = PacketFactory.parseColor(value, true);
            if (this.styles != null) {
              // Slot 70 receives the parsed spec before alpha is read from it.
              this.styles.set(70, fontSpec, 1);
            }
            this.alpha = fontSpec.getColor();
            break;

          case 135: {
            // Code 135 is parsed as a font rather than a color and fills slot 3 only.
            fontSpec = PacketFactory.parseFont(value);
            if (this.styles != null) {
              this.styles.set(3, fontSpec, 1);
            }
            break;
          }

          case 101: {
            // Codes 101 and 102 set slots 58 and 59, the same mapping ImageElement uses for those
            // codes.
            FontSpec fs = PacketFactory.parseColor(value, true);
            if (this.styles != null) {
              this.styles.set(58, fs, 1);
            }
            break;
          }

          case 102: {
            FontSpec fs = PacketFactory.parseColor(value, true);
            if (this.styles != null) {
              this.styles.set(59, fs, 1);
            }
            break;
          }
        }
      }
    }
  }
}
