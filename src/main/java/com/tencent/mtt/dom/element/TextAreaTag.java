package com.tencent.mtt.dom.element;

import com.tencent.mtt.file.storage.NumberUtils;
import com.tencent.mtt.markup.ParseState;

import java.util.List;

/**
 * A multi-line text field of a form (textarea): its field name, rows and columns (2 and 20 when
 * not given, as in HTML) and maximum length, besides the size and read-only flag InputNode reads.
 */
public class TextAreaTag extends InputNode
{
  public String name;
  public int rows = 2;
  public int cols = 20;
  public int maxLength = -1;
  
  public TextAreaTag(ParseState state)
  {
    super(state);
  }
  
  @Override
  protected void applyAttributes(List attributes)
  {
    super.applyAttributes(attributes);
    for (int i = 0; i < attributes.size(); i++) {
      Attribute attribute = (Attribute)attributes.get(i);
      switch (attribute.code) {
      case 92:
        name = attribute.value;
        break;
      case 201:
        rows = NumberUtils.parseInt(attribute.value, 2);
        break;
      case 200:
        cols = NumberUtils.parseInt(attribute.value, 20);
        break;
      case 216:
        maxLength = NumberUtils.parseInt(attribute.value, -1);
        break;
      default:
        break;
      }
    }
  }
}
