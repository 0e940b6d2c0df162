/*
 * Holds a button's parsed attributes. applyAttributes walks the token list once and maps each
 * recognized attribute code onto a public field, so absent codes keep their defaults and a
 * repeated code keeps its last value.
 */
package com.tencent.mtt.dom.element;

import com.tencent.mtt.markup.ParseState;
import com.tencent.mtt.file.storage.NumberUtils;
import com.tencent.mtt.file.storage.StringUtils;

import java.util.List;

public class ButtonElement extends HtmlElement {

  /**
   * Button kind code: 64 is the default, and it is also what any type value other than submit or
   * reset falls back to.
   */
  public short buttonType = 64;

  /**
   * -1 means no width was given or the width text failed to parse.
   */
  public int width = -1;

  public int height = -1;

  /**
   * Set only when a parsed width differs from -1. Height has no matching flag.
   */
  public boolean widthSet = false;

  public String name = null;

  public String value = null;

  public ButtonElement(ParseState state) {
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
            // Compared case-insensitively: "SUBMIT" gives 72, "Reset" gives 71 and "image" gives
            // 64.
            if (value.equalsIgnoreCase("submit")) {
              this.buttonType = 72;
            } else if (value.equalsIgnoreCase("reset")) {
              this.buttonType = 71;
            } else {
              this.buttonType = 64;
            }
            break;

          case 103:
            this.value = StringUtils.normalize(value);
            break;

          case 176: {
            // Unparseable text yields the -1 fallback and leaves widthSet as it was. A valid width
            // sets the flag, and nothing clears it afterwards.
            this.width = NumberUtils.parseInt(value, -1);
            if (this.width != -1) {
              this.widthSet = true;
            }
            break;
          }

          case 177:
            this.height = NumberUtils.parseInt(value, -1);
            break;

          case 92:
            this.name = value;
            break;
        }
      }
    }
  }
}
