package com.tencent.mtt.dom.element;

import com.tencent.mtt.markup.ParseState;

import java.util.List;

/**
 * Preformatted text (pre): a block that keeps its white space; align as InputTag reads it, -1 when not given.
 */
public class PreTag extends HtmlElement
{
  public short align = -1;

  public PreTag(ParseState state)
  {
    super(state);
  }
  
  @Override
  protected void applyAttributes(List attributes)
  {
    for (int i = 0; i < attributes.size(); i++) {
      Attribute attribute = (Attribute)attributes.get(i);
      switch (attribute.code) {
      case 100:
        align = PageContext.parseAlign(attribute.value);
        break;
      default:
        break;
      }
    }
  }
}
