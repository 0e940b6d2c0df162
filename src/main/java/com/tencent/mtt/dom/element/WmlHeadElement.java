package com.tencent.mtt.dom.element;

import com.tencent.mtt.markup.ParseState;

/**
 * The head of a WML deck (head); it holds access and meta elements and gets no renderer.
 */
public class WmlHeadElement extends HeadTag
{
  public WmlHeadElement(ParseState state)
  {
    super(state);
  }
}
