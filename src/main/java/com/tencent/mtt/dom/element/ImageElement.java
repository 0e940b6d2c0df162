/*
 * Collects image attributes into public fields in one pass over the tokens: alignment, alt text, a
 * source URL resolved against the owner's base URL, width and height, and two colors written into
 * style slots 58 and 59. Fields keep their defaults when their code is absent, and a repeated code
 * overwrites the earlier value.
 */
package com.tencent.mtt.dom.element;

import com.tencent.mtt.markup.ParseState;
import com.tencent.mtt.graphics.style.FontSpec;
import com.tencent.mtt.dom.style.PacketFactory;
import com.tencent.mtt.file.storage.NumberUtils;
import com.tencent.mtt.file.storage.UrlUtils;

import java.util.List;

public class ImageElement extends HtmlElement {

  /**
   * Alignment code: "top" gives 11, "middle" gives 9, and any other value, such as "bottom", gives
   * the default 6.
   */
  public short align = 6;

  public String alt = null;

  /**
   * hspace and vspace are not set by applyAttributes and stay 0.
   */
  public short hspace = 0;

  public short vspace = 0;

  public String src = null;

  /**
   * applyAttributes does not touch loaded.
   */
  public boolean loaded = false;

  public int width = -1;

  public int height = -1;

  /**
   * Becomes true once a width parses to something other than -1, and a later bad width does not
   * reset it.
   */
  public boolean sizeSet = false;


  public ImageElement(ParseState state) {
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

          case 100:
            if (value.equalsIgnoreCase("top")) {
              this.align = 11;
            } else if (value.equalsIgnoreCase("middle")) {
              this.align = 9;
            } else {
              this.align = 6;
            }
            break;

          case 99:
            this.alt = value;
            break;

          case 98: {
            // The source is resolved when this token is processed, so a base URL set afterwards
            // does not change src.
            String s = UrlUtils.resolve(owner.getBaseUrl(), value);
            this.src = s;
            break;
          }

          case 176:
            this.width = NumberUtils.parseInt(value, -1);
            if (this.width != -1) {
              this.sizeSet = true;
            }
            break;

          case 177:
            this.height = NumberUtils.parseInt(value, -1);
            break;

          case 101: {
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
