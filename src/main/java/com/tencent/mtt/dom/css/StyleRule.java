package com.tencent.mtt.dom.css;

import java.util.ArrayList;

/**
 * One selector chain (parts, SelectorPart from left to right) with its declarations (entries,
 * StyleDeclaration). A selector group "a, b" gives one rule per selector, sharing the entries.
 */
public class StyleRule
{
  public ArrayList parts;
  public ArrayList entries;
  
  public StyleRule(ArrayList parts, ArrayList entries)
  {
    this.parts = parts;
    this.entries = entries;
  }
}
