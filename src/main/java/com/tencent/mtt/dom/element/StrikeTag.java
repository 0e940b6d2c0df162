package com.tencent.mtt.dom.element;

import com.tencent.mtt.markup.ParseState;

/**
 * Struck-out text (strike): inline; its look comes from the default style of type 125.
 */
public class StrikeTag extends SpanTag
{
  public StrikeTag(ParseState state)
  {
    super(state);
  }
}
