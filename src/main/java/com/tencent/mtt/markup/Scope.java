package com.tencent.mtt.markup;

import com.tencent.mtt.graphics.model.TextStyle;

import java.util.HashMap;

/**
 * The text styles of one page, shared: every text item with the same size, bold and underline
 * gets the same TextStyle object (keyed by TextStyle.makeKey).
 */
public class Scope
{
  private HashMap<String, TextStyle> styles = new HashMap<String, TextStyle>();
  
  /** The shared style for these values; it is made and kept on first use. */
  public TextStyle getStyle(int size, boolean bold, boolean underline)
  {
    String key = TextStyle.makeKey(size, bold, underline);
    TextStyle style = styles.get(key);
    if (style == null) {
      style = new TextStyle();
      style.setSize(size);
      style.setBold(bold);
      style.setUnderline(underline);
      styles.put(key, style);
    }
    return style;
  }
  
  /** Makes style the shared one for its values. */
  public void updateStyle(TextStyle style)
  {
    if (style != null) {
      styles.put(TextStyle.makeKey(style.size, style.isBold(), style.isUnderline()), style);
    }
  }
}
