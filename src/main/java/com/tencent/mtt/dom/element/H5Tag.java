package com.tencent.mtt.dom.element;

import com.tencent.mtt.markup.ParseState;

/**
 * A level 5 heading (h5): a block whose size comes from the default style of type 89.
 */
public class H5Tag extends ParagraphTag
{
  public H5Tag(ParseState state)
  {
    super(state);
  }
}
