/*
 * A mutable integer rectangle, stored as a top-left InputEvent and a Size, used for layout,
 * hit-testing and clipping. Constructors and setFrom copy the coordinates into the frame's own
 * objects, so later changes to the source do not affect it. Right and bottom are derived as
 * left+width and top+height, and the containment tests include both edges.
 */
package com.tencent.mtt.graphics.model;

public class Frame
{
  public InputEvent position = new InputEvent(0, 0);
  public Size size = new Size(0, 0);
  
  public Frame() {}
  
  public Frame(InputEvent p, Size s)
  {
    this();
    position.x = p.x;
    position.y = p.y;
    size.width = s.width;
    size.height = s.height;
  }
  
  public Frame(int x, int y, int w, int h)
  {
    this();
    position.x = x;
    position.y = y;
    size.width = w;
    size.height = h;
  }
  
  public Frame(Frame f)
  {
    this();
    position.x = f.position.x;
    position.y = f.position.y;
    size.width = f.size.width;
    size.height = f.size.height;
  }
  
  public boolean containsPoint(InputEvent p)
  {
    boolean flag = false;
    if (p == null) {
      return false;
    }
    // Both edges are inclusive: a frame at x 10 with width 20 accepts x from 10 through 30.
    if ((p.x >= position.x) && (p.x <= position.x + size.width)) {
      if ((p.y >= position.y) && (p.y <= position.y + size.height)) {
        flag = true;
      }
    }
    return flag;
  }
  
  /**
   * Checks only the vertical span and ignores x.
   */
  public boolean containsY(InputEvent p)
  {
    boolean flag = false;
    if (p == null) {
      return false;
    }
    if ((p.y < position.y) || (p.y > position.y + size.height)) {
      flag = false;
    } else {
      flag = true;
    }
    return flag;
  }
  
  public void setFrom(Frame f)
  {
    position.x = f.position.x;
    position.y = f.position.y;
    size.width = f.size.width;
    size.height = f.size.height;
  }
  
  /**
   * Positive deltas shrink the frame on both sides, so (0,0,10,10) inflated by (2,3) becomes
   * (2,3,6,4); negative deltas grow it.
   */
  public void inflate(int dx, int dy)
  {
    position.x += dx;
    position.y += dy;
    size.width -= 2 * dx;
    size.height -= 2 * dy;
  }
  
  public void move(int dx, int dy)
  {
    position.x += dx;
    position.y += dy;
  }
  
  public int getRight()
  {
    return position.x + size.width;
  }
  
  public int getLeft()
  {
    return position.x;
  }
  
  public void setLeft(int left)
  {
    position.x = left;
  }
  
  public void shiftX(int dx)
  {
    position.x += dx;
  }
  
  public int getBottom()
  {
    return position.y + size.height;
  }
  
  public int getTop()
  {
    return position.y;
  }
  
  public void setTop(int top)
  {
    position.y = top;
  }
  
  public void shiftY(int dy)
  {
    position.y += dy;
  }
  
  public int getWidth()
  {
    return size.width;
  }
  
  public void setWidth(int width)
  {
    size.width = width;
  }
  
  public int getHeight()
  {
    return size.height;
  }
  
  public void growWidth(int w)
  {
    size.width += w;
  }
  
  public void setHeight(int height)
  {
    size.height = height;
  }
  
  /**
   * True when f's top lies within this frame's vertical span and f's bottom-right corner lies
   * inside this frame, or when this frame's top and bottom both lie within f's vertical span; x is
   * checked only for f's corner.
   */
  public boolean intersects(Frame f)
  {
    boolean flag = false;
    if (f == null) {
      return false;
    }
    if ((containsY(f.position)) && (containsPoint(new InputEvent(f.getRight(), f.getBottom())))) {
      flag = true;
    } else if ((f.containsY(position)) && (f.containsY(new InputEvent(getRight(), getBottom())))) {
      flag = true;
    }
    return flag;
  }
  
  @Override
  public boolean equals(Object o)
  {
    Frame f = (Frame)o;
    if ((f.position.equals(position)) && (f.size.equals(size))) {
      return true;
    }
    return false;
  }
  
  @Override
  public int hashCode()
  {
    // Folds x, y, width and height together with multiplier 31: (1,2,3,4) hashes to
    // ((1*31+2)*31+3)*31+4 = 31810.
    int h = position.x;
    h = 31 * h + position.y;
    h = 31 * h + size.width;
    h = 31 * h + size.height;
    return h;
  }
  
  @Override
  public String toString()
  {
    String str = "X = " + getLeft();
    str += " Y = " + getTop();
    str += " W = " + getWidth();
    str += " H = " + getHeight();
    return str;
  }
}
