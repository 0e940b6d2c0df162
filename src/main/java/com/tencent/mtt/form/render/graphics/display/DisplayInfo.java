package com.tencent.mtt.form.render.graphics.display;

import com.tencent.mtt.graphics.android.AndroidTextMeasurer;

/**
 * Screen facts the page layout asks for; the screen size itself is kept by AndroidTextMeasurer.
 */
public class DisplayInfo
{
  public static boolean isQvgaScreen()
  {
    return AndroidTextMeasurer.isQvgaScreen();
  }
}
