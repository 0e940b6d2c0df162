package com.tencent.mtt.graphics.model.render;

import com.tencent.mtt.graphics.model.Frame;
import com.tencent.mtt.graphics.model.ImageRef;

/**
 * What the page's items paint through. Coordinates are page pixels; text is placed by its top.
 */
public abstract class Canvas2
{
  public abstract void setColor(int rgb);
  
  public abstract void setTextSize(int size);
  
  public abstract int getTextSize();
  
  public abstract void setFontStyle(boolean bold, boolean italic);
  
  public abstract void setUnderline(boolean underlined);
  
  public abstract void drawLine(int x1, int y1, int x2, int y2, byte style);
  
  public abstract void drawText(int x, int y, String text);
  
  public abstract void drawFrame(Frame frame, boolean fill);
  
  public abstract void drawAlignedText(Frame frame, String text, byte align);
  
  public abstract void drawScaledImage(int x, int y, ImageRef imageRef, float scale);
  
  public abstract void drawImageInFrame(int x, int y, ImageRef imageRef, Frame frame);
  
  public abstract void save();
  
  public abstract void restore();
  
  public abstract void clipRect(Frame frame);
  
  public abstract void drawCheckIcon(int x, int y, boolean hover, boolean enabled);
  
  public abstract void drawRadioIcon(int x, int y, boolean hover, boolean enabled);
  
  public abstract void drawButtonIcon(int x, int y, int width, int height, byte style);
  
  public abstract void drawBoxIcon(int x, int y, int width, int height, byte style);
  
  public abstract void drawMarkIcon(int x, int y, int width, int height, byte style);
  
  public abstract void drawCheckBox(int x, int y, int width, int height, boolean hover);
  
  public abstract void drawRadioBox(int x, int y, int width, int height, boolean hover);
  
  public abstract void drawWrappedText(Frame frame, String text, int textSize, float lineSpace, int rgb);
  
  // The names other item generations call, each routed to one drawing call above.
  
  /** An opaque colour from its parts, e.g. makeColor(0, 0, 0) is 0xff000000. */
  public static int makeColor(int r, int g, int b)
  {
    return 0xff000000 | (r << 16) | (g << 8) | b;
  }
  
  public void setFontSize(int size)
  {
    setTextSize(size);
  }
  
  public int getFontHeight()
  {
    return getTextSize();
  }
  
  public int getTextHeight()
  {
    return getTextSize();
  }
  
  public void setStyle(boolean bold, boolean italic)
  {
    setFontStyle(bold, italic);
  }
  
  public void setTextFlags(boolean bold, boolean italic)
  {
    setFontStyle(bold, italic);
  }
  
  public void setTextDecoration(boolean bold, boolean italic)
  {
    setFontStyle(bold, italic);
  }
  
  /**
   * setBold, setColorOverride and setAntiAlias are the one on/off flag that every item sets next
   * to the font style before drawing a label (off for buttons and panels, the link setting for
   * link text): the underline.
   */
  public void setBold(boolean underlined)
  {
    setUnderline(underlined);
  }
  
  public void setColorOverride(boolean underlined)
  {
    setUnderline(underlined);
  }
  
  public void setAntiAlias(boolean underlined)
  {
    setUnderline(underlined);
  }
  
  public void drawString(int x, int y, String text)
  {
    drawText(x, y, text);
  }
  
  public void drawText(Frame frame, String text, byte align)
  {
    drawAlignedText(frame, text, align);
  }
  
  public void drawText(Frame frame, String text, int textSize, float lineSpace, int rgb)
  {
    drawWrappedText(frame, text, textSize, lineSpace, rgb);
  }
  
  public void drawRect(Frame frame, boolean fill)
  {
    drawFrame(frame, fill);
  }
  
  public void fillRect(Frame frame, boolean fill)
  {
    drawFrame(frame, fill);
  }
  
  public void drawImage(int x, int y, ImageRef imageRef, float scale)
  {
    drawScaledImage(x, y, imageRef, scale);
  }
  
  public void drawCheckbox(int x, int y, boolean hover, boolean enabled)
  {
    drawCheckIcon(x, y, hover, enabled);
  }
  
  public void drawRadio(int x, int y, boolean hover, boolean enabled)
  {
    drawRadioIcon(x, y, hover, enabled);
  }
  
  /** A button background (style 1 pressed, 2 hovered). */
  public void fillRect(int x, int y, int width, int height, byte style)
  {
    drawButtonIcon(x, y, width, height, style);
  }
  
  /** A panel background (style 1 pressed, 2 hovered, else the "more" panel). */
  public void drawPanel(int x, int y, int width, int height, byte style)
  {
    drawMarkIcon(x, y, width, height, style);
  }
  
  /** A file-input button. */
  public void drawButton(int x, int y, int width, int height, boolean hover)
  {
    drawRadioBox(x, y, width, height, hover);
  }
  
  /** A text-input border. */
  public void drawRect(int x, int y, int width, int height, boolean hover)
  {
    drawCheckBox(x, y, width, height, hover);
  }
  
  /** A text-input border. */
  public void strokeRect(int x, int y, int width, int height, boolean hover)
  {
    drawCheckBox(x, y, width, height, hover);
  }
}
