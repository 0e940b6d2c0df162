package com.tencent.mtt.dom.element;

import com.tencent.mtt.markup.ParseState;

import java.util.List;

/**
 * An option of an HTML choice list (option): the value sent with the form, whether it starts
 * chosen, its label and whether it is disabled. Presence of selected chooses it, as in HTML.
 */
public class OptionItemTag extends HtmlElement
{
  public String value;
  public boolean selected;
  public String label;
  public boolean disabled;
  
  public OptionItemTag(ParseState state)
  {
    super(state);
  }
  
  @Override
  protected void applyAttributes(List attributes)
  {
    for (int i = 0; i < attributes.size(); i++) {
      Attribute attribute = (Attribute)attributes.get(i);
      switch (attribute.code) {
      case 103:
        value = attribute.value;
        break;
      case 131:
        selected = true;
        break;
      case 160:
        label = attribute.value;
        break;
      case 202:
        disabled = true;
        break;
      default:
        break;
      }
    }
  }
}
