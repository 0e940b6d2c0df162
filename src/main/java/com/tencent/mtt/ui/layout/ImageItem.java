/*
 * Draws one image in a pressable item. The image is a Drawable picked by checked, pressed and
 * disabled state or, when no drawable is set, a Bitmap. Layout fills an unset width or height from
 * the drawable's intrinsic size or the bitmap's size before the usual child layout. Each
 * background draw then centres the chosen image in the item.
 */
package com.tencent.mtt.ui.layout;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.tencent.mtt.ui.animation.CanvasUtils;

public class ImageItem extends PressableItem
{
  private Bitmap bitmap = null;
  private Drawable drawable;
  private Drawable pressedDrawable2;
  private int pressOffset = 0;
  private Drawable selectedDrawable;
  private Drawable disabledDrawable2;

  public void setBitmap(Bitmap paramBitmap)
  {
    // A different bitmap that is not yet recycled is recycled when replaced, so it must not be
    // drawn elsewhere after this call.
    if ((this.bitmap != null) && (this.bitmap != paramBitmap) && (!this.bitmap.isRecycled()))
    {
      this.bitmap.recycle();
      this.bitmap = null;
    }
    this.bitmap = paramBitmap;
  }

  public void setDrawable(Drawable paramDrawable)
  {
    this.drawable = paramDrawable;
    // paramDrawable must be non-null when width and height are both -1, because its intrinsic size
    // is read.
    if ((this.width == -1) && (this.height == -1))
      setSize(this.drawable.getIntrinsicWidth(), this.drawable.getIntrinsicHeight());
  }

  public void setPressedDrawable2(Drawable paramDrawable)
  {
    this.pressedDrawable2 = paramDrawable;
  }

  public void setDisabledDrawable(Drawable paramDrawable)
  {
    this.disabledDrawable2 = paramDrawable;
  }

  @Override
  public void setAlpha(int paramInt)
  {
    super.setAlpha(paramInt);
    // Alpha is pushed into every state drawable, so switching state keeps the same transparency.
    if (this.drawable != null)
      this.drawable.setAlpha(paramInt);
    if (this.pressedDrawable2 != null)
      this.pressedDrawable2.setAlpha(paramInt);
    if (this.selectedDrawable != null)
      this.selectedDrawable.setAlpha(paramInt);
    if (this.disabledDrawable2 != null)
      this.disabledDrawable2.setAlpha(paramInt);
  }

  @Override
  public void layoutChildren()
  {
    // A dimension is filled only when both it and its mode are -1. The drawable takes priority
    // over the bitmap.
    if ((this.width == -1) && (this.widthMode == -1))
    {
      if (this.drawable != null)
        this.width = this.drawable.getIntrinsicWidth();
      else if (this.bitmap != null)
        this.width = this.bitmap.getWidth();
    }
    if ((this.height == -1) && (this.heightMode == -1))
    {
      if (this.drawable != null)
        this.height = this.drawable.getIntrinsicHeight();
      else if (this.bitmap != null)
        this.height = this.bitmap.getHeight();
    }
    super.layoutChildren();
  }

  @Override
  protected void drawBackground(Canvas paramCanvas, Paint paramPaint, int paramInt1, int paramInt2)
  {
    super.drawBackground(paramCanvas, paramPaint, paramInt1, paramInt2);
    drawImage(paramCanvas, paramPaint, paramInt1, paramInt2);
  }

  private void drawImage(Canvas paramCanvas, Paint paramPaint, int paramInt1, int paramInt2)
  {
    Drawable localDrawable = this.drawable;
    if ((this.checked) && (this.selectedDrawable != null))
      localDrawable = this.selectedDrawable;
    int i = 0;
    if (this.pressed)
    {
      localDrawable = this.pressedDrawable2 != null ? this.pressedDrawable2 : localDrawable;
      i = this.pressOffset;
    }
    // Disabled overrides pressed and also drops the press offset.
    if (!this.touchable)
    {
      localDrawable = this.disabledDrawable2 != null ? this.disabledDrawable2 : localDrawable;
      i = 0;
    }
    if (localDrawable != null)
    {
      // Drawables are drawn at their intrinsic size, centred in the item, and the press offset
      // moves them down only.
      localDrawable.setBounds(0, 0, localDrawable.getIntrinsicWidth(), localDrawable.getIntrinsicHeight());
      paramCanvas.save();
      paramCanvas.translate((this.width - localDrawable.getIntrinsicWidth()) / 2 + paramInt1, i + (this.paddingTop + paramInt2 + (this.height - localDrawable.getIntrinsicHeight()) / 2));
      localDrawable.draw(paramCanvas);
      paramCanvas.restore();
    }
    else if (this.bitmap != null)
    {
      // A bitmap that fits is drawn centred at its own size. Example: a 60x40 bitmap in a 100x100
      // item lands at (20, 30). A bitmap larger in either dimension is scaled into the whole item
      // rectangle.
      if ((this.bitmap.getWidth() <= this.width) && (this.bitmap.getHeight() <= this.height))
      {
        CanvasUtils.drawBitmap(paramCanvas, paramPaint, (this.width - this.bitmap.getWidth()) / 2 + paramInt1, (this.height - this.bitmap.getHeight()) / 2 + paramInt2, this.bitmap);
        return;
      }
      CanvasUtils.drawBitmap(paramCanvas, paramPaint, null, new Rect(paramInt1, paramInt2, paramInt1 + this.width, paramInt2 + this.height), this.bitmap);
    }
  }
}
