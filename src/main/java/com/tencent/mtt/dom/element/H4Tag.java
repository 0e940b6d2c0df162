package com.tencent.mtt.dom.element;

import com.tencent.mtt.markup.ParseState;

/**
 * A level 4 heading (h4): a block whose size comes from the default style of type 88.
 */
public class H4Tag extends ParagraphTag
{
  public H4Tag(ParseState state)
  {
    super(state);
  }
}
