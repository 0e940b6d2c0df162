package com.tencent.mtt.dom.element;

import com.tencent.mtt.markup.ParseState;

/**
 * Preformatted text of a WML card (pre).
 */
public class PreElement extends PreTag
{
  public PreElement(ParseState state)
  {
    super(state);
  }
}
