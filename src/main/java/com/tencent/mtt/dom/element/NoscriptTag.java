package com.tencent.mtt.dom.element;

import com.tencent.mtt.markup.ParseState;

/**
 * Content for browsers without scripts (noscript); this engine runs none, so it is shown.
 */
public class NoscriptTag extends ParagraphTag
{
  public NoscriptTag(ParseState state)
  {
    super(state);
  }
}
