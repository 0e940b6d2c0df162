package com.tencent.mtt.dom.element;

import com.tencent.mtt.markup.ParseState;

/**
 * An abbreviation (abbr): inline text; its look comes from the default style of type 57.
 */
public class AbbrTag extends SpanTag
{
  public AbbrTag(ParseState state)
  {
    super(state);
  }
}
