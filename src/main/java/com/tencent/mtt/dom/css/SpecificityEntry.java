package com.tencent.mtt.dom.css;

/**
 * A style value held for one property of an element, with the weight of the rule that gave it.
 */
public class SpecificityEntry
{
  public CssEntry spec;
  public int specificity;
  
  public SpecificityEntry(CssEntry spec, int specificity)
  {
    this.spec = spec;
    this.specificity = specificity;
  }
}
