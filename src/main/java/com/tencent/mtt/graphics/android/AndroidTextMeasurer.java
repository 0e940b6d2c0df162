/*
 * Measures text with a private Paint so layout code can size strings, and keeps the screen
 * dimensions in static fields shared by all instances. Set the font size and style before
 * measuring. Widths and sizes are cast to short, so values above 32767 wrap.
 */
package com.tencent.mtt.graphics.android;

import android.graphics.Paint;

import com.tencent.mtt.graphics.model.Size;
import com.tencent.mtt.graphics.model.render.TextMeasurer;

public class AndroidTextMeasurer extends TextMeasurer
{
  private Paint paint = new Paint();
  private static int screenHeight;
  private static int screenWidth;
  
  // 获取字体大小
  @Override
  public short getTextSize()
  {
    return (short)paint.getTextSize();
  }
  
  // 获取文字的高度
  @Override
  public short getTextHeight()
  {
    // Height is the font size itself, the same value getTextSize returns.
    return (short)paint.getTextSize();
  }
  
  // 计算文字的宽度
  @Override
  public short measureWidth(String text)
  {
    return (short)paint.measureText(text);
  }
  
  @Override
  public void measureInto(String text, Size size)
  {
    size.width = measureWidth(text);
    size.height = getTextSize();
  }
  
  @Override
  public void setTextSize(int textSize)
  {
    paint.setTextSize(textSize);
  }
  
  @Override
  public void setFontStyle(boolean bold, boolean italic)
  {
    // Unlike the painter, this applies fake bold without checking DeviceConfig.
    paint.setFakeBoldText(bold);
    if (italic)
    {
      paint.setTextSkewX(-0.25F);
    }
    else
    {
      paint.setTextSkewX(0);
    }
  }
  
  /**
   * Returns how many characters, counted from the start of text, fit within width; if
   * measuredWidth is non-null, its first element receives the width of those characters.
   */
  @Override
  public short breakText(String text, int width, float[] measuredWidth)
  {
    return (short)paint.breakText(text, true, width, measuredWidth);
  }
  
  public static int getScreenHeight()
  {
    return screenHeight;
  }
  
  public static int getScreenWidth()
  {
    return screenWidth;
  }
  
  public static void setScreenHeight(int screenHeight)
  {
    AndroidTextMeasurer.screenHeight = screenHeight;
  }
  
  public static void setScreenWidth(int screenWidth)
  {
    AndroidTextMeasurer.screenWidth = screenWidth;
  }
  
  /**
   * True for 240x320 in either orientation; both dimensions are 0 until the setters run.
   */
  public static boolean isQvgaScreen()
  {
    return ((screenWidth == 240) && (screenHeight == 320)) || ((screenWidth == 320) && (screenHeight == 240));
  }
}
