/*
 * Drives splash start-up on the handler's looper. Message 0 initializes AppEngine with the
 * initializer's activity and start parameters, and messages 1 and 2 each mark one step done.
 */
package com.tencent.mtt.ui;

import android.os.Handler;
import android.os.Message;

import com.tencent.mtt.engine.AppEngine;

class SplashHandler extends Handler {

   final SplashInitializer initializer;

   SplashHandler( SplashInitializer initializer) {
      this.initializer = initializer;
   }

   @Override
   public void handleMessage( Message message) {
      switch(message.what) {
      case 0:
         AppEngine.getInstance().initialize(this.initializer.activity, this.initializer.startParams);
         break;
      case 1:
         // Proceeds once both steps have reported completion.
         this.initializer.stepOneDone = true;
         if(this.initializer.stepTwoDone) {
            this.initializer.proceed();
         }
         break;
      case 2:
         this.initializer.stepTwoDone = true;
         if(this.initializer.stepOneDone) {
            this.initializer.proceed();
         }
         break;
      default:
         break;
      }

   }
}
