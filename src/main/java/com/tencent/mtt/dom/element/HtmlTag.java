package com.tencent.mtt.dom.element;

import com.tencent.mtt.markup.ParseState;

/**
 * The document element of an HTML page (html).
 */
public class HtmlTag extends ParagraphTag
{
  public HtmlTag(ParseState state)
  {
    super(state);
  }
}
