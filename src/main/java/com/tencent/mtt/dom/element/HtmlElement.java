package com.tencent.mtt.dom.element;

import com.tencent.mtt.dom.css.RuleTable;
import com.tencent.mtt.dom.css.StyleSheet;
import com.tencent.mtt.file.storage.NumberUtils;
import com.tencent.mtt.markup.ParseState;

import java.util.List;

/**
 * An element that takes style: its class and id names (as CssNames numbers), the style values
 * that rules and its style attribute gave it, and the layout data kept while the page is parsed.
 * Subclasses read their own attributes in applyAttributes.
 */
public abstract class HtmlElement extends DomElement
{
  /** How many class names of a class attribute are kept. */
  public static final int MAX_CLASSES = 4;
  
  /** A number the server gave the element (linkId and the like); -1 when there is none. */
  public int id = -1;
  /** The action a broker server numbered the element with (actionid); -1 when there is none. */
  public int actionId = -1;
  /** The form field a broker server numbered the element with (fieldid); -1 when there is none. */
  public int fieldId = -1;
  /** CssNames.toId of the id attribute; 0 when there is none. */
  public int idValue;
  /** CssNames.toId of each class name; 0 in unused slots. */
  public int[] classes = new int[MAX_CLASSES];
  public StyleSheet styles = new StyleSheet();
  public int displayMode;
  public int alignMode;
  /** Where the element's markup starts and ends in the page text; 0 when not known. */
  public int sourceStart;
  public int sourceEnd;
  /** Data for building the layout; ParseState.release drops it once the page is parsed. */
  public LayoutInfo layoutInfo = new LayoutInfo();
  public Object layoutHint;
  
  public HtmlElement(ParseState state)
  {
    super(state);
  }
  
  protected abstract void applyAttributes(List attributes);
  
  /** The server's actionid and fieldid are read here for every element; then its own attributes. */
  @Override
  protected void handleTokens(List tokens)
  {
    for (int i = 0; i < tokens.size(); i++) {
      Attribute attribute = (Attribute)tokens.get(i);
      if (attribute.code == 218) {
        actionId = NumberUtils.parseInt(attribute.value, -1);
      } else if (attribute.code == 219) {
        fieldId = NumberUtils.parseInt(attribute.value, -1);
      }
    }
    applyAttributes(tokens);
  }
  
  /**
   * After the rules are applied, an element that has style values of its own is marked wrapped,
   * so that ParseState.buildLayout gives it a box of its own.
   */
  @Override
  public void applyRules(RuleTable ruleTable)
  {
    super.applyRules(ruleTable);
    if (styles != null && styles.enabled && layoutInfo != null) {
      layoutInfo.wrapped = true;
    }
  }
  
  public static class LayoutInfo
  {
    /** The element needs a box of its own around its children's items. */
    public boolean wrapped;
    
    public void clear()
    {
      wrapped = false;
    }
  }
}
