/*
 * On click, cancels pending settings changes through the settings controller; it is the
 * counterpart of the apply call in ApplyClickListener.
 */
package com.tencent.mtt.engine.settings;

import android.view.View;

import com.tencent.mtt.engine.AppEngine;

class OwnerClickListener implements View.OnClickListener {
   final SettingView settingView;

   OwnerClickListener(SettingView settingView) {
      this.settingView = settingView;
   }

   @Override
   public void onClick(View view) {
      AppEngine.getInstance().getSettingsController().cancel();
   }
}
