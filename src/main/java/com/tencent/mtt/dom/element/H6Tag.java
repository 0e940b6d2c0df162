package com.tencent.mtt.dom.element;

import com.tencent.mtt.markup.ParseState;

/**
 * A level 6 heading (h6): a block whose size comes from the default style of type 90.
 */
public class H6Tag extends ParagraphTag
{
  public H6Tag(ParseState state)
  {
    super(state);
  }
}
