/*
 * Reads a bulleted list's attributes: applyAttributes walks them in order and keeps the value of
 * code 91 as listType, so a later one replaces an earlier one.
 */
package com.tencent.mtt.dom.element;

import com.tencent.mtt.markup.ParseState;

import java.util.List;

/**
 * A bulleted list (ul) and its bullet type.
 */
public class UlTag extends HtmlElement
{
  /**
   * Null when no code 91 attribute is given.
   */
  public String listType;

  public UlTag(ParseState state)
  {
    super(state);
  }
  
  @Override
  protected void applyAttributes(List attributes)
  {
    for (int i = 0; i < attributes.size(); i++) {
      Attribute attribute = (Attribute)attributes.get(i);
      switch (attribute.code) {
      case 91:
        listType = attribute.value;
        break;
      default:
        break;
      }
    }
  }
}
