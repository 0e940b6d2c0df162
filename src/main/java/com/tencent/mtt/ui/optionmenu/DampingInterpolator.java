package com.tencent.mtt.ui.optionmenu;

import android.util.DisplayMetrics;
import android.view.animation.Interpolator;

import com.tencent.mtt.engine.AppEngine;

/**
 * An interpolator that moves a fixed fraction of the remaining distance to 1
 * on each call.
 */

public class DampingInterpolator implements Interpolator {
  /**
   * Progress only grows toward 1 and is never reset, so each animation needs a fresh instance.
   */
  private float progress = 0.0f;

  private float factor = 0.3f;

  public DampingInterpolator() {
    initFactor();
  }

  public void initFactor() {
    DisplayMetrics metrics =
        AppEngine.getInstance().getContext().getApplicationContext().getResources()
            .getDisplayMetrics();
    // Screens with density 1.0 or less close the gap faster.
    if (metrics.density <= 1.0f) {
      factor = 0.6f;
    }
  }

  // The input is ignored; the result depends only on how often this is called.
  public float getInterpolation(float input) {
    // With factor 0.3: 0.3, 0.51, 0.657, ...; with 0.6: 0.6, 0.84, 0.936.
    progress += (1 - progress) * factor;

    if (progress > 1.0f) {
      progress = 1.0f;
    } else if (progress < 0.0f) {
      progress = 0.0f;
    }

    return progress;
  }
}
