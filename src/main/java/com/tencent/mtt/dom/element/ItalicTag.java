package com.tencent.mtt.dom.element;

import com.tencent.mtt.markup.ParseState;

/**
 * Italic text (i): inline; its look comes from the default style of type 93.
 */
public class ItalicTag extends SpanTag
{
  public ItalicTag(ParseState state)
  {
    super(state);
  }
}
