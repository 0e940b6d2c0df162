package com.tencent.mtt.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.tencent.mtt.engine.AppEngine;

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

	/** The activity the engine starts in. */
	Activity activity;

	/** The handler the engine reports its start-up steps to: message 2 when its data is ready. */
	Handler startParams;

	/** Message 1 (the splash has shown) and message 2 (the engine is ready) have arrived. */
	boolean stepOneDone;

	boolean stepTwoDone;
	
	public SplashInitializer(Context context){
		this.context = context;
		this.activity = (Activity) context;
		this.startParams = handler;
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
	 * Starts the engine once, on the calling thread.
	 */
	public void initialize(){
		if(!started){
			started = true;
			AppEngine.getInstance().initialize(activity, startParams);
		}
	}

	/**
	 * Counts the splash step as done after the delay, as startDelayed does.
	 */
	public void notifyObserver(long delay){
		startDelayed(delay);
	}

	/**
	 * Tells the observer once, when both steps are done.
	 */
	final void proceed(){
		if(!finished){
			finished = true;
			notifyObserver();
		}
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
