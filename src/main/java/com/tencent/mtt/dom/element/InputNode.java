/*
 * Reads an edit field's width, height and read-only flag from its attributes; any other attribute
 * code is ignored.
 */
package com.tencent.mtt.dom.element;

import com.tencent.mtt.file.storage.NumberUtils;
import com.tencent.mtt.markup.ParseState;

import java.util.List;

/**
 * An edit field element: its size in pixels (-1 when not given) and whether it is read-only.
 */
public class InputNode extends HtmlElement
{
  public int width = -1;
  public int height = -1;
  public boolean locked;
  
  public InputNode(ParseState state)
  {
    super(state);
  }
  
  @Override
  protected void applyAttributes(List attributes)
  {
    for (int i = 0; i < attributes.size(); i++) {
      Attribute attribute = (Attribute)attributes.get(i);
      switch (attribute.code) {
      case 176:
        // The -1 passed as fallback to parseInt is also the field's not-given value.
        width = NumberUtils.parseInt(attribute.value, -1);
        break;
      case 177:
        height = NumberUtils.parseInt(attribute.value, -1);
        break;
      case 161:
        // Only the attribute's presence counts: locked becomes true whatever its value, and
        // nothing here sets it back.
        locked = true;
        break;
      default:
        break;
      }
    }
  }
}
