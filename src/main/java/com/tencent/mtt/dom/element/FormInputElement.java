/*
 * Fills title, name, enabled and tabIndex from attribute codes 92, 103, 116 and 102. shown stays
 * true because no attribute changes it.
 */
package com.tencent.mtt.dom.element;

import com.tencent.mtt.markup.ParseState;
import com.tencent.mtt.file.storage.NumberUtils;

import java.util.List;

public class FormInputElement extends DomElement {

  public String title = null;

  public String name = null;

  /**
   * False until code 116 appears. After that, only the text "false" in any case keeps it false, so
   * "no" or "0" enable it.
   */
  public boolean enabled = false;

  public int tabIndex = 0;

  public boolean shown = true;

  public FormInputElement(ParseState state) {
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

          case 116:
            if (value.equalsIgnoreCase("false")) {
              this.enabled = false;
            } else {
              this.enabled = true;
            }
            break;

          case 92:
            this.title = value;
            break;

          case 102:
            // Unparseable text gives 0, which is the same as the default, so a bad value can't be
            // told apart from an absent one.
            this.tabIndex = NumberUtils.parseInt(value, 0);
            break;

          case 103:
            this.name = value;
            break;

        }
      }
    }
  }
}
