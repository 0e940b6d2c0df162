package com.tencent.mtt.dom.element;

import com.tencent.mtt.file.storage.NumberUtils;
import com.tencent.mtt.markup.ParseState;

import java.util.List;

/**
 * A numbered list (ol): the number of its first item (start, 1 when not given) and its numbering type.
 */
public class OlTag extends HtmlElement
{
  public int start = 1;
  public String listType;

  public OlTag(ParseState state)
  {
    super(state);
  }
  
  @Override
  protected void applyAttributes(List attributes)
  {
    for (int i = 0; i < attributes.size(); i++) {
      Attribute attribute = (Attribute)attributes.get(i);
      switch (attribute.code) {
      case 203:
        start = NumberUtils.parseInt(attribute.value, 1);
        break;
      case 91:
        listType = attribute.value;
        break;
      default:
        break;
      }
    }
  }
}
