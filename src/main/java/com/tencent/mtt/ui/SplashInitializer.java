package com.tencent.mtt.ui;

import android.content.Context;
import android.os.Handler;

/**
 * 启动器
 *
 */
public class SplashInitializer {
	
	Context context;
	
	public interface SplashInitializerObserver {
		public void onInitialized();
	}
	
	/**
	 * start() posts message 0 now, and startDelayed() posts message 1 later; SplashHandler handles
	 * both.
	 */
	Handler handler = new SplashHandler(this);
	
	boolean started;

	boolean finished;
	
	private SplashInitializerObserver observer;
	
	public SplashInitializer(Context context){
		this.context = context;
	}
	
	public void setObserver(SplashInitializerObserver ob){
		observer = ob;
	}
	
	public void start(){
		handler.sendEmptyMessage(0);
	}
	
	public void startDelayed(long delay){
		handler.sendEmptyMessageDelayed(1, delay);
	}
	
	/**
	 * Does nothing when no observer is set.
	 */
	final void notifyObserver(){
		if(observer != null){
			observer.onInitialized();
		}
	}

}
