/*
 * Full-screen dialog that shows one image, either taken from a cached copy or fetched by an
 * ImageDownloader. When a complete cached file exists, showImage enables the toolbar's share and
 * save at once; otherwise it starts a download and waits for onResult. Both paths end in
 * showBitmap, which decodes the file into the zoom view or closes the dialog with a failure toast.
 * While the dialog is open it is registered with the app's WindowManager; showImage sets this up,
 * and dismiss undoes it after cancelling any download.
 */
package com.tencent.mtt.ui.imageviewer;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.international.mtt.R;
import com.tencent.mtt.toast.ToastManager;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.ui.dialog.MttDialog;
import com.tencent.mtt.ui.window.BrowserWindow;
import com.tencent.mtt.ui.window.MttWindow;
import com.tencent.mtt.ui.window.WindowManager;

public class ImageViewerDialog extends MttDialog implements DialogInterface.OnKeyListener, ImageDownloadListener{
	private ImageViewerToolBar toolbar;
	private View contentView;
	public static String TAG = "ImageViewerDialog";
	private ImageDownloader downloader;
	
	private ProgressBar progressBar;
	private TextView progressText;
	private ImageViewerPlusMinusZoomView zoomView;
	private ImageView defaultIcon;
	
	public ImageViewerDialog(Context context) {
		super(context);
		setContentView(R.layout.image_viewer);
		setOnKeyListener(this);
		
		toolbar = (ImageViewerToolBar) findViewById(R.id.toolbar);
		toolbar.setDialog(this);
		
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		progressText = (TextView) findViewById(R.id.progress_des);
		contentView = findViewById(R.id.content);
		
		zoomView = (ImageViewerPlusMinusZoomView) findViewById(R.id.image_content);
		
		defaultIcon = (ImageView) findViewById(R.id.default_icon); 
	}
	
	
	@Override
	public void onStart() {
		super.onStart();
		// In landscape the placeholder icon is hidden while the loading content is visible; in
		// portrait it is shown.
		if(contentView != null & contentView.getVisibility() == View.VISIBLE){
			if(isPortrait== false)
				defaultIcon.setVisibility(View.GONE);
			else
				defaultIcon.setVisibility(View.VISIBLE);
		}
	}
	
	public void showImage(String url, String originalName, long totalSize, boolean isNightMode)
	{
		downloader = new ImageDownloader(getContext(), url, originalName, totalSize, progressBar, progressText, this);
		
		/*支持预览已下载的图片*/
		boolean downloaded = downloader.isDownloaded();
		if (downloaded == true)
		{
			toolbar.setShareEnabled(true);
			toolbar.setSaveEnabled(true);
		} else 
		{
			// If storage is unavailable, the dialog is never shown and the other dialogs stay
			// open.
			boolean result = downloader.startDownload();
			if (result == false){
				return ;
			}
		}
		hideBrowserMenu();
		WindowManager manager = AppEngine.getInstance().getWindowManager();
		// Other dialogs are closed before this one is registered and shown.
		manager.dismissAllDialogs();
		manager.addDialog(this);
		
		show();
		AppEngine.getInstance().getWindowManager().setDialog(this);
		// A cached image is decoded only after show() and registration, as in the download path.
		if (downloaded == true)
		{
			showBitmap();
		}
	}
	/**
	 * Case-insensitive check of the path's suffix against five image extensions. An empty or null
	 * path gives false, and name is not read.
	 */
	public static boolean isImageFile(String path, String name){
		
		if(TextUtils.isEmpty(path) == true )
			return false;
		
		if(path.toLowerCase().endsWith(".png")
				|| path.toLowerCase().endsWith(".jpg")
				|| path.toLowerCase().endsWith(".jpeg")
				|| path.toLowerCase().endsWith(".bmp")
				|| path.toLowerCase().endsWith(".gif"))
			return true;
		else
			return false;
	}
	@Override
	public void onResult(boolean success, int state, String path, String name) {
		// On success, share and save are enabled before decoding. Any failure shows a toast and
		// dismisses, which also cancels the download.
		if (success)
		{
			toolbar.setShareEnabled(true);
			toolbar.setSaveEnabled(true);
			showBitmap();
		} else
		{
			ToastManager.showResource(R.string.image_viewer_download_fail, 0);
			dismiss();
		}
	}
	
	/**
	 * 显示图片
	 */
	private void showBitmap()
	{
		// Reads from the task's directory and name once a task exists, otherwise from the cache
		// directory and the derived name. A null bitmap, including one from an undecodable file,
		// is handled like a failed download.
		String path = downloader.getSaveDir() + "/" + downloader.getFileName();
		
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeFile(path);
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
		if (bitmap != null)
		{
			zoomView.setImageDrawable(new BitmapDrawable(bitmap));
			zoomView.setVisibility(View.VISIBLE);
			contentView.setVisibility(View.GONE);
		} else
		{
			ToastManager.showResource(R.string.image_viewer_download_fail, 0);
			dismiss();
		}
	}
	
	private void hideBrowserMenu()
	{
		WindowManager wndManager = AppEngine.getInstance().getWindowManager();
		MttWindow curWindow = wndManager.getCurrentWindow();
		// Only a current BrowserWindow gets onHide2; other windows are left alone.
		if ((curWindow != null) && (curWindow instanceof BrowserWindow))
		{
			((BrowserWindow) curWindow).onHide2();
		}
	}
	
	public void updateOrientation(){
		// Moves the downloaded image into the picture directory. Does nothing until showImage has
		// created a downloader.
		if(downloader != null)
		{
			downloader.saveToDownloads();
		}
	}
	
	public void shareImage(){
		if(downloader != null && TextUtils.isEmpty(downloader.getFullPath()) == false){
			AppEngine.getInstance().shareFile(downloader.getFullPath());
		}else{
			ToastManager.showResource(R.string.share_failed,0);
		}
	}
	
	@Override
	public void dismiss()
	{
		// The download is cancelled first, and then both registrations made in showImage are
		// cleared so the window manager keeps no stale dialog.
		if (downloader != null)
		{
			downloader.cancel();
		}
		AppEngine.getInstance().getWindowManager().setDialog((MttDialog) null);
		AppEngine.getInstance().getWindowManager().removeDialog(this);
		super.dismiss();
	}
	
	@Override
	public void refreshLayout() {
		super.refreshLayout();
		if (zoomView != null){
			// Clamps zoom offsets to the screen minus the toolbar: a 480x800 screen with a 48 px
			// toolbar gives 480x752.
			android.view.WindowManager windowMgr = (android.view.WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
			int screenWidth = windowMgr.getDefaultDisplay().getWidth();
			int screenHeight = windowMgr.getDefaultDisplay().getHeight();
			screenHeight -= getContext().getResources().getDimensionPixelSize(R.dimen.toolbar_height);
			zoomView.clampOffsets(screenWidth, screenHeight, false);
			zoomView.postInvalidate();
		}
		// In landscape the icon shows only when the loading content is hidden; in portrait it
		// always shows.
		if(isPortrait== false){
			if(contentView != null & contentView.getVisibility() == View.VISIBLE){
				this.defaultIcon.setVisibility(View.GONE);
			}else{
				this.defaultIcon.setVisibility(View.VISIBLE);
			}
		}else{
			this.defaultIcon.setVisibility(View.VISIBLE);		
		}
	}
	
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		
		boolean result = false;
		
		// Only the first down event of Back closes the dialog and is consumed. Repeats from a held
		// key, and all other keys, return false.
		if (event.getAction() == KeyEvent.ACTION_DOWN)
		{
			switch (keyCode)
			{
			case KeyEvent.KEYCODE_BACK:
				if (event.getRepeatCount() == 0)
				{
					dismiss();
					result = true;
				}
				break;
			}
		}
		return result;
	}
}
