package com.tencent.mtt.dom.element;

import com.tencent.mtt.markup.ParseState;

/**
 * A quoted block (blockquote); its box stops the upward style search (resolveStyle, type 63).
 */
public class BlockquoteTag extends ParagraphTag
{
  public BlockquoteTag(ParseState state)
  {
    super(state);
  }
}
