/*
 * Runs posted Runnables one after another on its own background-priority HandlerThread, which the
 * constructor creates and starts. post, postDelayed, execute and addTask all queue work on that
 * thread's Handler, and removeCallbacks drops queued work. onTick quits the Looper, and after that
 * Handler posts return false.
 */
package com.tencent.mtt;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

import com.tencent.mtt.engine.callbacks.Callback;
import com.tencent.mtt.engine.callbacks.Listener;

public class BackgroundWorker implements Callback, Listener {
    private Handler handler = null;
    private Looper looper = null;
    
    public BackgroundWorker() {
        final HandlerThread handlerThread = new HandlerThread("RoutineDaemon", Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        // getLooper waits until the started thread has prepared its Looper, so start() must come
        // first or the Handler gets no Looper.
        this.looper = handlerThread.getLooper();
        this.handler = new Handler(looper);
    }
    
    @Override
    public void onReady() {}
    
    public final boolean post(Runnable r) {
        return handler.post(r);
    }

	public final boolean postDelayed(Runnable r, long delayMillis) {
		return handler.postDelayed(r, delayMillis);
	}
	
	public final void removeCallbacks(Runnable r) {
		handler.removeCallbacks(r);
	}
	
	@Override
	public void onTick() {
        if (this.looper != null) {
            this.looper.quit();
        }
	}

	public final boolean execute(Runnable r) {
		return post(r);
	}

	/** PushManager gives its delivery tasks their delay in milliseconds. */
	public final boolean addTask(Runnable r, int delayMillis) {
		return postDelayed(r, delayMillis);
	}
}
