package com.tencent.mtt.dom.element;

import com.tencent.mtt.markup.ParseState;

/**
 * A level 2 heading (h2): a block whose size comes from the default style of type 86.
 */
public class H2Tag extends ParagraphTag
{
  public H2Tag(ParseState state)
  {
    super(state);
  }
}
