package com.tencent.mtt.dom.element;

import com.tencent.mtt.markup.ParseState;

import java.util.List;

/**
 * A WML anchor: a link whose target is the task among its children (go, prev or refresh).
 */
public class AnchorElement extends HtmlElement
{
  public String title;
  
  public AnchorElement(ParseState state)
  {
    super(state);
  }
  
  @Override
  protected void applyAttributes(List attributes)
  {
    for (int i = 0; i < attributes.size(); i++) {
      Attribute attribute = (Attribute)attributes.get(i);
      if (attribute.code == 89) {
        title = attribute.value;
      }
    }
  }
}
