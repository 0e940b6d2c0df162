package com.tencent.mtt.dom.element;

import com.tencent.mtt.markup.ParseState;

import java.util.List;

/**
 * A progress bar (progress): value out of max (1 when not given or not positive); a missing or
 * unparsable value leaves it -1, an indeterminate bar.
 */
public class ProgressTag extends HtmlElement
{
  public float value = -1;
  public float max = 1;
  
  public ProgressTag(ParseState state)
  {
    super(state);
  }
  
  static float parseFloat(String text, float fallback)
  {
    try {
      return Float.parseFloat(text.trim());
    } catch (Exception e) {
      return fallback;
    }
  }
  
  @Override
  protected void applyAttributes(List attributes)
  {
    for (int i = 0; i < attributes.size(); i++) {
      Attribute attribute = (Attribute)attributes.get(i);
      switch (attribute.code) {
      case 103:
        value = parseFloat(attribute.value, -1);
        break;
      case 210:
        max = parseFloat(attribute.value, 1);
        if (max <= 0) {
          max = 1;
        }
        break;
      default:
        break;
      }
    }
  }
}
