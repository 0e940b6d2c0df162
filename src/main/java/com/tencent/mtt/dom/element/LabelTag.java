package com.tencent.mtt.dom.element;

import com.tencent.mtt.markup.ParseState;

import java.util.List;

/**
 * The caption of a form field (label): the id of the field it names (for).
 */
public class LabelTag extends HtmlElement
{
  public String forId;

  public LabelTag(ParseState state)
  {
    super(state);
  }
  
  @Override
  protected void applyAttributes(List attributes)
  {
    for (int i = 0; i < attributes.size(); i++) {
      Attribute attribute = (Attribute)attributes.get(i);
      switch (attribute.code) {
      case 212:
        forId = attribute.value;
        break;
      default:
        break;
      }
    }
  }
}
