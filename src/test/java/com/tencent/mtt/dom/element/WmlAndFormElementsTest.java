/*
 * Builds DOM elements by numeric tag code against a ParseState with a base href, and applies
 * attributes given as code and value pairs. DomElement.create makes each element, applyDeferred
 * gives it its attributes later, and buttons take their index in attachContext. The tests cover
 * href resolution, timer delays read through the page's variables, and button numbering within a
 * form.
 */
package com.tencent.mtt.dom.element;

import static org.junit.Assert.assertEquals;

import com.tencent.mtt.markup.ParseState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

public class WmlAndFormElementsTest
{
  /**
   * Arguments are read two at a time, so an odd count throws ArrayIndexOutOfBoundsException; each
   * code is narrowed to short.
   */
  private static List attributes(Object... codesAndValues)
  {
    List list = new ArrayList();
    for (int i = 0; i < codesAndValues.length; i += 2) {
      list.add(new Attribute(((Integer)codesAndValues[i]).shortValue(), (String)codesAndValues[i + 1]));
    }
    return list;
  }
  
  private static ParseState page()
  {
    ParseState state = new ParseState(null);
    state.baseHref = "http://wap.example/deck/";
    return state;
  }
  
  @Test
  public void anchorHrefResolvesAgainstTheBaseUrl()
  {
    ParseState state = page();
    DomElement anchor = DomElement.create(state, (short)1);
    anchor.applyDeferred(attributes(81, "next.wml"));
    assertEquals("http://wap.example/deck/next.wml", ((AnchorTag)anchor).getHref());
    // Resolving the href also leaves the base URL where PageContext.getBaseUrl reads it.
    assertEquals("http://wap.example/deck/", PageContext.getBaseUrl());
  }
  
  @Test
  public void timerTakesItsDelayFromTheVariableItNames()
  {
    ParseState state = page();
    TimerElement timer = (TimerElement)DomElement.create(state, (short)33);
    timer.applyDeferred(attributes(92, "t", 103, "50"));
    // With no variables map on the state, the literal value 50 is used.
    assertEquals(50, timer.delay);
    
    state.variables = new HashMap();
    state.variables.put("t", "7");
    TimerElement again = (TimerElement)DomElement.create(state, (short)33);
    again.applyDeferred(attributes(92, "t", 103, "50"));
    // Once the state holds a variable t, its value 7 wins over the literal 50.
    assertEquals(7, again.delay);
  }
  
  @Test
  public void buttonsAreNumberedWithinTheirFormOnly()
  {
    ParseState state = page();
    DomElement form = DomElement.create(state, (short)80);
    form.applyDeferred(attributes(97, "POST"));
    DomElement first = DomElement.create(state, (short)65);
    DomElement second = DomElement.create(state, (short)65);
    DomElement outside = DomElement.create(state, (short)65);
    form.appendChild(first);
    form.appendChild(second);
    first.applyDeferred(attributes(92, "ok"));
    second.applyDeferred(attributes(91, "reset"));
    // attachContext runs after the buttons are appended, so each can find its form; the button
    // outside any form keeps index -1.
    first.attachContext(state);
    second.attachContext(state);
    outside.attachContext(state);
    
    assertEquals(28, ((FormTag)form).method);
    assertEquals(0, ((ButtonTag)first).index);
    assertEquals(1, ((ButtonTag)second).index);
    assertEquals(71, ((ButtonTag)second).buttonType);
    assertEquals(-1, ((ButtonTag)outside).index);
  }
}
