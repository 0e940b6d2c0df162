package com.tencent.mtt.graphics.model.render;

import com.tencent.mtt.graphics.model.Size;

/**
 * Measures text the way the matching Canvas2 draws it, once size and style are set the same.
 */
public abstract class TextMeasurer
{
  public abstract short getTextSize();
  
  public abstract short getTextHeight();
  
  public abstract short measureWidth(String text);
  
  public abstract void measureInto(String text, Size size);
  
  public abstract void setTextSize(int textSize);
  
  public abstract void setFontStyle(boolean bold, boolean italic);
  
  public abstract short breakText(String text, int width, float[] measuredWidth);
  
  // The names other item generations call.
  
  public void setFontSize(int textSize)
  {
    setTextSize(textSize);
  }
  
  public short stringWidth(String text)
  {
    return measureWidth(text);
  }
  
  public void measureText(String text, Size size)
  {
    measureInto(text, size);
  }
  
  public short fitText(String text, int width, float[] measuredWidth)
  {
    return breakText(text, width, measuredWidth);
  }
  
  public short lineHeight()
  {
    return getTextHeight();
  }
  
  public short getLineHeight()
  {
    return getTextHeight();
  }
  
  public short getCharHeight()
  {
    return getTextHeight();
  }
  
  /** The width of one character, taken as that of the digit "0" (the CSS "ch" unit). */
  public short charWidth()
  {
    return measureWidth("0");
  }
  
  public short getCharWidth()
  {
    return charWidth();
  }
}
