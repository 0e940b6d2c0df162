package com.tencent.mtt.graphics.model;

/**
 * A width and a height, as held by a Frame.
 */
public class Size
{
  public int width;
  public int height;
  
  public Size() {}
  
  public Size(int w, int h)
  {
    width = w;
    height = h;
  }
  
  @Override
  public boolean equals(Object o)
  {
    if (!(o instanceof Size)) {
      return false;
    }
    return (width == ((Size)o).width) && (height == ((Size)o).height);
  }
  
  @Override
  public int hashCode()
  {
    return 31 * width + height;
  }
}
