/*
 * Lays out visible children in a single row or column, giving each a size and position from its
 * margins and then laying it out in turn. A row runs left to right, or right to left when
 * alignment is 3. A column stacks children from the top and sets its own height to the total.
 * Children whose width or height mode is -2 are stretched to fill the space.
 */
package com.tencent.mtt.ui.layout;

import java.util.Vector;

public class LinearLayout2 extends UiComponent
{
  public LinearLayout2()
  {
    this.children = new Vector();
  }

  @Override
  public void layoutChildren()
  {
    int i = 0;
    // laidOut is set even when there are no children, so an empty layout still counts as laid out.
    this.laidOut = true;
    if ((this.children == null) || (this.children.size() <= 0))
      return;
    if (this.orientation == 0)
    {
      // Right-aligned rows (alignment 3) are placed back from the right edge, all others grow from 0
      int i1 = this.alignment == 3 ? this.width : 0;
      // Children with width mode -2 get this computed width minus their side margins.
      int m = computeChildWidth();
      int n = this.children.size();
      for (; i < n; i++)
      {
        UiComponent localUiComponent2 = (UiComponent)this.children.get(i);
        if (localUiComponent2.isVisible())
        {
          if (localUiComponent2.widthMode == -2)
            localUiComponent2.setWidth(m - localUiComponent2.marginLeft - localUiComponent2.marginRight);
          if (localUiComponent2.heightMode == -2)
            localUiComponent2.setHeight(this.height - localUiComponent2.marginTop - localUiComponent2.marginBottom);
          if (this.alignment == 3)
          {
            // autoCenter centres vertically only when the child has no top margin; otherwise
            // marginTop is its y.
            if ((localUiComponent2.autoCenter != 0) && (localUiComponent2.marginTop == 0))
              localUiComponent2.setPosition(i1 - localUiComponent2.getWidth() - localUiComponent2.marginRight, (this.height - localUiComponent2.getHeight()) / 2);
            else
              localUiComponent2.setPosition(i1 - localUiComponent2.getWidth() - localUiComponent2.marginRight, localUiComponent2.marginTop);
          }
          else if ((localUiComponent2.autoCenter != 0) && (localUiComponent2.marginTop == 0))
            localUiComponent2.setPosition(localUiComponent2.marginLeft + i1, (this.height - localUiComponent2.getHeight()) / 2);
          else
            localUiComponent2.setPosition(localUiComponent2.marginLeft + i1, localUiComponent2.marginTop);
          // The child is laid out before the running x moves, so the width it settles on is used.
          // Example: widths 50 and 30 with no margins land at x 0 and 50. With alignment 3 and
          // width 200 they land at 150 and 120.
          localUiComponent2.layoutChildren();
          if (this.alignment != 3)
            i1 += localUiComponent2.getWidth() + localUiComponent2.marginLeft + localUiComponent2.marginRight;
          else
            i1 -= localUiComponent2.getWidth() + localUiComponent2.marginLeft + localUiComponent2.marginRight;
        }
      }
    }
    else
    {
      int j = this.children.size();
      // Column height is rebuilt from zero as the sum of each visible child's top margin, height
      // and bottom margin.
      this.height = 0;
      while (i < j)
      {
        UiComponent localUiComponent1 = (UiComponent)this.children.get(i);
        if (localUiComponent1.isVisible())
        {
          this.height += localUiComponent1.marginTop;
          if (localUiComponent1.widthMode != -2)
          {
            // Alignment 2, a non-zero left margin or no autoCenter places the child at marginLeft.
            // Otherwise it is centred, or right-aligned under alignment 3.
            if ((this.alignment != 2) && (localUiComponent1.autoCenter != 0) && (localUiComponent1.marginLeft == 0))
            {
              if (this.alignment == 3)
                localUiComponent1.setPosition(this.width - localUiComponent1.marginRight - localUiComponent1.getWidth(), this.height);
              else
                localUiComponent1.setPosition((this.width - localUiComponent1.width) / 2, this.height);
            }
            else
              localUiComponent1.setPosition(localUiComponent1.marginLeft, this.height);
          }
          else
          {
            localUiComponent1.setPosition(localUiComponent1.marginLeft, this.height);
            // Width mode -2 children are stretched to the column width less their margins, keeping
            // their height.
            localUiComponent1.setSize(this.width - localUiComponent1.marginLeft - localUiComponent1.marginRight, localUiComponent1.height);
          }
          localUiComponent1.layoutChildren();
          this.height += localUiComponent1.getHeight() + localUiComponent1.marginBottom;
        }
        i++;
      }
    }
  }

  /**
   * Removes the rows, so the layout can be filled again.
   */
  public void stopScrolling()
  {
    if (this.children != null)
      this.children.clear();
  }

  /**
   * Unlike stopScrolling this also drops the list, so children is null afterwards and
   * layoutChildren returns early.
   */
  public void releaseChildren()
  {
    if (this.children != null)
    {
      this.children.clear();
      this.children = null;
    }
  }
}
