/*
 * Drives a progress strip whose fill is the level of layer 0 of a view's LayerDrawable background.
 * setState(0) starts a loading phase: a background MttProgressBarThread raises progress from 10
 * toward 30 and posts message 50 on each step. Values above 30 passed to setProgressValue stop
 * that thread and set the level directly. Reaching 100, or calling setState(1), posts message 100
 * to ProgressBarHandler. The progress field is shared between the UI thread and the helper thread
 * and is written under a lock on this instance. setWindow must be called before bindProgressView.
 */
package com.tencent.mtt.ui;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.ui.window.BrowserWindow.IFullScreenListener;
import com.tencent.mtt.ui.window.MttWindow;

public class MttProgressBar implements IFullScreenListener{
    
    private MttWindow window;
    private View progressView;
    /**
     * 0 means setProgressValue applies incoming values; 1 means they are ignored.
     */
    private byte state = -1;
    Drawable progressDrawable;
    
    public MttProgressBar(){  
        state = 1;
        init();
        progress = 0;
    }
    
    public void bindProgressView(View view)
    {
        progressView = view;
        progressView.setVisibility(View.GONE);
        // The background must be a LayerDrawable; its first layer is the one whose level shows
        // progress.
        progressDrawable = ((LayerDrawable)view.getBackground()).getDrawable(0);
        if(progressDrawable != null)
        {
            Rect rect = progressDrawable.getBounds();
            rect.left = 0;
            // window must already be set; the layer's bounds are stretched to the screen width.
            rect.right = window.getScreenWidth();
            progressDrawable.setBounds(rect);
            progressDrawable.setLevel(1);
        }
    }
    
    public void setWindow(MttWindow _window) {
        window = _window;
    }
    
    public void setState(byte _state) {
        switch(_state)
        {
        case 0:
            startThread();
            break;
        case 1:
            startAnimation();
            break;
        }
    }
    
    private void startThread()
    {
        // Calling this again while state is 0 does nothing, and the helper thread starts only
        // while progress is still 0.
        if(state !=0 ){
            state = 0;
            if(progress==0)
            {
                if(progressThread == null)
                {
                    Log.i("MttProgressBar", "new  progressBarThread");
                    progressThread = new MttProgressBar.MttProgressBarThread(this);
                }
                if(progressThread!=null && (!progressThread.isAlive())) {
                    progressThread.start();
                }
            }
        }
    }
    
    private void startAnimation()
    {
        state = 1;
        // Fills the bar to 100%, which is level 10000, before posting message 100 after 10 ms.
        setProgressPercent(100);
        handler.sendEmptyMessageDelayed(100,10);
    }
    
    public void markStopped() {
        state = 0;
    }
    
    public void markRunning() {
        state = 1;
    }
    
    public void onPrepare(){
        
    }
    
    Handler handler = new ProgressBarHandler(this);
    
    public void setProgressPercent(int progress)
    {
         if(progressDrawable != null)
         {
             // Drawable levels run from 0 to 10000, so a percent times 100 fits that range: 45
             // becomes 4500.
             progressDrawable.setLevel(progress*100);
         }
    }
    
    public void setViewVisibility(int visibility)
    {
        if(progressView != null)
        {
            progressView.setVisibility(visibility);
        }
    }
    
    int progress;
    MttProgressBar.MttProgressBarThread progressThread;
    
    public void setProgressValue(int progress) {
        if(state == 0)
        {
            if(progressDrawable==null) return;
            // Values up to 30 are left to the helper thread. The first higher value stops the
            // thread, and from then on the real value sets the level; for example, 45 gives level
            // 4500.
            if(progress>30)
            {
                if(progressThread != null)
                {
                    progressThread.requestStop();
                    progressThread = null;
                    Log.i("MttProgressBar", "kill  progressBarThread");
                }
                synchronized (this) { this.progress = progress; }
                progressDrawable.setLevel(progress*100);
            }
            // Every call with a value of 100 or more posts message 100 after 10 ms.
            if(progress>=100)
            {
                handler.sendEmptyMessageDelayed(100,10);
            }
        }
    }
    
    
    public void reset(){
        // Removes any pending messages 100 and 50 from an earlier load before the bar is shown
        // again.
        handler.removeMessages(100);
        handler.removeMessages(50);
        setViewVisibility(View.VISIBLE);

    }

    public void onFullScreenChanged(boolean isFullScreen)
    {
        // Leaving full screen keeps a state of 0 as 0 and turns any other value into 1.
        if(!isFullScreen) {
          if (state == 0)
              markStopped();
          else
              markRunning();
        }
    }
    
    public void onThemeChanged(int theme) {
        init();
    }
    
    public void applyTheme() {
        onThemeChanged(AppEngine.getInstance().getSettings().getThemeId());
    }

    public void init() {

    }

    public static class MttProgressBarThread extends Thread
    {
        final MttProgressBar owner;
        private int step = 1;
        private int intervalMs = 200;
        /**
         * volatile so that a request made on another thread is seen by the loop in run.
         */
        private volatile boolean stopRequested;

        public MttProgressBarThread(MttProgressBar _owner)
        {
            super();
            owner = _owner;
            // Starting at 10 means startThread's progress == 0 check fails for this bar until
            // progress is set back to 0.
            owner.progress = 10;
            stopRequested = false;
        }

        public void requestStop()
        {
            stopRequested = true;
        }

        public void kill()
        {
            requestStop();
        }

        @Override
        public void run() {
            super.run();
            while(true) {
                if (stopRequested) {
                    break;
                }
                if(owner.progress<30) {
                    synchronized (owner) {
                        // A step that already holds the lock finishes before setProgressValue's
                        // synchronized write, so the real value is not overwritten by a later +=
                        // step.
                        if(stopRequested) break;
                        owner.handler.sendEmptyMessage(50);
                        owner.progress+=step;
                    }
                    try {
                        // At 1 step every 200 ms, climbing from 10 to 30 takes about 4 seconds.
                        Thread.sleep(intervalMs);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
