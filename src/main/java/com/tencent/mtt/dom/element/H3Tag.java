package com.tencent.mtt.dom.element;

import com.tencent.mtt.markup.ParseState;

/**
 * A level 3 heading (h3): a block whose size comes from the default style of type 87.
 */
public class H3Tag extends ParagraphTag
{
  public H3Tag(ParseState state)
  {
    super(state);
  }
}
