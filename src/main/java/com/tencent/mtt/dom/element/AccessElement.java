package com.tencent.mtt.dom.element;

import com.tencent.mtt.markup.ParseState;

import java.util.List;

/**
 * The access control of a WML deck (access): the domain and path of the decks that may link to
 * it.
 */
public class AccessElement extends DomElement
{
  public String domain;
  public String path;
  
  public AccessElement(ParseState state)
  {
    super(state);
  }
  
  @Override
  protected void handleTokens(List tokens)
  {
    for (int i = 0; i < tokens.size(); i++) {
      Attribute attribute = (Attribute)tokens.get(i);
      switch (attribute.code) {
      case 206:
        domain = attribute.value;
        break;
      case 207:
        path = attribute.value;
        break;
      default:
        break;
      }
    }
  }
}
