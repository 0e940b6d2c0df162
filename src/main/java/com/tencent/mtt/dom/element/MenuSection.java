package com.tencent.mtt.dom.element;

import com.tencent.mtt.markup.ParseState;

/**
 * Base of the elements whose children make one section of the page's options menu (the WML
 * do and template elements); the page fills the menu from them once loaded.
 */
public abstract class MenuSection extends HtmlElement
{
  public MenuSection(ParseState state)
  {
    super(state);
  }
}
