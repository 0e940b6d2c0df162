package com.tencent.mtt.dom.element;

import com.tencent.mtt.markup.ParseState;

import java.util.List;

/**
 * A list of suggested values for an input (datalist), drawn as a choice box; align as InputTag reads it, -1 when not given.
 */
public class DataListTag extends HtmlElement
{
  public short align = -1;

  public DataListTag(ParseState state)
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
