/*
 * Renders text with hard line breaks, wrapping each line to the component width. setText splits
 * the string on newlines. Layout wraps each line into LineSpan pieces stored by line index.
 * Drawing walks the lines and their spans in order, stepping down once per span. Drawing uses only
 * the spans from the last layout, so text set afterwards is not wrapped until layout runs again.
 */
package com.tencent.mtt.ui.layout;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.file.storage.StringUtils;
import com.tencent.mtt.graphics.model.render.TextMeasurer;
import com.tencent.mtt.graphics.android.AndroidTextMeasurer;
import com.tencent.mtt.ui.animation.CanvasUtils;

import java.util.HashMap;
import java.util.Vector;

public class MultiLineText extends UiComponent
{
  private int leftInset;
  private int topInset;
  private int rightInset;
  /**
   * Extra gap between wrapped lines on top of the text size; half of it is also added to each
   * line's y.
   */
  private int lineHeight;
  /**
   * Maps a line index to the Vector of LineSpan pieces that line wraps into.
   */
  private HashMap lineSpans = new HashMap();
  private Vector lines = new Vector();
  private int textSize = AppEngine.getInstance().getResources().getDimensionPixelSize(R.dimen.textsize_14);
  private int textColor = -16777216;

  public void setTextSize(int paramInt)
  {
    this.textSize = paramInt;
  }

  public void setTextColor(int paramInt)
  {
    this.textColor = paramInt;
  }

  public void setText(String paramString)
  {
    // Text that StringUtils.isEmpty reports as empty leaves the previous lines in place.
    if (!StringUtils.isEmpty(paramString))
    {
      this.lines.clear();
      // split drops trailing empty strings, so trailing newlines add no lines.
      String[] arrayOfString = paramString.split("\n");
      int i = arrayOfString.length;
      for (int j = 0; j < i; j++)
      {
        String str = arrayOfString[j];
        this.lines.add(str);
      }
    }
  }

  @Override
  public void layoutChildren()
  {
    // Wrapping runs after the superclass layout so it uses the final width.
    super.layoutChildren();
    breakLines();
  }

  // Splits every line into spans that fit the available width
  private void breakLines()
  {
    this.lineSpans.clear();
    TextMeasurer localTextMeasurer = new AndroidTextMeasurer();
    localTextMeasurer.setTextSize(this.textSize);
    int i = this.width - this.leftInset - this.rightInset;
    for (int j = 0; j < this.lines.size(); j++)
    {
      float[] arrayOfFloat = new float[1];
      String str = (String)this.lines.get(j);
      short m;
      for (int k = 0; (str != null) && (k < str.length()); k += m)
      {
        // breakText gives how many characters of the remaining text fit, and the loop advances by
        // that count. Example: if 10 characters fit each time, a 25-character line gives spans
        // (0,10), (10,10) and (20,5).
        m = localTextMeasurer.breakText(str.substring(k), i, arrayOfFloat);
        // Zero means not even one character fits, so the rest of the line is dropped rather than
        // looping without progress.
        if (m == 0)
          break;
        addSpan(j, new LineSpan(this, k, m));
      }
    }
    int n = 0;
    for (int i1 = -1 + this.lineSpans.size(); i1 >= 0; i1--)
    {
      Vector localVector = (Vector)this.lineSpans.get(Integer.valueOf(i1));
      if (localVector != null)
        n += localVector.size();
    }
  }

  private void addSpan(int paramInt, LineSpan paramLineSpan)
  {
    // Null spans and out-of-range line indices are ignored. Each line's Vector is created on first
    // use.
    if ((paramLineSpan != null) && (paramInt >= 0) && (paramInt < this.lines.size()))
    {
      Integer localInteger = new Integer(paramInt);
      Vector localVector = (Vector)this.lineSpans.get(localInteger);
      if (localVector == null)
      {
        localVector = new Vector();
        this.lineSpans.put(localInteger, localVector);
      }
      localVector.add(paramLineSpan);
    }
  }

  @Override
  protected void drawBackground(Canvas paramCanvas, Paint paramPaint, int paramInt1, int paramInt2)
  {
    super.drawBackground(paramCanvas, paramPaint, paramInt1, paramInt2);
    int i = paramInt2 + this.topInset + this.paddingTop;
    int j = paramInt1 + this.leftInset + this.paddingLeft;
    paramPaint.setTextSize(this.textSize);
    paramPaint.setColor(this.textColor);
    paramPaint.setShadowLayer(2.0F, 1.0F, 1.0F, -1);
    int k = i;
    for (int m = 0; m < this.lines.size(); m++)
    {
      String str = (String)this.lines.get(m);
      // A line with no spans, such as an empty one, draws nothing and takes no vertical space.
      Vector localVector = (Vector)this.lineSpans.get(m);
      for (int n = 0; (localVector != null) && (n < localVector.size()); n++)
      {
        LineSpan localLineSpan = (LineSpan)localVector.get(n);
        CanvasUtils.drawText(paramCanvas, paramPaint, j, k + this.lineHeight / 2, str.substring(localLineSpan.start, localLineSpan.start + localLineSpan.length));
        // Each span moves y down by the text size plus lineHeight.
        k += this.lineHeight + this.textSize;
      }
    }
    // The shadow set above is cleared so the caller's Paint is left without one.
    paramPaint.setShadowLayer(0.0F, 0.0F, 0.0F, -1);
  }
}
