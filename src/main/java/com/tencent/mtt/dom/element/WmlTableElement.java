package com.tencent.mtt.dom.element;

import com.tencent.mtt.file.storage.NumberUtils;
import com.tencent.mtt.markup.ParseState;

import java.util.List;

/**
 * A table of a WML card (table): its number of columns (required by WML; 0 when not a number)
 * and title.
 */
public class WmlTableElement extends TableElement
{
  public int columns;
  public String title;
  
  public WmlTableElement(ParseState state)
  {
    super(state);
  }
  
  @Override
  protected void applyAttributes(List attributes)
  {
    for (int i = 0; i < attributes.size(); i++) {
      Attribute attribute = (Attribute)attributes.get(i);
      switch (attribute.code) {
      case 193:
        columns = NumberUtils.parseInt(attribute.value, 0);
        break;
      case 89:
        title = attribute.value;
        break;
      default:
        break;
      }
    }
  }
}
