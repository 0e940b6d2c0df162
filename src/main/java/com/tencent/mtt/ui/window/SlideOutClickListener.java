/*
 * Brings the toolbar back when the collapsed control is clicked, doing nothing while the page is
 * loading. It shows the regular or full-screen toolbar depending on window mode. It hides the
 * expand button and float bar, shows the current toolbar and slides it up from below over 150 ms.
 */
package com.tencent.mtt.ui.window;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;

import com.tencent.mtt.engine.AppEngine;

class SlideOutClickListener implements View.OnClickListener {
	final BrowserWindow window;

  SlideOutClickListener(BrowserWindow window) {
    this.window = window;
  }

  @Override
  public void onClick(View view) {
    if (!window.isLoading()) {
      // windowMode 2 takes the full-screen toolbar path; every other mode uses the normal toolbar.
      if (window.windowMode != 2) {
        AppEngine.getInstance().showToolbar(true);
      } else {
        AppEngine.getInstance().showFullScreenToolbar(true);
      }

      window.expandedButton.setVisibility(View.GONE);
      window.floatBar.setVisibility(View.GONE);
      window.currentToolBar.setVisibility(View.VISIBLE);

      // Type 1 is Animation.RELATIVE_TO_SELF, so Y going from 1.0 to 0.0 starts one toolbar height
      // below its place and ends at rest.
      TranslateAnimation animation = new TranslateAnimation(
          1, 0.0f, 1, 0.0f, 1, 1.0f, 1, 0.0f);

      animation.setDuration(150L);
      animation.setInterpolator(new AccelerateDecelerateInterpolator());
      window.currentToolBar.startAnimation(animation);

      animation = new TranslateAnimation(
          1, 0.0f, 1, 0.0f, 1, -1.0f, 1, 0.0f);

      animation.setDuration(150L);
      animation.setInterpolator(new AccelerateDecelerateInterpolator());
      animation.setAnimationListener(window.animationListener);
    }
  }
}
