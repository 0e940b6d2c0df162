package com.tencent.mtt.dom.element;

import com.tencent.mtt.markup.ParseState;

import java.util.List;

/**
 * A gauge (meter): value within min (0 when not given) and max, read as ProgressTag reads them.
 */
public class MeterTag extends ProgressTag
{
  public float min;
  
  public MeterTag(ParseState state)
  {
    super(state);
  }
  
  @Override
  protected void applyAttributes(List attributes)
  {
    super.applyAttributes(attributes);
    for (int i = 0; i < attributes.size(); i++) {
      Attribute attribute = (Attribute)attributes.get(i);
      if (attribute.code == 211) {
        min = parseFloat(attribute.value, 0);
      }
    }
  }
}
