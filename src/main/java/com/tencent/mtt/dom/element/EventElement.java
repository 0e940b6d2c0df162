/*
 * Reads one attribute, code 91, to pick an event kind: "ontimer" gives 63 and "onenterforward"
 * gives 62, compared without regard to case.
 */
package com.tencent.mtt.dom.element;

import com.tencent.mtt.markup.ParseState;

import java.util.List;

public class EventElement extends DomElement {

  /**
   * Stays 18 when no code-91 value matches either name. An unmatched value also leaves an earlier
   * match in place.
   */
  public short eventType = 18;

  public EventElement(ParseState state) {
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

          case 91:
            if (value.equalsIgnoreCase("ontimer")) {
              this.eventType = 63;
            } else if (value.equalsIgnoreCase("onenterforward")) {
              this.eventType = 62;
            }
            break;
        }
      }
    }
  }
}
