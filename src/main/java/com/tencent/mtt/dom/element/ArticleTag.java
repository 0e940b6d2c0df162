package com.tencent.mtt.dom.element;

import com.tencent.mtt.markup.ParseState;

/**
 * An article of a page (article): laid out in a FlowBox.
 */
public class ArticleTag extends ParagraphTag
{
  public ArticleTag(ParseState state)
  {
    super(state);
  }
}
