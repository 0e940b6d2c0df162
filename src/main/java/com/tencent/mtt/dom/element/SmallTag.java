package com.tencent.mtt.dom.element;

import com.tencent.mtt.markup.ParseState;

/**
 * Small text (small): inline; its look comes from the default style of type 122.
 */
public class SmallTag extends SpanTag
{
  public SmallTag(ParseState state)
  {
    super(state);
  }
}
