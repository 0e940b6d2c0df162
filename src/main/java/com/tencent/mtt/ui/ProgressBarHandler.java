/*
 * Applies MttProgressBar updates on the handler's thread. Message 50 shows the current progress
 * and stops progressThread once progress reaches 30, and message 100 resets the bar and hides it.
 */
package com.tencent.mtt.ui;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class ProgressBarHandler extends Handler {

   final MttProgressBar progressBar;

   ProgressBarHandler(final MttProgressBar progressBar) {
      this.progressBar = progressBar;
   }

   @Override
   public void handleMessage( Message message) {
      switch(message.what) {
         case 50: {
            Log.i("MttProgressBar", " " + this.progressBar.progress);
            if(this.progressBar.progress >= 30 && this.progressBar.progressThread != null) {
               this.progressBar.progressThread.kill();
               this.progressBar.progressThread =null;
               Log.i("MttProgressBar", "kill  progressBarThread");
            }
            // Drawable levels run from 0 to 10000, so progress 0 to 100 covers the whole range;
            // for example, progress 45 gives level 4500.
            this.progressBar.progressDrawable.setLevel(100 * this.progressBar.progress);
            break;
         }
         case 100: {
            if(this.progressBar.progressDrawable != null) {
               this.progressBar.progressDrawable.setLevel(0);
            }

            // 8 equals View.GONE, and progress returns to 0 for the next load.
            this.progressBar.setViewVisibility(8);
            this.progressBar.progress = 0;
            break;
         }
         default:
            break;
      }
   }
}
