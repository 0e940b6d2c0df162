package com.tencent.mtt.dom.css;

import java.util.ArrayList;

/**
 * The style rules of a page, in document order (StyleRule). specificity is added to the weight
 * of every rule of the table that matches, so a table with a larger base wins over equal
 * selectors of another.
 */
public class RuleTable
{
  public ArrayList rules = new ArrayList();
  public int specificity;
}
