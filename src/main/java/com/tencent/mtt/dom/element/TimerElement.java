package com.tencent.mtt.dom.element;

import com.tencent.mtt.file.storage.NumberUtils;
import com.tencent.mtt.markup.ParseState;

import java.util.List;

/**
 * The timer of a WML card (timer). delay counts tenths of a second; when the page already holds
 * the variable the timer names, that variable's value is the delay instead of the value
 * attribute. The card's ontimer task runs when it expires (MttWebView.handleRefresh).
 */
public class TimerElement extends DomElement
{
  public String name;
  public int delay;
  
  public TimerElement(ParseState state)
  {
    super(state);
  }
  
  @Override
  protected void handleTokens(List tokens)
  {
    String value = null;
    for (int i = 0; i < tokens.size(); i++) {
      Attribute attribute = (Attribute)tokens.get(i);
      switch (attribute.code) {
      case 92:
        name = attribute.value;
        break;
      case 103:
        value = attribute.value;
        break;
      default:
        break;
      }
    }
    if (name != null && owner != null && owner.variables != null && owner.variables.get(name) != null) {
      value = (String)owner.variables.get(name);
    }
    // An unparsable or missing value gives 0, which schedules nothing.
    delay = NumberUtils.parseInt(value, 0);
  }
}
