/*
 * Records the title of a WML option group from its attributes; title stays null when the attribute
 * is absent.
 */
package com.tencent.mtt.dom.element;

import com.tencent.mtt.markup.ParseState;

import java.util.List;

/**
 * A titled group of options in a WML select (optgroup).
 */
public class OptionGroupElement extends HtmlElement
{
  public String title;

  public OptionGroupElement(ParseState state)
  {
    super(state);
  }
  
  @Override
  protected void applyAttributes(List attributes)
  {
    for (int i = 0; i < attributes.size(); i++) {
      Attribute attribute = (Attribute)attributes.get(i);
      switch (attribute.code) {
      // With several title attributes, the last one read wins.
      case 89:
        title = attribute.value;
        break;
      default:
        break;
      }
    }
  }
}
