package com.tencent.mtt.dom.element;

import com.tencent.mtt.markup.ParseState;

import java.util.List;

/**
 * The WML refresh task: it applies its setvar children to the variables and redraws the card.
 */
public class RefreshElement extends DomElement
{
  public RefreshElement(ParseState state)
  {
    super(state);
  }
  
  @Override
  protected void handleTokens(List tokens)
  {
  }
}
