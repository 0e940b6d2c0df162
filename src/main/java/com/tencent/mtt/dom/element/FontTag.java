package com.tencent.mtt.dom.element;

import com.tencent.mtt.markup.ParseState;

import java.util.List;

/**
 * Text in a given font (font): its color, size (1 to 7, or relative as +n/-n) and face, as written.
 */
public class FontTag extends SpanTag
{
  public String color;
  public String size;
  public String face;

  public FontTag(ParseState state)
  {
    super(state);
  }
  
  @Override
  protected void applyAttributes(List attributes)
  {
    for (int i = 0; i < attributes.size(); i++) {
      Attribute attribute = (Attribute)attributes.get(i);
      switch (attribute.code) {
      case 101:
        color = attribute.value;
        break;
      case 107:
        size = attribute.value;
        break;
      case 204:
        face = attribute.value;
        break;
      default:
        break;
      }
    }
  }
}
