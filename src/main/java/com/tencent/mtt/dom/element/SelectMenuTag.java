package com.tencent.mtt.dom.element;

import com.tencent.mtt.file.storage.NumberUtils;
import com.tencent.mtt.markup.ParseState;

import java.util.List;

/**
 * A choice list of an HTML form (select): its field name, visible rows (size, 1 when not given),
 * whether several options may be chosen, and whether it is disabled; its box's alignment (align
 * as InputTag reads it, -1 when not given) and vertical alignment (valign as ImageElement reads
 * align: 11 top, 9 middle, the default, 6 bottom).
 */
public class SelectMenuTag extends HtmlElement
{
  public String name;
  public int size = 1;
  public boolean multiple;
  public boolean disabled;
  public short align = -1;
  public short boxAlign = 9;
  
  public SelectMenuTag(ParseState state)
  {
    super(state);
  }
  
  @Override
  protected void applyAttributes(List attributes)
  {
    for (int i = 0; i < attributes.size(); i++) {
      Attribute attribute = (Attribute)attributes.get(i);
      switch (attribute.code) {
      case 92:
        name = attribute.value;
        break;
      case 107:
        size = NumberUtils.parseInt(attribute.value, 1);
        break;
      case 162:
        multiple = true;
        break;
      case 202:
        disabled = true;
        break;
      case 100:
        align = PageContext.parseAlign(attribute.value);
        break;
      case 215:
        if ("top".equalsIgnoreCase(attribute.value)) {
          boxAlign = 11;
        } else if ("bottom".equalsIgnoreCase(attribute.value)) {
          boxAlign = 6;
        } else {
          boxAlign = 9;
        }
        break;
      default:
        break;
      }
    }
  }
}
