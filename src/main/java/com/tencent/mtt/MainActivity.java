/*
 * Hosts the browser's main screen and ties the Android lifecycle, intents, keys and activity
 * results to the shared AppEngine singletons. onCreate registers the activity with the engine,
 * turns the launch intent into an init mode, and then either shows a splash view or initializes at
 * once. onInitialized then builds the main view and shows either a new-version guide page or the
 * main content. Results for several request codes come back through onActivityResult, which also
 * answers pending web upload callbacks. onDestroy either kills the process or delays the exit,
 * depending on whether background running is enabled.
 */
package com.tencent.mtt;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evernote.client.conn.ApplicationInfo;
import com.evernote.client.oauth.android.AuthenticationResult;
import com.evernote.client.oauth.android.EvernoteSession;
import com.tencent.international.mtt.R;
import com.tencent.mtt.toast.ToastManager;
import com.tencent.mtt.file.storage.DeviceConfig;
import com.tencent.mtt.file.storage.PhotoUtils;
import com.tencent.mtt.file.storage.SnapStorage;
import com.tencent.mtt.file.storage.StoragePaths;
import com.tencent.mtt.file.storage.StringUtils;
import com.tencent.mtt.engine.AppContextHolder;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.AppEngine2;
import com.tencent.mtt.engine.FileUploadChooser;
import com.tencent.mtt.engine.http.HttpRequest;
import com.tencent.mtt.engine.settings.BrowserSettings;
import com.tencent.mtt.feedback.handler.FeedbackIntentHandler;
import com.tencent.mtt.ui.FilePicker;
import com.tencent.mtt.ui.NewVersionLoadView;
import com.tencent.mtt.ui.ShortcutInstaller;
import com.tencent.mtt.ui.SplashInitializer;
import com.tencent.mtt.ui.SplashView;
import com.tencent.mtt.ui.dialog.ExitConfirmDialog;
import com.tencent.mtt.ui.dialog.MttAlertDialog;
import com.tencent.mtt.ui.home.FastLinks;
import com.tencent.mtt.ui.window.WindowContainer;

import dalvik.system.VMRuntime;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

public class MainActivity extends Activity implements SplashInitializer.SplashInitializerObserver {

	/**
	 * Set in onResume and read in onPause, where the whole seconds spent in the foreground are
	 * added to the download statistics.
	 */
	private long resumeTime;

	/**
	 * Created by openFileChooser2 and fed request-code-1 results on SDK 14 and above. If its
	 * result was never delivered, onDestroy sends it RESULT_CANCELED.
	 */
	private FileUploadChooser fileChooser;
	/**
	 * One shared instance is used for both the video container and the custom view placed inside
	 * it.
	 */
	protected static final FrameLayout.LayoutParams matchParentParams = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

	public final int layoutMode = 1;
	/**
	 * Last configuration orientation seen. It starts at 0, so the first onConfigurationChanged
	 * call always runs refreshLayout.
	 */
	private int orientation;
	private NewVersionLoadView loadView;

	/**
	 * Dispatches on the request code. 101/102 hand a picked path to the FilePicker, 103 loads a
	 * snapped or chosen image, 2 runs a search or loads a URL, and 1 answers a web file upload.
	 * Any other combination, including non-OK results for 101, 102, 103 and 2, answers a pending
	 * upload callback with null.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (resultCode == Activity.RESULT_OK && (requestCode == 101 || requestCode == 102)) {
			String path = intent.getDataString();
			if (path != null) {
				FilePicker uploader = AppEngine.getInstance().getFilePicker();
				if (uploader != null) {
					uploader.onFilePicked(path);
				}
			}
		} else if (resultCode == Activity.RESULT_OK && requestCode == 103) {
			// If the static file name is gone, it is restored from the SNAPED_URI preferences
			// written in onPause, and snapUri is rebuilt under snapDir.
			if (SnapStorage.snapFileName == null) {
				SharedPreferences sp = MainActivity.this.getSharedPreferences("SNAPED_URI", 0);
				SnapStorage.snapFileName = sp.getString("URI", null);
				SnapStorage.snapUri = Uri.fromFile(new File(SnapStorage.snapDir + "/" + SnapStorage.snapFileName));
			}

			boolean clipimage = false;
			// clipimage means the file behind snapUri exists. selectImage means the result intent
			// carries its own data URI. At least one is needed to load an image.
			if (SnapStorage.snapUri != null
					&& SnapStorage.snapUri.getPath() != null
					&& (new File(SnapStorage.snapUri.getPath())).exists()){
				clipimage = true;
			}
			boolean selectImage = false;
			if (intent != null && intent.getData() != null){
				selectImage = true;
			}
			if (!clipimage && !selectImage) {
				String title = StringUtils.getString(R.string.no_photo_title);
				String text = StringUtils.getString(R.string.no_photo_message);
				new MttAlertDialog.MttAlertDlgBuilder(this).setTitle(title).setMessage(text, R.drawable.dialog_select_icon)
						.setPositiveButton(R.string.ok, null).create().show();
			} else {
				Bitmap bm = null;
				// The snapped file wins when it exists. Only otherwise is the URI from the intent
				// loaded.
				if ((new File(SnapStorage.snapUri.getPath())).exists()) {
					bm = PhotoUtils.loadBitmap(MainActivity.this, SnapStorage.snapUri);
				} else {
					bm = PhotoUtils.loadBitmap(MainActivity.this, intent.getData());
				}
				// The compressed bytes and the bitmap are left in SnapStorage before window 9
				// opens.
				SnapStorage.snapData = PhotoUtils.compress(bm);
				SnapStorage.pendingImage = bm;
				AppEngine.getInstance().getWindowManager().openWindow(9);
			}
		} else if (requestCode == 2 && resultCode == RESULT_OK) {
			Bundle extra;
			// The extra "action" picks the operation and "url" supplies its argument. Actions
			// other than "search" and "load" are ignored.
			if ((extra = intent.getExtras()) != null) {
				String action = extra.getString("action");
				String voiceData = extra.getString("url");
				if (action != null && action.contentEquals("search")) {
					AppEngine.getInstance().search(voiceData);
				} else if (action != null && action.contentEquals("load")) {
					AppEngine.getInstance().loadUrl(voiceData);
				}
			}
		} else if (requestCode == 1) {
			if(AppEngine.getSdkVersion() >= 14 && fileChooser != null){
				fileChooser.onActivityResult(resultCode, intent);
			}else if (uploadCallback != null) {
				// result is null when the chooser was cancelled or returned no intent, so the size
				// stays 0.
				Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();

				//检查上传的文件大小
				long nFileSize;
				nFileSize = 0L;
				if(null != result) {
					String strPath = result.toString().toLowerCase();
					Log.d("MainActivity", "strPath = "+strPath);
					if(strPath.contains("content://media/")) {
						Cursor cursor = null;
						try{
							cursor = managedQuery(result, null, null, null, null);//自动通过文件uri查询文件数据(包括大小)
							if(null != cursor) {
								int sizeColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE);
								cursor.moveToFirst();
								nFileSize = cursor.getLong(sizeColumn);//返回文件大小
							}
						}finally{
							if(cursor != null){
								cursor.close();
								cursor = null;
							}
						}
					}else if(strPath.contains("file:///sdcard/")) {
						strPath = strPath.replaceFirst("file:///sdcard/", "/mnt/sdcard/");
						File uploadFile1 = new File(strPath);//判断文件是否存在
						Log.d("MainActivity", "uploadFile1 = "+strPath);
						if (uploadFile1.exists()) {
							nFileSize = uploadFile1.length();// 返回文件大小
						}   			
					}else if(strPath.contains("file:///mnt/sdcard/")) {
						strPath = strPath.replaceFirst("file:///mnt/", "/mnt/");
						File uploadFile2 = new File(strPath);//判断文件是否存在
						Log.d("MainActivity", "uploadFile2 = "+strPath);
						if (uploadFile2.exists()) {
							nFileSize = uploadFile2.length();// 返回文件大小
						} 
					}
				} 

				Log.d("MainActivity", "++++++++++++++++ nFileSize = "+nFileSize);

				// onReceiveValue(Uri) is looked up and called by reflection on the callback's own
				// class. Any exception from this is ignored, and the callback is still cleared
				// below.
				try {
					Class<? extends Object> callbackClass = uploadCallback.getClass();
					Class[] paramTypes = new Class[1];
					paramTypes[0] = Uri.class;
					Method receiveMethod = callbackClass.getMethod("onReceiveValue", paramTypes);
					receiveMethod.setAccessible(true);
					// At 6,291,456 bytes (6 MiB) or more, the upload is refused with a toast and a
					// null value. A size of 0, which also covers cancellation and unrecognized URI
					// forms, gets the empty-file toast and null. Only sizes in between pass the
					// Uri on.
					if(nFileSize >= 6291456L) {
						ToastManager.showResource(R.string.file_too_large, 0);
						Object[] args = new Object[1];
						args[0] = null;
						receiveMethod.invoke(uploadCallback, args);
					}else if(0L == nFileSize){
						ToastManager.showResource(R.string.file_empty, 0);
						Object[] args = new Object[1];
						args[0] = null;
						receiveMethod.invoke(uploadCallback, args);
					}else{
						Object[] args = new Object[1];
						args[0] = result;
						receiveMethod.invoke(uploadCallback, args);
					}
				} catch (Exception e) {
				}

				// Clearing this lets startFileChooser open a chooser again, since it does nothing
				// while a callback is pending.
				uploadCallback = null;

			}
		} else {
			if (uploadCallback != null) {
				uploadCallback.onReceiveValue(null);
				uploadCallback = null;
			}
		}
	}

	/**
	 * Snapshot of the system auto-rotate setting taken in onCreate. applyDefaultWindowMode reads
	 * it to choose the sensor orientation.
	 */
	boolean autoRotate = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The context holder and the engine are given this activity before anything below queries
		// AppEngine.
		AppContextHolder.getInstance().setContext(this);
	
		AppEngine.getInstance().setMainActivity(this);
		getWindow().setBackgroundDrawable(null);

		try {
			// getInt throws when the setting is absent, and the catch then treats auto-rotate as
			// off.
			autoRotate = Settings.System.getInt(this.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) != 0;
		} catch (Exception e) {
			e.printStackTrace();
			autoRotate = false;
		}

		AppEngine.getInstance().setRunning(true);

		VMRuntime.getRuntime().setMinimumHeapSize(6 * 1024 * 1024);

		// Launches with exactly these two flag values skip intent parsing and use init mode 0.
		// onNewIntent applies the same filter.
		if (getIntent().getFlags() == 0x10500000 || getIntent().getFlags() == 0x10100000) {
			AppEngine.getInstance().setInitMode(0);
		} else {
			handleIntent(getIntent(), true);
		}

		// The observer is set before either path below, so the initializer can report completion
		// to this activity.
		AppEngine.getInstance().getSplashInitializer().setObserver(this);

		if(AppEngine.getInstance().isFullStartup()) {
			splashView = new SplashView(this);

			FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			addContentView(splashView, flp);
		} else {
			// Without a full startup there is no splash view, and initialization and observer
			// notification run synchronously here.
			AppEngine.getInstance().getSplashInitializer().initialize();
			AppEngine.getInstance().getSplashInitializer().notifyObserver(1L);
		}
		// The receiver is only built here. It is registered in onResume and unregistered in
		// onPause, which keeps the two calls paired.
		connectivityFilter = new IntentFilter();
		connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		connectivityReceiver = new ConnectivityReceiver(this);
		initEvernoteSession();
	}

	private IntentFilter connectivityFilter;
	private BroadcastReceiver connectivityReceiver;

	void notifyEngine(final String action, final String data) {
		AppEngine.getInstance().handleEvent(action, data);
	}
	
	private AccelerometerRotationObserver settingsObserver;



    final void setEngineFlag(boolean isReady) {
      AppEngine.getInstance().setReady(isReady);
    }
    
    private SplashView splashView;

	/**
	 * Clears the splash reference and passes the screen size to HttpRequest before
	 * HttpRequest.init. The main view is built before choosing between the guide page, which is
	 * forced to portrait, and the normal window mode with the main content.
	 */
	@Override
	public void onInitialized() {
		splashView = null;
        Display display = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        HttpRequest.setScreenSize(display.getWidth(), display.getHeight());
        HttpRequest.init();

        boolean showNewVersionLoading = AppEngine.getInstance().getConfig().isShowNewVersionGuide();
        initMainView();
        if(showNewVersionLoading){
           //if need show the new feature guide page
		   AppEngine.getInstance().getWindowManager().setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		   showNewVersionLoading();
        } else {
           applyWindowMode();
           setContentView(mainView);
        }
	}

	/**
	 * If the window has not had focus yet, statusBarHeight may still be 0 and the view gets the
	 * full display height. Example: an 800-pixel display and a 38-pixel status bar give 762.
	 */
	private void showNewVersionLoading(){
        showingLoading = true;
        Display display = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        int width = display.getWidth();
        // WindowManager.statusBarHeight holds the status bar height in pixels, as filled in by
        // updateStatusBarHeight.
        int height = display.getHeight() - com.tencent.mtt.ui.window.WindowManager.statusBarHeight;
        loadView = new NewVersionLoadView(this,width,height);
        loadView.setActivity(this);
        loadView.startLoading();
        setContentView(loadView);
	}

	/**
	 * Leaves the guide page. It repeats the steps of the non-guide branch of onInitialized.
	 */
	public void showMainView(){
		showingLoading = false;
        applyWindowMode();
		setContentView(mainView);
	}

    /**
     * The orientation is first locked to NOSENSOR and then overridden for modes 1 to 3, so any
     * other value leaves it at NOSENSOR. defaultWindowMode must be refreshed before mode 1 uses
     * it.
     */
    public void applyWindowMode(){
        BrowserSettings bs = AppEngine.getInstance().getSettings();
        final com.tencent.mtt.ui.window.WindowManager wm = AppEngine.getInstance().getWindowManager();
        wm.setOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        defaultWindowMode = AppEngine.getInstance().getDefaultOrientation();
        // rotate setting: 1 = default mode, 2 = portrait, 3 = landscape
        int mode = bs.getRotateScreen();
        if (mode == 1) {
            applyDefaultWindowMode();
        } else if (mode == 2) {
            wm.setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (mode == 3) {
            wm.setOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        if (AppEngine.getInstance().isBackgroundRunEnabled()) {
            bs.setRotateScreen(mode);
        }
        bs.registerListener();
    }
	
	private View mainView;
	

	/**
	 * The layout is inflated only once and reused on later calls. The window container must be
	 * handed to the window manager before intents are processed or windows are requested.
	 */
	private void initMainView() {
		final AppEngine aEngine = AppEngine.getInstance();
		aEngine.setHandler((android.os.Handler)null);
		setTheme(aEngine.getConfig().getThemeResId());
		
		if (mainView == null) {
			mainView = LayoutInflater.from(this).inflate(R.layout.main, null);
			setContentView(mainView);
		}

		setPersistent(true);
		BrowserSettings.applyLocale(this, true);

		aEngine.getWindowManager().setWindowContainer((WindowContainer) mainView.findViewById(R.id.windowcontainer));

		FastLinks.loadData(); // 初始化快捷方式数据

        // refreshLayout runs again after processIntent so that the resize and full-screen state
        // also reach whatever window that call leaves current.
        refreshLayout();
        aEngine.processIntent(null, true);
		refreshLayout();

		aEngine.getWindowManager().getWindow2(aEngine.getConfig().getStartWindowId());

		ShortcutInstaller.installIfRequested(aEngine.getContext());

		displayOrientation = getResources().getConfiguration().orientation;

        // CookieSyncManager is created before CookieManager is used. Expired and session cookies
        // are dropped each time the main view is built.
        CookieSyncManager.createInstance(getApplicationContext());
		CookieManager.getInstance().removeExpiredCookie();
		CookieManager.getInstance().removeSessionCookie();

		// From here on, the back key, onNewIntent and saveState in onPause are active.
		initialized = true;

		// The observer watches the system auto-rotate setting. onDestroy unregisters it unless the
		// engine is restarting.
		settingsObserver = new AccelerometerRotationObserver(this,this,new RotationHandler(this));
		final Uri uri1 = Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION);
		this.getContentResolver().registerContentObserver(uri1, false, settingsObserver);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		// The status bar is measured only while statusBarHeight is still 0.
		if (com.tencent.mtt.ui.window.WindowManager.statusBarHeight == 0) {
			updateStatusBarHeight();
		}
	}

	/**
	 * Maps the intent to an engine init mode. SHOWDOWNLOAD gives 1 on a cold start and 2
	 * otherwise, or 0 when launched from history. UPDATE gives 5. Intents with data first send
	 * message 45 to the engine handler and then branch on the action. With no data the mode is 0.
	 */
	private void handleIntent(Intent intent, boolean isColdStart) {
		final String data = intent.getDataString();
		String action = intent.getAction();
		
		if ("com.tencent.international.QQBrowser.action.SHOWDOWNLOAD".equals(action)) {
			// Bitmask test: the branch runs only when the FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY bit
			// is clear.
			if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY)
					!= Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) {
				if (isColdStart) {
					AppEngine.getInstance().setInitMode(1);
				} else {
					AppEngine.getInstance().setInitMode(2);
				}
			}  else {
				AppEngine.getInstance().setInitMode(0);
			}
		} else if ("com.tencent.international.QQBrowser.action.UPDATE".equals(action)){
			AppEngine.getInstance().setInitMode(5);
		} else if (data != null) {
			AppEngine.getInstance().getHandler().sendEmptyMessage(45);
			final com.tencent.mtt.ui.window.MttWindow currentWindow = AppEngine.getInstance().getWindowManager().getCurrentWindow();
			if (Intent.ACTION_VIEW.equals(action)
					|| "com.tencent.international.QQBrowser.action.SHORTCUT".equals(action)
					|| "com.tencent.international.QQBrowser.action.VIEW_IN_CURRENT".equals(action)) {
				// Mode 4 resets the home window when it is current, records the intent and loads
				// it. The shortcut action also reports event 133.
				AppEngine.getInstance().setInitMode(4);
				if (currentWindow != null && currentWindow.getMttWindowId() == 100 && currentWindow instanceof com.tencent.mtt.ui.home.Home) {
					com.tencent.mtt.ui.home.Home aHomeWindow = (com.tencent.mtt.ui.home.Home) currentWindow;
                    if(null != aHomeWindow) {
                    	aHomeWindow.resetState();
                    }
				}
				AppEngine.getInstance().setPendingIntent(intent);
				AppEngine.getInstance().loadIntent(intent);				
				if ("com.tencent.international.QQBrowser.action.SHORTCUT".equals(action)) {
					AppEngine2.getInstance().getDownloadManager().reportEvent(133);
				}
			} else if ("com.tencent.international.QQBrowser.action.VIEW".equals(action)) {
				// Mode 3 records the intent after the feedback handler sees it but does not call
				// loadIntent. Data intents with any other action get only message 45 and leave the
				// mode as it was.
				AppEngine.getInstance().setInitMode(3);
				if (currentWindow != null && currentWindow.getMttWindowId() == 100 && currentWindow instanceof com.tencent.mtt.ui.home.Home) {
					com.tencent.mtt.ui.home.Home aHomeWindow = (com.tencent.mtt.ui.home.Home) currentWindow;
                    if(null != aHomeWindow) {
                        aHomeWindow.resetState();
                    }
				}
				FeedbackIntentHandler feedbackIntentHandler = new FeedbackIntentHandler();
				feedbackIntentHandler.handle(intent);
				AppEngine.getInstance().setPendingIntent(intent);
			}
		} else {
			if (isColdStart) {
				AppEngine.getInstance().setInitMode(0);
			} else {
				AppEngine.getInstance().setInitMode(0);
			}
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Intents are ignored until the main view is initialized, and the same two exact flag
		// values as in onCreate are skipped.
		if (initialized && intent.getFlags() != 0x10500000 && intent.getFlags() != 0x10100000) {
			handleIntent(intent, false);
			AppEngine.getInstance().processIntent(intent, false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumeTime = System.currentTimeMillis();
		AppEngine.getInstance().onActivityResume();
		BrowserSettings.applyLocale(this, true);
		
		com.tencent.mtt.ui.window.WindowManager wm = AppEngine.getInstance().getWindowManager();
		if (wm != null) {
			wm.onStart();
			if (mainView != null) {
				mainView.invalidate();
			}
		}
		
		// Paired with unregisterReceiver in onPause.
		registerReceiver(connectivityReceiver, connectivityFilter);
	}
	
	@Override
	public void onConfigurationChanged (Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		BrowserSettings.applyLocale(this, true);
		// The locale is reapplied on every change, but the layout is refreshed only when the
		// orientation changes.
		if (newConfig.orientation != orientation) {
			orientation = newConfig.orientation;
			refreshLayout();
		}
	}
	
	/**
	 * At most one web upload callback is pending at a time. It is answered and cleared in
	 * onActivityResult.
	 */
	private ValueCallback uploadCallback;

	/**
	 * While a callback is pending, a new request is dropped without its callback ever being
	 * called. The chooser result returns with request code 1.
	 */
	public void startFileChooser(ValueCallback callback) {
			if (uploadCallback == null) {
				uploadCallback = callback;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("*/*");
				startActivityForResult(Intent.createChooser(i, getString(R.string.webkit_choose_upload)), 1);
			}
		}

	/**
	 * Each call replaces the previous FileUploadChooser, and onActivityResult routes
	 * request-code-1 results to the newest one on SDK 14 and above.
	 */
	public void openFileChooser2(ValueCallback uploadMsg,
			String acceptType) {
		Log.d("MainActivity", "openFileChooser(): acceptType = "+ acceptType);

		fileChooser = new FileUploadChooser(this);
		fileChooser.openFileChooser(uploadMsg, acceptType);
	}

	private View customView = null;
	private WebChromeClient.CustomViewCallback customViewCallback = null;
	private int savedOrientation;
	protected FrameLayout videoContainer;

	/**
	 * A second custom view is refused while one is shown, and its callback is told it was hidden
	 * straight away. Otherwise the current requested orientation is saved for hideCustomView, and
	 * the view is wrapped in a full-size container with a hidden loading image on top of the decor
	 * view.
	 */
	public void showCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback) {
		if (customView != null) {
			callback.onCustomViewHidden();
			return;
		}

		savedOrientation = this.getRequestedOrientation();
		FrameLayout decor = (FrameLayout) getWindow().getDecorView();
		videoContainer = new VideoContainer(this);
		videoContainer.addView(view, matchParentParams);
		loadingImage = new ImageView(this);
		loadingImage.setImageResource(R.drawable.loading);
		FrameLayout.LayoutParams p1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		loadingImage.setLayoutParams(p1);
		loadingImage.setVisibility(View.GONE);
		// The loading resource must be an animation drawable, or this cast throws.
		loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();
		videoContainer.addView(loadingImage);
		decor.addView(videoContainer, matchParentParams);

		final Handler startHandler = new Handler();
		// Two delayed runnables on the main looper act on the loading image after 500 ms and 5000
		// ms.
		startHandler.postDelayed(new ShowLoadingRunnable(MainActivity.this), 500);
		
		final Handler dismissHandler = new Handler();
		dismissHandler.postDelayed(new DismissLoadingRunnable(MainActivity.this), 5000);

		customView = view;
		setFullScreen(true);
		customViewCallback = callback;
		this.setRequestedOrientation(requestedOrientation);
	}

	/**
	 * Does nothing when no custom view is shown. setFullScreen(false) runs while customView is
	 * still set, so the view is made visible again before it is dropped.
	 */
	public void hideCustomView() {
		if (customView == null) {
			return;
		}

		setFullScreen(false);
		FrameLayout decor = (FrameLayout) getWindow().getDecorView();
		decor.removeView(videoContainer);
		videoContainer = null;
		customView = null;
		customViewCallback.onCustomViewHidden();

		this.setRequestedOrientation(savedOrientation);
	}

	public boolean isCustomViewShowing() {
		return (customView != null);
	}

	/**
	 * Sets or clears only the FLAG_FULLSCREEN bit, and writes the attributes back so the window
	 * applies the change.
	 */
	public void setFullScreen(boolean enabled) {

		Window window = getWindow();
		WindowManager.LayoutParams winParams = window.getAttributes();

		if (enabled) {
			winParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;

		} else {
			winParams.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
			if (customView != null) {
				customView.setVisibility(View.VISIBLE);
			}
		}
		window.setAttributes(winParams);
	}
	
	/**
	 * Search, the first menu press without repeats, back, and key 127 on HTC devices are consumed.
	 * Every other key goes to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = false;
		
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			AppEngine.getInstance().onSearchKey();
			res = true;
		} else if (keyCode == KeyEvent.KEYCODE_MENU
				&& event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
	    	try{
	    		// The menu key does nothing else while a custom view is shown.
	    		if(isCustomViewShowing()){
					return true;
				}else{
					com.tencent.mtt.ui.window.MttWindow curWindow = AppEngine.getInstance().getWindowManager().getCurrentWindow();
					if(null != curWindow) {
						curWindow.onInit();
					}
				}
	    	}catch(Exception e){
	    		e.printStackTrace();
	    	}
			AppEngine2.getInstance().getDownloadManager().reportEvent(44);
			res = true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(!initialized) {
			    return true;
			}
			AppEngine2.getInstance().getDownloadManager().reportEvent(12);

	        if (!AppEngine.getInstance().isFullStartup()) {
                //进入后台运行, 不退出程序
				this.moveTaskToBack(true);
				res = true;
			} else if (isCustomViewShowing()) {
				hideCustomView();
				res = true;
			} else {
				long nCurrentTime = System.currentTimeMillis();
				if(!AppEngine.getInstance().getSettings().isExitWithConfirm()) {
				    // Double press to exit. Example: a press at 10,000 ms with the last press at
				    // 5,000 ms shows the hint and records 10,000, and a second press at 12,000 ms
				    // (2,000 ms later) exits.
				    if(nCurrentTime - lastBackPressTime > 3000) {
				        lastBackPressTime = nCurrentTime;
				        ExitConfirmDialog.showPressAgainHint();
				    } else {
				        ExitConfirmDialog.exitApp(MainActivity.this);
				    }
				} else {
				    ExitConfirmDialog.show(MainActivity.this);
				}
				res = true;
			}
			
		}  else if(keyCode == 127 && DeviceConfig.isHtcDevice) {
            res = true;
        } else {
			return super.onKeyDown(keyCode, event);
		}
        return res;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean ret = true;
        // Shares the current BrowserWindow's URL through an ACTION_SEND intent with the HTC link
        // type. It returns true, even when there is no window or URL to share.
        if(keyCode == 127 && DeviceConfig.isHtcDevice) {            
            final com.tencent.mtt.ui.window.WindowManager wm = AppEngine.getInstance().getWindowManager();
            if (wm == null)
                return ret;
            com.tencent.mtt.ui.window.MttWindow cw = wm.getCurrentWindow();
            if (cw == null) 
                return ret;
            String url = "";
            if(cw instanceof com.tencent.mtt.ui.window.BrowserWindow){
                url = ((com.tencent.mtt.ui.window.BrowserWindow)cw).getCurrentUrl();
            }
            if (TextUtils.isEmpty(url)) {
                return ret;
            }
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setDataAndType(Uri.EMPTY, "com.htc.socialnetwork/link");
            intent.addCategory("android.intent.category.HTC");
            intent.putExtra(Intent.EXTRA_TEXT, url);
            this.startActivity(intent);
            ret = true;
        } else {
            ret = super.onKeyUp(keyCode, event);
        }
        return ret;
    }
	
	
	@Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    /**
     * Portrait means width < height. Landscape is always full screen, and portrait follows the
     * configured setting. Example: 480x800 is portrait and uses the config, while 800x480 is full
     * screen.
     */
    private void refreshLayout() {
        final AppEngine aEngine = AppEngine.getInstance();
        WindowManager wm = ((WindowManager) getSystemService(WINDOW_SERVICE));
        final int width = wm.getDefaultDisplay().getWidth();
        final int height = wm.getDefaultDisplay().getHeight();
        
        boolean portrait = width < height;
        boolean fullscreen = !portrait;
        
        if(portrait) {
            fullscreen = aEngine.getConfig().isFullScreen();
        }
        
        aEngine.getSettings().setFullScreen(fullscreen, false);
        
        com.tencent.mtt.ui.window.WindowManager windowManager = aEngine.getWindowManager();
        windowManager.resize(width, height); 
        
        final com.tencent.mtt.ui.window.MttWindow window = windowManager.getCurrentWindow();
        aEngine.setLayoutPending(false);
        // Status bar and full-screen state are pushed to windows only when a current window exists
        // or the startup is not a full one.
        if(window != null || !aEngine.isFullStartup()) {
            aEngine.setStatusBarVisible(aEngine.getSettings().isShowStatusbar());
            windowManager.setFullScreen(fullscreen);
        }
        
        // Unlike the Configuration value stored in initMainView, this uses 1 for portrait and 0
        // for landscape.
        displayOrientation = portrait ? 1 : 0;     
        
        // notify the plugin host of the new layout
		List l = AppEngine.getInstance().getLayoutInfo();
		// The plugin host is told only when layout info, a plugin context and a host all exist.
		// Its exceptions are printed and do not stop the refresh.
		if (l!=null && AppEngine.getPluginEngine().getPluginContext() != null && AppEngine.getPluginEngine().getPluginContext().host!=null ) {
			try {
				AppEngine.getPluginEngine().getPluginContext().host.onLayoutChanged(l);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    } 

    /**
     * frame.top is the height of the status bar above the visible frame. When it is not positive,
     * the statebar_height dimension is rounded and used instead. The value is static, so it is
     * measured once per process.
     */
    private void updateStatusBarHeight() {
    	Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int height = frame.top;
        if (height <= 0) {
            height = Math.round(getResources().getDimension(R.dimen.statebar_height));
        }
    	
        com.tencent.mtt.ui.window.WindowManager.statusBarHeight = height;
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppEngine.getInstance().onActivityPause();
        AppEngine.getInstance().getWindowManager().onStop();
        // Integer division drops part-seconds, so 4,500 ms adds 4.
        AppEngine2.getInstance().getDownloadManager().getStatsData().totalTime += (System.currentTimeMillis() - resumeTime) / 1000;
        // backgroundTime is recorded only on the first pause with background running enabled.
        // onDestroy compares against it.
        if(AppEngine.getInstance().isBackgroundRunEnabled() && firstPause) {
        	firstPause = false;
        	backgroundTime = System.currentTimeMillis();
        	AppEngine2.getInstance().getNetManager().setExiting(false); 
        }

        // Saves the snapped file name so onActivityResult can restore it if the static field is
        // null.
        if (SnapStorage.snapFileName != null) {
        	SharedPreferences sp = MainActivity.this.getSharedPreferences("SNAPED_URI", 0);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("URI", SnapStorage.snapFileName);
            editor.commit();
        }
    	if(initialized)
    		AppEngine.getInstance().saveState();

    	unregisterReceiver(connectivityReceiver);
    	// A custom view never outlives a pause.
    	if (isCustomViewShowing())
			hideCustomView();
    }

    /**
     * A return inside the try still runs the finally block, so the exit handling below happens
     * even while restarting or without a window manager.
     */
    @Override
    protected void onDestroy() {
        try {
            AppEngine.getInstance().onActivityDestroy();

            if (fileChooser != null) {
                if (!fileChooser.isResultDelivered()) {
                    fileChooser.onActivityResult(Activity.RESULT_CANCELED, null);
                    fileChooser = null;
                }
            }
            
            if(AppEngine.getInstance().isRestarting()){
            	return;
            }else{
            
	            if(null != settingsObserver){
	            	getContentResolver().unregisterContentObserver(settingsObserver);
	            	settingsObserver = null;
	            }
	            com.tencent.mtt.ui.window.WindowManager wm = AppEngine.getInstance().getWindowManager();
	            if( wm == null ){
	                return ;
	            }
	            
	            wm.onHide();
            } 
        } catch (Exception e) {
        	e.printStackTrace();
        } finally {
        	initialized = false;
        	// Without background running, the process is killed. Otherwise the network manager is
        	// marked as exiting when more than 1,500 ms have passed since backgroundTime. Within
        	// that window the exit is delayed by 3,000 ms and this thread sleeps 3,000 ms.
        	if(!AppEngine.getInstance().isBackgroundRunEnabled()) {
        		android.os.Process.killProcess(android.os.Process.myPid());
        	} else {
        		long currentTime = System.currentTimeMillis();
        		if(currentTime - backgroundTime > 1500L) {
        			AppEngine2.getInstance().getNetManager().setExiting(true);
        		} else {
    				AppEngine.getInstance().delayExit(3000L);
    				try {
    					Thread.sleep(3000L);
    				} catch (InterruptedException e) {
    					e.printStackTrace();
    				}
        		}
        	}
            super.onDestroy();
        }
    }

	/**
	 * Starting 3,000 ms in the past makes the first back press show the hint rather than exit.
	 */
	private long lastBackPressTime = System.currentTimeMillis() - 3000;
	private long backgroundTime;
	private int displayOrientation = -1;
	private boolean initialized = false;
	ImageView loadingImage;
	AnimationDrawable loadingAnimation;
	private boolean firstPause = true;

	public boolean showingLoading = false;
	/**
	 * Replaced in applyWindowMode by the engine's default orientation before
	 * applyDefaultWindowMode reads it.
	 */
	private int defaultWindowMode = ActivityInfo.SCREEN_ORIENTATION_USER;
	/**
	 * Uses the sensor orientation when the system auto-rotate setting was on in onCreate, and the
	 * engine default otherwise.
	 */
	public void applyDefaultWindowMode() {
		final com.tencent.mtt.ui.window.WindowManager wm = AppEngine.getInstance().getWindowManager();
		if (autoRotate) {
			wm.setOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		} else {
			wm.setOrientation(defaultWindowMode);
		}
	}
	private EvernoteSession evernoteSession;

	/**
	 * Builds an authenticated session when stored credentials parse, and an unauthenticated one
	 * otherwise. Either way the session is published to AppEngine.
	 */
	private void initEvernoteSession() {
		ApplicationInfo appInfo = new ApplicationInfo("YOUR_CONSUMER_KEY",
				"YOUR_CONSUMER_SECRET", "www.evernote.com", StringUtils.getString(R.string.app_name) , getVersionName());
		AuthenticationResult authenticationResult = getCurrentAuthenticationResult();
		if (authenticationResult != null) {
			evernoteSession = new EvernoteSession(appInfo, authenticationResult, StoragePaths.getEvernoteDir());
		} else {
			evernoteSession = new EvernoteSession(appInfo, StoragePaths.getEvernoteDir());
		}
		
		AppEngine.getInstance().setEvernoteSession(evernoteSession);
	}

	/**
	 * The stored value must be four '@'-separated fields: token, EDAM URL, web API URL and numeric
	 * user id. Example: t@e@w@42 gives a result for user 42. Three fields, five fields or a user
	 * id of 0 give null.
	 */
	private AuthenticationResult getCurrentAuthenticationResult() {
		String auth = AppEngine.getInstance().getSettings().getEvernoteAuth();
		String authToken = null;
		AuthenticationResult authenticationResult = null;
		String evernoteEdamUrl = null;
		String evernoteWebApiUrl = null;
		int userId = 0;
        if (!StringUtils.isEmpty(auth)) {
            String[] auths = auth.split("@");
            if (auths.length == 4) {
            	authToken = auths[0];
            	evernoteEdamUrl = auths[1];
            	evernoteWebApiUrl = auths[2];
            	userId = Integer.parseInt(auths[3]);
            }
        }
        
        if (!StringUtils.isEmpty(auth) && !StringUtils.isEmpty(evernoteEdamUrl) && !StringUtils.isEmpty(evernoteWebApiUrl) && userId != 0) {
        	authenticationResult = new AuthenticationResult(authToken, evernoteEdamUrl, evernoteWebApiUrl, userId);
        }
        return authenticationResult;
	}
	
	/**
	 * Falls back to "1.0" when the package lookup fails.
	 */
	private String getVersionName() {
		PackageManager pm = getPackageManager();
		PackageInfo pi = null;
		try {
			pi = pm.getPackageInfo(getPackageName(),0);
		}catch(PackageManager.NameNotFoundException e){
			e.printStackTrace();
		} 
		return pi == null ? "1.0" : pi.versionName;
	}
}
