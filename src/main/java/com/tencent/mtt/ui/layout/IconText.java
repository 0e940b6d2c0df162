/*
 * Draws an optional icon followed by optional text inside a pressable item, laid out in a row when
 * orientation is 0 and in a column otherwise. Setters store the icon, text, colours, sizes and
 * gravity. Each background draw first recomputes where the icon-plus-text block starts, then draws
 * the icon and hands the position just past it to the text. Pressed, checked and disabled states
 * swap in other drawables, text sizes and colours when those are set.
 */
package com.tencent.mtt.ui.layout;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.graphics.model.render.TextMeasurer;
import com.tencent.mtt.graphics.android.AndroidTextMeasurer;
import com.tencent.mtt.ui.animation.CanvasUtils;

public class IconText extends PressableItem
{
  private int textColor = -16777216;
  /**
   * -100 means no pressed or selected colour is set, so drawText keeps textColor.
   */
  private int pressedTextColor = -100;
  private int textSize;
  private int selectedTextColor = -100;
  /**
   * -1 means no pressed or selected size is set, so the plain textSize is used.
   */
  private int pressedTextSize = -1;
  private int selectedTextSize = -1;
  private int iconPressOffset = 0;
  private int textOffset = 0;
  /**
   * Block placement. In a row, 4 centres, 2 starts after leftEdge plus space, and 3 starts at
   * width minus rightEdge. In a column, 4 centres, 0 uses fixedOffset, and 1 uses height minus
   * bottomEdge.
   */
  private byte gravity = 4;
  private int leftEdge = 0;
  private int fixedOffset = 0;
  private int rightEdge = 0;
  private int bottomEdge = 0;
  /**
   * Start of the icon-plus-text block along the orientation axis, recomputed before every draw.
   */
  private int contentX;
  private int textWidth;
  /**
   * Explicit icon size. When either value is not positive, drawIcon replaces both with the chosen
   * drawable's intrinsic size.
   */
  private int iconWidth = 0;
  private int iconHeight = 0;
  private boolean bold = false;
  private boolean shadow = false;
  private Drawable drawable;
  private Drawable pressedDrawable3;
  private Drawable selectedDrawable;
  private Drawable disabledDrawable3;
  private String text;
  /**
   * Gap between icon and text, also used as the inset for gravity 2.
   */
  private int space;

  /**
   * Both defaults come from dimension resources converted to pixels, so they follow screen
   * density.
   */
  public IconText()
  {
    setTextSize(AppEngine.getInstance().getResources().getDimensionPixelSize(R.dimen.textsize_14));
    this.space = AppEngine.getInstance().getResources().getDimensionPixelSize(R.dimen.appcenter_tab_space);
  }

  public void setBold(boolean paramBoolean)
  {
    this.bold = paramBoolean;
  }

  public void setShadow(boolean paramBoolean)
  {
    this.shadow = paramBoolean;
  }

  public void setGravity(byte paramByte)
  {
    this.gravity = paramByte;
  }

  public void setIcon(Drawable paramDrawable, int paramInt1, int paramInt2)
  {
    this.drawable = paramDrawable;
    // The size arguments are kept only for a non-null drawable. The item takes the drawable's
    // intrinsic size only while width and height are both still -1.
    if (this.drawable != null)
    {
      this.iconWidth = paramInt1;
      this.iconHeight = paramInt2;
      if ((this.width == -1) && (this.height == -1))
        setSize(this.drawable.getIntrinsicWidth(), this.drawable.getIntrinsicHeight());
    }
  }

  public void setText(String paramString)
  {
    this.text = paramString;
  }

  /** Sets the text color (the name the menu and folder items call). */
  public void scheduleLongPress(int paramInt)
  {
    setTextColor(paramInt);
  }

  public void setTextColor(int paramInt)
  {
    this.textColor = paramInt;
  }

  public void setPressedTextColor(int paramInt)
  {
    this.pressedTextColor = paramInt;
  }

  public void setTextSize(int paramInt)
  {
    this.textSize = paramInt;
  }

  public void setTextOffset(int paramInt)
  {
    this.textOffset = paramInt;
  }

  // Works out where the icon/text block starts along the layout orientation
  private void computeContentOffset()
  {
    // Pressed is applied after checked, so it wins when both hold. drawText and drawIcon use the
    // same precedence, so what is measured matches what is drawn.
    int i = this.textSize;
    if ((this.checked) && (this.selectedTextSize != -1))
      i = this.selectedTextSize;
    if ((this.pressed) && (this.pressedTextSize != -1))
      i = this.pressedTextSize;
    Drawable localDrawable = this.drawable;
    if ((this.checked) && (this.selectedDrawable != null))
      localDrawable = this.selectedDrawable;
    if ((this.pressed) && (this.pressedDrawable3 != null))
      localDrawable = this.pressedDrawable3;
    // A disabled drawable overrides every other state.
    if ((!this.touchable) && (this.disabledDrawable3 != null))
      localDrawable = this.disabledDrawable3;
    if (this.text != null)
    {
      // Text is measured at the state-specific size, so a larger pressed size shifts a centred
      // block.
      TextMeasurer localTextMeasurer = new AndroidTextMeasurer();
      localTextMeasurer.setTextSize(i);
      this.textWidth = localTextMeasurer.measureWidth(this.text);
    }
    // A gravity value not handled for the current orientation leaves contentX at its previous
    // value.
    if (this.orientation == 0)
    {
      if (this.gravity == 4)
      {
        int j = 0;
        if (localDrawable != null)
          j = ((this.iconWidth > 0) && (this.iconHeight > 0) ? this.iconWidth : localDrawable.getIntrinsicWidth()) + 0;
        if (this.text != null)
          j += this.textWidth;
        if ((localDrawable != null) && (this.text != null))
          j += this.space;
        // Example: width 200, icon 40, text 100 and space 10 give a 150-pixel block, so contentX
        // is (200 - 150) / 2 = 25.
        this.contentX = ((this.width - j) / 2);
      }
      else if (this.gravity == 2)
      {
        this.contentX = (this.leftEdge + this.space);
      }
      else if (this.gravity == 3)
      {
        this.contentX = (this.width - this.rightEdge);
      }
    }
    else if (this.gravity == 4)
    {
      int k = 0;
      if (localDrawable != null)
        k = 0 + ((this.iconWidth > 0) && (this.iconHeight > 0) ? this.iconHeight : localDrawable.getIntrinsicHeight());
      // In a column, the text adds its size in pixels as its height.
      if (this.text != null)
        k += i;
      if ((localDrawable != null) && (this.text != null))
        k += this.space;
      this.contentX = ((this.height - k) / 2);
    }
    else if (this.gravity == 0)
    {
      this.contentX = this.fixedOffset;
    }
    else if (this.gravity == 1)
    {
      this.contentX = (this.height - this.bottomEdge);
    }
  }

  @Override
  protected void drawBackground(Canvas paramCanvas, Paint paramPaint, int paramInt1, int paramInt2)
  {
    super.drawBackground(paramCanvas, paramPaint, paramInt1, paramInt2);
    // The offset must be recomputed here because it depends on the current pressed and checked
    // state.
    computeContentOffset();
    // drawIcon returns the position after the icon plus the gap, which becomes the text's start.
    // With no drawable it returns contentX unchanged.
    int i = drawIcon(paramCanvas, paramPaint, paramInt1 + this.paddingLeft, paramInt2 + this.paddingTop, this.contentX);
    drawText(paramCanvas, paramPaint, paramInt1 + this.paddingLeft, paramInt2 + this.paddingTop, i);
  }

  private int drawIcon(Canvas paramCanvas, Paint paramPaint, int paramInt1, int paramInt2, int paramInt3)
  {
    Drawable localDrawable = this.drawable;
    if ((this.checked) && (this.selectedDrawable != null))
      localDrawable = this.selectedDrawable;
    int i = 0;
    if (this.pressed)
    {
      localDrawable = this.pressedDrawable3 != null ? this.pressedDrawable3 : localDrawable;
      // The press offset shifts the icon only while pressed, and it is cleared again when the item
      // is not touchable.
      i = this.iconPressOffset;
    }
    if (!this.touchable)
    {
      localDrawable = this.disabledDrawable3 != null ? this.disabledDrawable3 : localDrawable;
      i = 0;
    }
    if (localDrawable != null)
    {
      // This stores the intrinsic size into iconWidth and iconHeight, so later
      // computeContentOffset calls see it as an explicit size.
      if ((this.iconWidth <= 0) || (this.iconHeight <= 0))
      {
        this.iconWidth = localDrawable.getIntrinsicWidth();
        this.iconHeight = localDrawable.getIntrinsicHeight();
      }
      localDrawable.setBounds(0, 0, this.iconWidth, this.iconHeight);
      if (this.orientation == 0)
      {
        paramCanvas.save();
        // In a row, the icon sits at the running offset and is centred within the item height.
        paramCanvas.translate(paramInt1 + paramInt3, i + (paramInt2 + (this.height - this.iconHeight) / 2));
        localDrawable.draw(paramCanvas);
        paramCanvas.restore();
        paramInt3 = paramInt3 + this.iconWidth + this.space;
      }
      else
      {
        paramCanvas.save();
        // In a column, the icon is centred across the width and placed at the running offset down
        // the item.
        paramCanvas.translate((this.width - this.iconWidth) / 2 + paramInt1, i + (paramInt2 + paramInt3));
        localDrawable.draw(paramCanvas);
        paramCanvas.restore();
        paramInt3 = paramInt3 + this.iconHeight + this.space;
      }
    }
    return paramInt3;
  }

  private void drawText(Canvas paramCanvas, Paint paramPaint, int paramInt1, int paramInt2, int paramInt3)
  {
    if (this.text != null)
    {
      int i = this.textColor;
      if ((this.checked) && (this.selectedTextColor != -100))
        i = this.selectedTextColor;
      if ((this.pressed) && (this.pressedTextColor != -100))
        i = this.pressedTextColor;
      int j = this.textSize;
      if ((this.checked) && (this.selectedTextSize != -1))
        j = this.selectedTextSize;
      if ((this.pressed) && (this.pressedTextSize != -1))
        j = this.pressedTextSize;
      int k = 0;
      // textOffset applies when any of the four drawables is set, even if the one chosen for the
      // current state is null.
      if ((this.drawable != null) || (this.pressedDrawable3 != null) || (this.selectedDrawable != null) || (this.disabledDrawable3 != null))
        k = 1;
      int i1;
      if (k != 0)
        i1 = this.textOffset;
      else
        i1 = 0;
      paramPaint.setColor(i);
      paramPaint.setTextSize(j);
      if (this.bold)
        paramPaint.setFakeBoldText(this.bold);
      if (this.shadow)
        paramPaint.setShadowLayer(2.0F, 1.0F, 1.0F, -1);
      // In a row, the text starts at the running offset and its y is (height - size) / 2 below the
      // padded top.
      if (this.orientation == 0)
        CanvasUtils.drawText(paramCanvas, paramPaint, paramInt1 + paramInt3 + i1, (this.height - j) / 2 + paramInt2, this.text);
      else
        CanvasUtils.drawText(paramCanvas, paramPaint, (this.width - this.textWidth) / 2 + paramInt1 + i1, paramInt2 + paramInt3, this.text);
      // Bold and shadow are cleared because the Paint comes from the caller and is reused
      // afterwards.
      paramPaint.setFakeBoldText(false);
      paramPaint.setShadowLayer(0.0F, 0.0F, 0.0F, -1);
    }
  }
}
