/*
 * Carries a label, two boolean flags and a parentElement link as public fields. applyAttributes
 * ignores every attribute, so none of them are filled from tokens.
 */
package com.tencent.mtt.dom.element;

import com.tencent.mtt.markup.ParseState;

import java.util.List;

public class ElementHolder extends HtmlElement {

  public String label = null;

  public boolean flag = false;

  public boolean checked = false;

  public DomElement parentElement = null;

  public ElementHolder(ParseState state) {
    super(state);
  }

  @Override
  protected void applyAttributes(List tokens) {}
}
