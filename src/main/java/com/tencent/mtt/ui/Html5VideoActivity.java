/*
 * A full-screen activity that plays the VideoView AppEngine holds for HTML5 video, with a media
 * controller and a centred loading image shown until the player is prepared. Completion, an error,
 * or the back key stops playback, tells the WebChromeClient custom-view callback that the view is
 * hidden, and finishes; callbackNotified limits that notice to once per activity. onDestroy
 * detaches the shared VideoView from this layout.
 */
package com.tencent.mtt.ui;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;

public class Html5VideoActivity extends Activity implements MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

	private VideoView videoView;
	private MediaController mediaController;
	ImageView loadingView;
	AnimationDrawable loadingAnimation;
	
	private boolean callbackNotified=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// When the engine marks the current source as stopped, the activity releases and closes
		// before any view is built.
		if (AppEngine.getInstance().isVideoStopped(AppEngine.getInstance().getVideoSource()))
		{
			releaseVideo();
			finish();
			return;
		}

		// Window features must be requested before setContentView is called.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN );
		
		if(videoView==null)
		{
			videoView=AppEngine.getInstance().getHtml5VideoView();
			if(videoView!=null)
			{
				videoView.setOnCompletionListener(this);
				videoView.setOnErrorListener(this);
				videoView.setOnPreparedListener(this);
				mediaController = new MediaController(this);
				videoView.setMediaController(mediaController);
				
				// The layout is set only when the engine supplies a video view; otherwise the
				// activity has no content.
				setContentView(R.layout.html5video_layout);
				FrameLayout content=(FrameLayout)findViewById(R.id.html5video);
				content.addView(videoView);
				
				if(loadingView==null)
					loadingView=new ImageView(this);
				loadingView.setImageResource(R.drawable.loading);
				FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				params.gravity =Gravity.CENTER;
				loadingView.setLayoutParams(params);
				loadingView.setVisibility(View.VISIBLE);
				
				content.addView(loadingView);
				new Handler().postDelayed(new AnimationRestarter(this), 10);
				videoView.start();
			}
		}
		// Reset on each creation; the early-exit branch returns before reaching this line.
		callbackNotified=false;
	}

	@Override
	public void onCompletion(MediaPlayer mp)
	{
		if(mp!=null)
			mp.stop();
		releaseVideo();
		finish();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra)
	{
		// Returning false makes MediaPlayer call onCompletion, so an error ends the same way as
		// normal playback.
		return false;
	}
	@Override
	public void onPrepared(MediaPlayer mp)
	{
		if(loadingAnimation!=null)
			
			loadingAnimation.stop();
		if(loadingView!=null)
			loadingView.setVisibility(View.GONE);
	}
	private void releaseVideo()
	{
		VideoView vv=AppEngine.getInstance().getHtml5VideoView();
		if(vv!=null)
		{
			vv.stopPlayback();
		}
		// The guard makes the callback get onCustomViewHidden at most once, even when both the
		// back key and completion arrive.
		if(!callbackNotified)
		{
			WebChromeClient.CustomViewCallback callback=AppEngine.getInstance().getCustomViewCallback();
			if(callback!=null)
			{
				callback.onCustomViewHidden();
				callbackNotified=true;
			}
		}
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		boolean result=super.onKeyUp(keyCode, event);
		// The back key still goes through the default handling first, and its result is returned
		// unchanged.
		if(KeyEvent.KEYCODE_BACK==keyCode)
		{
			releaseVideo();
			finish();
		}
		return result;
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The VideoView belongs to AppEngine and outlives this activity, so it is removed from
		// this layout; a view that still has a parent cannot be added to another one.
		if(videoView!=null)
		{
			FrameLayout content=(FrameLayout)findViewById(R.id.html5video);
			content.removeView(videoView);
		}
	}
}
