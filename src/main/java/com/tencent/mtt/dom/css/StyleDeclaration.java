package com.tencent.mtt.dom.css;

/**
 * One "property: value" pair of a rule: name is the property number (CssNames.property) and
 * value the parsed value.
 */
public class StyleDeclaration
{
  public int name;
  public CssEntry value;
  
  public StyleDeclaration(int name, CssEntry value)
  {
    this.name = name;
    this.value = value;
  }
}
