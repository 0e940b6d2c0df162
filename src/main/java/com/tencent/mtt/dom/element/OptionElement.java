/*
 * Holds an option's value, selected state, resolved URL and size from its attribute tokens. copy()
 * builds a detached duplicate that shares the same owner and styles.
 */
package com.tencent.mtt.dom.element;

import com.tencent.mtt.markup.ParseState;
import com.tencent.mtt.file.storage.NumberUtils;
import com.tencent.mtt.file.storage.UrlUtils;

import java.util.List;

public class OptionElement extends HtmlElement {

  public String value = null;

  public boolean selected = false;

  public String url = null;

  public int width = -1;

  public int height = -1;

  /**
   * True once width parses to a value other than -1, and never cleared afterwards.
   */
  public boolean widthSet = false;

  public OptionElement(ParseState state) {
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

          case 103:
            this.value = value;
            break;

          case 131:
            // Selected for "selected", "true" or an empty value, in any case. Values such as
            // "false" or "no" clear it, so a later token can undo an earlier selection.
            if (value.equalsIgnoreCase("selected") || value.equalsIgnoreCase("true")
                || "".equalsIgnoreCase(value)) {
              this.selected = true;
            } else {
              this.selected = false;
            }
            break;

          case 112: {
            String s = UrlUtils.resolve(owner.getBaseUrl(), value);
            this.url = s;
            break;
          }

          case 176: {
            this.width = NumberUtils.parseInt(value, -1);
            if (this.width != -1) {
              this.widthSet = true;
            }
            break;
          }

          case 177:
            this.height = NumberUtils.parseInt(value, -1);
            break;

        }
      }
    }
  }

  /**
   * The duplicate takes value, selected, url, the type and mode fields, styles, owner and source
   * range. Width, height and widthSet are not copied and fall back to -1, -1 and false.
   */
  public OptionElement copy() {
    OptionElement newElement = new OptionElement(this.getHost().getParseState());
    newElement.value = this.value;
    newElement.selected = this.selected;
    newElement.url = this.url;
    newElement.type = this.type;
    newElement.displayMode = this.displayMode;
    newElement.alignMode = this.alignMode;
    newElement.subtype = this.subtype;
    // Assigns the reference, so both elements share one styles object.
    newElement.styles = this.styles;
    newElement.owner = this.owner;
    newElement.sourceStart = this.sourceStart;
    newElement.sourceEnd = this.sourceEnd;
    // Tree links are cleared, so the copy starts with no parent, child or sibling.
    newElement.parent = null;
    newElement.firstChild = null;
    newElement.nextSibling = null;
    return newElement;
  }
}
