/*
 * Copies a WebSettingsManager's layout algorithm, image-loading flag and privacy flags onto one
 * WebSettings on every notification; the cast relies on it being registered only on a
 * WebSettingsManager, which attachObserver does.
 */
package com.tencent.mtt.engine.settings;

import android.webkit.WebSettings;

import java.util.Observable;
import java.util.Observer;

public class WebSettingsObserver implements Observer {
   private WebSettings webSettings;

   WebSettingsObserver(WebSettings webSettings) {
      this.webSettings = webSettings;
   }

   @Override
   public void update(Observable observable, Object data) {
      WebSettingsManager manager = (WebSettingsManager)observable;
      WebSettings settings = this.webSettings;
      settings.setLayoutAlgorithm(manager.layoutAlgorithm);
      settings.setLoadsImagesAutomatically(manager.loadImages);
      WebSettingsManager.applyPrivacy(settings, manager.incognitoBrowse);
   }
}
