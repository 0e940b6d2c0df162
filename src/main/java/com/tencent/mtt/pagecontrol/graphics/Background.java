package com.tencent.mtt.pagecontrol.graphics;

/**
 * A colour as a style value reads it: an RGB colour, transparent (nothing painted), or the
 * default colour (the painter keeps its own).
 */
public class Background
{
  public int color;
  public boolean transparent;
  public boolean isDefault;
  
  public Background(int color, boolean transparent, boolean isDefault)
  {
    this.color = color;
    this.transparent = transparent;
    this.isDefault = isDefault;
  }
}
