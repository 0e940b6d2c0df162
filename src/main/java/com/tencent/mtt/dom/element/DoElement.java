package com.tencent.mtt.dom.element;

import com.tencent.mtt.markup.ParseState;

import java.util.List;

/**
 * A WML do element: a soft-key or menu action whose child task (go, prev, noop, refresh) runs
 * when it is chosen. doType is its type attribute ("accept", "prev", "options" ...), label its
 * caption; an optional one may be left out of the menu.
 */
public class DoElement extends MenuSection
{
  public String doType;
  public String label;
  public String name;
  public boolean optional;
  
  public DoElement(ParseState state)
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
        doType = attribute.value;
        break;
      case 160:
        label = attribute.value;
        break;
      case 92:
        name = attribute.value;
        break;
      case 205:
        optional = "true".equalsIgnoreCase(attribute.value);
        break;
      default:
        break;
      }
    }
  }
}
