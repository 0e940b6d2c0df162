package com.tencent.mtt.dom.element;

import com.tencent.mtt.markup.ParseState;

/**
 * A level 1 heading (h1): a block whose size comes from the default style of type 85.
 */
public class H1Tag extends ParagraphTag
{
  public H1Tag(ParseState state)
  {
    super(state);
  }
}
