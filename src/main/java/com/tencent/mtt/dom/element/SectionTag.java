package com.tencent.mtt.dom.element;

import com.tencent.mtt.markup.ParseState;

/**
 * A section of a page (section): a block.
 */
public class SectionTag extends ParagraphTag
{
  public SectionTag(ParseState state)
  {
    super(state);
  }
}
