package com.tencent.mtt.dom.element;

import com.tencent.mtt.markup.ParseState;

/**
 * The caption of a fieldset (legend): inline text.
 */
public class LegendTag extends SpanTag
{
  public LegendTag(ParseState state)
  {
    super(state);
  }
}
