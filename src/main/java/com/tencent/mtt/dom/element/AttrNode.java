package com.tencent.mtt.dom.element;

import com.tencent.mtt.markup.ParseState;

import java.util.List;

/**
 * A text node of a WML page (type 32). attachContext marks it matched, with the link that holds
 * it, when a link (type 1 or 3) is among its five nearest ancestors.
 */
public class AttrNode extends HtmlElement
{
  public String text;
  public boolean matched;
  public DomElement matchedElement;
  
  public AttrNode(ParseState state)
  {
    super(state);
  }
  
  @Override
  protected void applyAttributes(List attributes)
  {
  }
}
