package com.tencent.mtt.dom.element;

import com.tencent.mtt.markup.ParseState;

import java.util.List;

/**
 * A group of fields of a WML card (fieldset), shown as a box; align as InputTag reads it (7 center, 8 left, 10 right), -1 when not given.
 */
public class FieldsetElement extends HtmlElement
{
  public String title;
  public short align = -1;

  public FieldsetElement(ParseState state)
  {
    super(state);
  }
  
  @Override
  protected void applyAttributes(List attributes)
  {
    for (int i = 0; i < attributes.size(); i++) {
      Attribute attribute = (Attribute)attributes.get(i);
      switch (attribute.code) {
      case 89:
        title = attribute.value;
        break;
      case 100:
        align = PageContext.parseAlign(attribute.value);
        break;
      default:
        break;
      }
    }
  }
}
