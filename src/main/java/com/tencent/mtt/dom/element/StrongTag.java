package com.tencent.mtt.dom.element;

import com.tencent.mtt.markup.ParseState;

/**
 * Strong text (strong): inline; its look comes from the default style of type 126.
 */
public class StrongTag extends SpanTag
{
  public StrongTag(ParseState state)
  {
    super(state);
  }
}
