/*
 * Simulates page-load progress for a WebViewCallback. start sets the value to 30 and queues
 * message 1 on a ProgressHandler. advance adds 3 per step, reports each value and queues the next
 * step 350 ms later, until the value would pass maxProgress. finish moves past the cap toward 100
 * and marks the run done. reset cancels queued steps and returns to idle.
 */
package com.tencent.mtt.engine.webview;

import android.os.Handler;

public class FakeProgress {
    
    private int maxProgress = 60;
    private int progress = 0;
    /**
     * 0 is idle, 1 running, 2 finished. advance does nothing outside state 1, so a step still
     * queued after finish is ignored.
     */
    private byte state = 0;
    
    private WebViewCallback listener;
    
    private Handler handler;
    
    public FakeProgress() {
        this.handler = new ProgressHandler(this);
    }
    
    public void start() {
    	
        if (state != 1) {
            state = 1;
            progress = 30;
            // A step still queued from the previous run would start a second chain.
            handler.removeMessages(1);
            handler.sendEmptyMessage(1);
        }
        
    }
    
    /**
     * Starting from 30, the steps report 33, 36 and so on up to 60. The next call lifts progress
     * to 63, clamps it to 60 and stops without reporting or queuing. The listener must be set
     * before a run, because it is called without a null check.
     */
    public void advance() {
        
        if (state != 1) {
            return;
        }
            
        progress = progress + 3;
        if (progress > maxProgress) {
            progress = maxProgress;
            return;
        }
        
        listener.notifyProgress(progress);
        handler.sendEmptyMessageDelayed(1, 350);
        
    }
    
    /**
     * A running load ends at 60 + 3 = 63. Called again, or when no run is active, it adds 3 to the
     * current value and never goes above 100.
     */
    public void finish(int highLevelEvent) {
        
        if (state == 1) {
            progress = maxProgress;
        }
        
        progress = progress + 3;
        if (progress >= 100) {
            progress = 100;
        }
        
        state = 2;
        
    }
    
    public void reset() {
        handler.removeMessages(1);
        progress = 0;
        state = 0;
    }
    
    public int getProgress() {
        return progress;
    }
    
    public void setListener(WebViewCallback listener) {
        this.listener = listener;
    }

    /**
     * Ends the run as finish(int) does.
     */
    public void finish() {
        finish(0);
    }

    /**
     * Sets the reported value directly; 0 restarts the count while a run goes on.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }
}
