package com.tencent.mtt.dom.element;

import com.tencent.mtt.markup.ParseState;

/**
 * Emphasised text (em): inline; its look comes from the default style of type 78.
 */
public class EmTag extends SpanTag
{
  public EmTag(ParseState state)
  {
    super(state);
  }
}
