package com.tencent.mtt.dom.element;

import com.tencent.mtt.file.storage.NumberUtils;
import com.tencent.mtt.markup.ParseState;

import java.util.List;

/**
 * A table cell (td): how many rows and columns it spans (at least 1), its alignment as InputTag reads it (-1 when not given) and its size (-1 when not given).
 */
public class TdTag extends HtmlElement
{
  public int rowSpan = 1;
  public int colSpan = 1;
  public short align = -1;
  public int width = -1;
  public int height = -1;

  public TdTag(ParseState state)
  {
    super(state);
  }
  
  @Override
  protected void applyAttributes(List attributes)
  {
    for (int i = 0; i < attributes.size(); i++) {
      Attribute attribute = (Attribute)attributes.get(i);
      switch (attribute.code) {
      case 191:
        colSpan = Math.max(NumberUtils.parseInt(attribute.value, 1), 1);
        break;
      case 192:
        rowSpan = Math.max(NumberUtils.parseInt(attribute.value, 1), 1);
        break;
      case 100:
        align = PageContext.parseAlign(attribute.value);
        break;
      case 176:
        width = NumberUtils.parseInt(attribute.value, -1);
        break;
      case 177:
        height = NumberUtils.parseInt(attribute.value, -1);
        break;
      default:
        break;
      }
    }
  }
}
