package com.tencent.mtt.dom.css;

import com.tencent.mtt.graphics.style.FontSpec;

/**
 * The style values given to one element, one per property. A value replaces the one already
 * held when its weight is at least as large, so of two equal rules the later one wins.
 */
public class StyleSheet
{
  /** True once any value has been given to the element. */
  public boolean enabled;
  private SpecificityEntry[] entries = new SpecificityEntry[CssNames.PROPERTY_COUNT];
  
  public void applyRule(int property, CssEntry value, int specificity)
  {
    if (property < 0 || property >= entries.length || value == null) {
      return;
    }
    SpecificityEntry old = entries[property];
    if (old == null || specificity >= old.specificity) {
      entries[property] = new SpecificityEntry(value, specificity);
      enabled = true;
    }
  }
  
  /** The value held for a property, or null. */
  public SpecificityEntry lookupStyle(int property)
  {
    if (property < 0 || property >= entries.length) {
      return null;
    }
    return entries[property];
  }
  
  /** The same as applyRule, for a value held as a FontSpec. */
  public void set(int property, FontSpec value, int specificity)
  {
    CssEntry entry;
    if (value == null || value instanceof CssEntry) {
      entry = (CssEntry)value;
    } else {
      entry = new CssEntry();
      if (value.isSet()) {
        entry.set((byte)value.getType(), value.getValue());
      }
    }
    applyRule(property, entry, specificity);
  }
}
