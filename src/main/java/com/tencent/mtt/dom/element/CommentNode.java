package com.tencent.mtt.dom.element;

import com.tencent.mtt.markup.ParseState;

import java.util.List;

/**
 * A text node of a plain-text page (type -2); TemplateParser.addText puts the text in it.
 */
public class CommentNode extends HtmlElement
{
  public String text;
  
  public CommentNode(ParseState state)
  {
    super(state);
  }
  
  @Override
  protected void applyAttributes(List attributes)
  {
  }
}
