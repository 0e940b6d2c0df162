package com.tencent.mtt.pagecontrol.util;

import com.tencent.mtt.dom.css.CssNames;

/**
 * Turns an item id as pages and links give it into the number ParseState.findItem looks for:
 * a number stands for itself (an id the server gave), any other name for CssNames.toId of it,
 * as an element's id attribute is kept.
 */
public class ItemIds
{
  public static int parse(String id)
  {
    if (id == null) {
      return 0;
    }
    String text = id.trim();
    if (text.length() > 0 && text.length() < 10) {
      boolean digits = true;
      for (int i = 0; i < text.length(); i++) {
        digits &= Character.isDigit(text.charAt(i));
      }
      if (digits) {
        return Integer.parseInt(text);
      }
    }
    return CssNames.toId(text);
  }
}
