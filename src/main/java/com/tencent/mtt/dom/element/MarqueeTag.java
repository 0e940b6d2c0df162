package com.tencent.mtt.dom.element;

import com.tencent.mtt.file.storage.NumberUtils;
import com.tencent.mtt.markup.ParseState;

import java.util.List;

/**
 * Scrolling text (marquee): its direction (left when not given), scroll step in pixels (6 when not given) and behaviour.
 */
public class MarqueeTag extends HtmlElement
{
  public String direction = "left";
  public int scrollAmount = 6;
  public String behavior;

  public MarqueeTag(ParseState state)
  {
    super(state);
  }
  
  @Override
  protected void applyAttributes(List attributes)
  {
    for (int i = 0; i < attributes.size(); i++) {
      Attribute attribute = (Attribute)attributes.get(i);
      switch (attribute.code) {
      case 208:
        direction = attribute.value;
        break;
      case 209:
        scrollAmount = NumberUtils.parseInt(attribute.value, 6);
        break;
      case 214:
        behavior = attribute.value;
        break;
      default:
        break;
      }
    }
  }
}
