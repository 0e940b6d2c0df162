/*
 * Implements the Canvas2 drawing operations on an Android Canvas by turning Frame rectangles into
 * Android Rects. Text, lines, rectangles and bitmaps are all drawn with one shared, mutable Paint,
 * while drawWrappedText builds its own TextPaint. Because the paint is reused, its color, style,
 * anti-aliasing and filtering carry over from one call to the next unless a method resets them.
 * Widget backgrounds and icons come from static bitmaps and drawables on ThemeManager. save and
 * restore forward to the canvas stack, so a clipRect call must sit between them for its clip to be
 * undone.
 */
package com.tencent.mtt.graphics.android;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.tencent.mtt.file.storage.DeviceConfig;
import com.tencent.mtt.pagecontrol.ThemeManager;
import com.tencent.mtt.graphics.model.Frame;
import com.tencent.mtt.graphics.model.ImageRef;
import com.tencent.mtt.graphics.model.render.Canvas2;

public class AndroidCanvasPainter extends Canvas2
{
  public Canvas canvas;
  /**
   * State left on this paint by one call carries into the next; for example, after
   * applyDefaultPaint runs in theme mode 2 the alpha stays at 128 until setColor is called again.
   */
  public Paint paint;
  
  public AndroidCanvasPainter(Canvas c)
  {
    canvas = c;
    paint = new Paint();
  }
  
  // 设置画笔颜色
  @Override
  public void setColor(int rgb)
  {
    // OR-ing in 0xff000000 forces full opacity and drops any alpha in rgb, so 0x80336699 becomes
    // 0xff336699; it also undoes the 128 alpha left by applyDefaultPaint.
    paint.setColor(0xff000000 | rgb);
  }
  
  // 设置画笔的字体大小
  @Override
  public void setTextSize(int size)
  {
    paint.setTextSize(size);
  }
  
  // 画一条直线
  @Override
  public void drawLine(int x1, int y1, int x2, int y2, byte style)
  {
    paint.setStyle(Paint.Style.STROKE);
    canvas.drawLine(x1, y1, x2, y2, paint);
  }
  
  // 画一段文字
  @Override
  public void drawText(int x, int y, String text)
  {
    // Anti-aliasing is turned on only for this text and turned off again afterwards, so later
    // lines, frames and bitmaps are drawn without it.
    paint.setAntiAlias(true);
    paint.setTextAlign(Paint.Align.LEFT);
    paint.setStyle(Paint.Style.FILL);
    // Worked example: with text size 14 and a descent of 3, text whose top is at y=20 gets its
    // baseline at 20 + 14 - 3 + 2 = 33.
    Paint.FontMetricsInt fontmetrics = paint.getFontMetricsInt();
    // y 为文字顶部, 换算成基线位置
    canvas.drawText(text, x, y + paint.getTextSize() - fontmetrics.descent + 2.0f, paint);
    paint.setAntiAlias(false);
  }
  
  // 设置字体粗体及斜体
  @Override
  public void setFontStyle(boolean bold, boolean italic)
  {
    // When DeviceConfig.disableFakeBold is set, the fake-bold flag is left untouched and keeps
    // whatever value it already had.
    if (!DeviceConfig.disableFakeBold)
    {
      paint.setFakeBoldText(bold);
    }
    if (italic)
    {
      // A negative horizontal skew slants glyphs to imitate italics; resetting the skew to 0 keeps
      // an earlier italic call from leaking into later text.
      paint.setTextSkewX(-0.25f);
    }
    else
    {
      paint.setTextSkewX(0);
    }
  }
  
  // 设置是否带下划线
  @Override
  public void setUnderline(boolean underlined)
  {
    paint.setUnderlineText(underlined);
  }
  
  /**
   * Fills or outlines the frame without anti-aliasing; the Rect's right and bottom are computed as
   * left+width and top+height.
   */
  @Override
  public void drawFrame(Frame frame, boolean fill)
  {
    paint.setAntiAlias(false);
    if (fill)
    {
      paint.setStyle(Paint.Style.FILL);
    }
    else
    {
      paint.setStyle(Paint.Style.STROKE);
    }
    canvas.drawRect(new Rect(frame.getLeft(), frame.getTop(), frame.getLeft() + frame.getWidth(), frame.getTop() + frame.getHeight()), paint);
  }
  
  // 获取字符的高度
  @Override
  public int getTextSize()
  {
    // drawAlignedText uses this truncated size as the line height when it centers text vertically.
    return (int)paint.getTextSize();
  }
  
  /**
   * Centers a single line of text vertically in the frame and places it horizontally: align 1
   * centers it, align 2 right-aligns it, and any other value keeps it at the left edge.
   */
  @Override
  public void drawAlignedText(Frame frame, String text, byte align)
  {
    if ((frame == null) || (text == null)) {
      return;
    }
    int textHeight = getTextSize();
    
    // Subtraction binds tighter than >>, so this adds half the free space: top 10, height 30 and
    // size 14 give y = 10 + 8 = 18.
    int y = frame.getTop() + (frame.getHeight() - textHeight >> 1);
    
    int x = frame.getLeft();
    int width = (int)paint.measureText(text);
    switch (align)
    {
    case 1: 
      // For example, frame width 100 and text width 40 shift x by 30; text wider than the frame
      // gives a negative shift.
      x += (frame.getWidth() - width >> 1);
      break;
    case 2: 
      x += frame.getWidth() - width;
      break;
    }
    // The clip keeps overflowing text inside the frame, and the restore after drawText removes it
    // again.
    canvas.save();
    canvas.clipRect(frame.getLeft(), frame.getTop(), frame.getRight(), frame.getBottom());
    
    drawText(x, y, text);
    
    canvas.restore();
  }
  
  /**
   * Draws the whole bitmap (the source rect is null) scaled from (x, y); a scale of 0.5 on a
   * 200x100 image gives a 100x50 destination. Filtering is switched on in the shared paint and
   * stays on afterwards.
   */
  @Override
  public void drawScaledImage(int x, int y, ImageRef imageRef, float scale)
  {
    if ((imageRef == null) || (imageRef.getBitmap() == null)) {
      return;
    }
    applyDefaultPaint();
    paint.setFilterBitmap(true);
    canvas.drawBitmap(imageRef.getBitmap(), null, new Rect(x, y, (int)(imageRef.getWidth() * scale) + x, (int)(imageRef.getHeight() * scale) + y), paint);
  }
  
  /**
   * Stretches the whole bitmap to the frame's width and height but places it at (x, y) rather than
   * at the frame's own position.
   */
  @Override
  public void drawImageInFrame(int x, int y, ImageRef imageRef, Frame frame)
  {
    if ((imageRef == null) || (imageRef.getBitmap() == null)) {
      return;
    }
    // getBitmap reloads a recycled bitmap, yet the result is checked again before drawing; any
    // exception while drawing is printed and swallowed, so painting continues.
    try
    {
      applyDefaultPaint();
      paint.setFilterBitmap(true);
      if (!imageRef.getBitmap().isRecycled()) {
        canvas.drawBitmap(imageRef.getBitmap(), null, new Rect(x, y, frame.getWidth() + x, frame.getHeight() + y), paint);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  // 恢复
  @Override
  public void restore()
  {
    canvas.restore();
  }
  
  // 保存
  @Override
  public void save()
  {
    canvas.save();
  }
  
  // 设置裁剪区
  @Override
  public void clipRect(Frame frame)
  {
    // Intersects the current clip with the frame; the clip lasts until the restore that matches an
    // earlier save.
    canvas.clipRect(new Rect(frame.getLeft(), frame.getTop(), frame.getLeft() + frame.getWidth(), frame.getTop() + frame.getHeight()));
  }
  
  /**
   * Draws the checkbox bitmap at (x, y) and, when hover is true, draws the raw bitmap over it with
   * the same paint.
   */
  @Override
  public void drawCheckIcon(int x, int y, boolean hover, boolean enabled)
  {
    applyDefaultPaint();
    
    canvas.drawBitmap(ThemeManager.checkboxBitmap, x, y, paint);
    if (hover) {
      canvas.drawBitmap(ThemeManager.checkboxRawBitmap, x, y, paint);
    }
  }
  
  /**
   * Uses the same layering as drawCheckIcon, with the radio bitmaps.
   */
  @Override
  public void drawRadioIcon(int x, int y, boolean hover, boolean enabled)
  {
    applyDefaultPaint();
    canvas.drawBitmap(ThemeManager.radioBitmap, x, y, paint);
    if (hover) {
      canvas.drawBitmap(ThemeManager.radioRawBitmap, x, y, paint);
    }
  }
  
  /**
   * Style 1 picks the pressed drawable, 2 the hover drawable and any other value the normal one,
   * each stretched to the rectangle. applyDefaultPaint only changes the shared paint, which
   * Drawable.draw is not given.
   */
  @Override
  public void drawButtonIcon(int x, int y, int width, int height, byte style)
  {
    applyDefaultPaint();
    Rect r = new Rect(x, y, x + width, y + height);
    switch (style)
    {
    case 1: 
      ThemeManager.buttonDownDrawable.setBounds(r);
      ThemeManager.buttonDownDrawable.draw(canvas);
      break;
    case 2: 
      ThemeManager.buttonHoverDrawable.setBounds(r);
      ThemeManager.buttonHoverDrawable.draw(canvas);
      break;
    default: 
      ThemeManager.buttonUpDrawable.setBounds(r);
      ThemeManager.buttonUpDrawable.draw(canvas);
    }
  }
  
  /**
   * Styles 1 and 2 both use the hover drawable; any other style uses the plain select drawable.
   */
  @Override
  public void drawBoxIcon(int x, int y, int width, int height, byte style)
  {
    applyDefaultPaint();
    Rect r = new Rect(x, y, x + width, y + height);
    switch (style)
    {
    case 1: 
    case 2: 
      ThemeManager.selectHoverDrawable.setBounds(r);
      ThemeManager.selectHoverDrawable.draw(canvas);
      break;
    default: 
      ThemeManager.selectDrawable.setBounds(r);
      ThemeManager.selectDrawable.draw(canvas);
    }
  }
  
  /**
   * Picks the hover or normal input background by the hover flag and stretches it to the
   * rectangle.
   */
  @Override
  public void drawCheckBox(int x, int y, int width, int height, boolean hover)
  {
    applyDefaultPaint();
    Rect r = new Rect(x, y, x + width, y + height);
    if (hover)
    {
      ThemeManager.inputBgHoverDrawable.setBounds(r);
      ThemeManager.inputBgHoverDrawable.draw(canvas);
    }
    else
    {
      ThemeManager.inputBgDrawable.setBounds(r);
      ThemeManager.inputBgDrawable.draw(canvas);
    }
  }
  
  /**
   * Picks the hover or normal file drawable by the hover flag and stretches it to the rectangle.
   */
  @Override
  public void drawRadioBox(int x, int y, int width, int height, boolean hover)
  {
    applyDefaultPaint();
    Rect r = new Rect(x, y, x + width, y + height);
    if (hover)
    {
      ThemeManager.fileHoverDrawable.setBounds(r);
      ThemeManager.fileHoverDrawable.draw(canvas);
    }
    else
    {
      ThemeManager.fileDrawable.setBounds(r);
      ThemeManager.fileDrawable.draw(canvas);
    }
  }
  
  /**
   * Styles 1 and 2 use the same pressed and hover drawables as drawButtonIcon; only the default
   * case differs, using the more-background drawable.
   */
  @Override
  public void drawMarkIcon(int x, int y, int width, int height, byte style)
  {
    applyDefaultPaint();
    Rect r = new Rect(x, y, x + width, y + height);
    switch (style)
    {
    case 1: 
      ThemeManager.buttonDownDrawable.setBounds(r);
      ThemeManager.buttonDownDrawable.draw(canvas);
      break;
    case 2: 
      ThemeManager.buttonHoverDrawable.setBounds(r);
      ThemeManager.buttonHoverDrawable.draw(canvas);
      break;
    default: 
      ThemeManager.moreBackgroundDrawable.setBounds(r);
      ThemeManager.moreBackgroundDrawable.draw(canvas);
    }
  }
  
  /**
   * Wraps the text to the frame width with StaticLayout and a fresh TextPaint, so the shared
   * paint's color, size and style are neither used nor changed. lineSpace is the line-spacing
   * multiplier, with no extra spacing added.
   */
  @Override
  public void drawWrappedText(Frame frame, String text, int textSize, float lineSpace, int rgb)
  {
    if ((frame == null) || (text == null)) {
      return;
    }
    Paint textPaint = new TextPaint();
    ((TextPaint)textPaint).setTextSize(textSize);
    textPaint.setAntiAlias(true);
    textPaint.setColor(0xff000000 | rgb);
    
    StaticLayout layout = new StaticLayout(text, (TextPaint)textPaint, frame.getWidth(), Layout.Alignment.ALIGN_NORMAL, lineSpace, 0.0F, false);
    canvas.save();
    // Translating first lets the layout draw at (0, 0) and the clip be given in frame-local
    // coordinates; restore undoes both, and text taller than the frame is cut off.
    canvas.translate(frame.getLeft(), frame.getTop());
    canvas.clipRect(new Rect(0, 0, frame.getWidth(), frame.getHeight()));
    
    layout.draw(canvas);
    canvas.restore();
  }
  
  // 主题模式为 2 时以半透明方式绘制图片
  private void applyDefaultPaint()
  {
    // Color 0 followed by alpha 128 leaves a half-opaque paint, and Canvas.drawBitmap applies that
    // alpha to the bitmap; in any other mode the paint is left as it is.
    if (ThemeManager.themeMode == 2)
    {
      paint.setColor(0);
      paint.setAlpha(128);
      paint.setFilterBitmap(true);
    }
  }
}
