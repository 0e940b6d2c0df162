/*
 * Builds the horizontal title bar shown above the current window, and re-styles its title, close,
 * https and extend views each time setWindow is handed a new window. Home windows hide the close
 * button and separator, and the whole bar follows the home manager's hidden flag. A browser window
 * in mode 1 loses its title decorations and close button. Clicks on the bar, title, extend and
 * close views all arrive in onClick, which hides the soft keyboard first and then dispatches by
 * view. setTitle and setExtendButton share the extendVisible flag, so the https icon stays hidden
 * while an extend button is shown.
 */
package com.tencent.mtt.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.international.mtt.R;
import com.tencent.mtt.toast.ToastManager;
import com.tencent.mtt.file.storage.StringUtils;
import com.tencent.mtt.file.storage.UrlUtils;
import com.tencent.mtt.common.launch.IntentHandler;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.AppEngine2;
import com.tencent.mtt.ui.home.Home;
import com.tencent.mtt.ui.optionmenu.OptionMenuDialog;
import com.tencent.mtt.ui.window.BrowserWindow;
import com.tencent.mtt.ui.window.MttWindow;

public class BrowserTitleBar extends LinearLayout implements View.OnClickListener
{
	protected final TextView	titleView;
	protected ImageView		closeView;
	/**
	 * Last window passed to setWindow; layout and title decisions read it, while onClick reads the
	 * window manager's current window instead, so the two can differ.
	 */
	public MttWindow		currentWindow			= null;
	private boolean			pendingFlag				= false;
	private ImageView		separatorView, extendSeparatorView, httpsIconView, extendView;
	/**
	 * Created on the first title click and reused until dismissMenu drops it, so its empty-URL
	 * flag reflects the URL at the time it was created.
	 */
	private TabBarMenuDialog	tabMenuDialog;
	private OptionMenuDialog	optionMenu				= null;
	/**
	 * True while setExtendButton holds a non-null drawable; setTitle then forces the https icon
	 * hidden.
	 */
	private boolean			extendVisible			= false;
	private IntentHandler	launchInfo;
	private int				themeStyle;

	public BrowserTitleBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Inflates into this bar itself, so the findViewById calls below search the inflated
		// children.
		LayoutInflater.from(context).inflate(R.layout.browser_title, this);
		// 设定定位参数
		ViewGroup.LayoutParams layout = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		setLayoutParams(layout);
		setOrientation(LinearLayout.HORIZONTAL);
		this.setGravity(android.view.Gravity.CENTER_VERTICAL);
		// 设定背景图片
		TypedValue value = new TypedValue();
		// Resolves titlebar_bg against the activity's theme rather than this view's context;
		// applyTitleBarBackground repeats the same lookup.
		AppEngine.getInstance().getActivity().getTheme().resolveAttribute(R.attr.titlebar_bg, value, true);
		setBackgroundResource(value.resourceId);
		setOnClickListener(this);

		titleView = (TextView) findViewById(R.id.title);
		titleView.setShadowLayer(1, 0, -1, 0xFF175787);
		titleView.setOnClickListener(this);
		separatorView = (ImageView) findViewById(R.id.separatior2);
		extendSeparatorView = (ImageView) findViewById(R.id.extendSeparatior);
		httpsIconView = (ImageView) findViewById(R.id.httpsicon);
		// //公共扩展按钮
		extendView = (ImageView) findViewById(R.id.extend);

		closeView = (ImageView) findViewById(R.id.close);
		closeView.setOnClickListener(this);

		themeStyle = R.style.BrowserThemeNight;
	}
	
	public BrowserTitleBar(Context context)
	{
		this(context, null);
	}
	
	/**
	 * Maps the theme's night_alpha float onto 0..255; for example 0.5 gives round(127.5) = 128.
	 */
	private void applyNightAlpha(ImageView imageView){
		TypedValue value = new TypedValue();
		AppEngine.getInstance().getActivity().getTheme().resolveAttribute(R.attr.night_alpha, value, true);
		imageView.setAlpha(Math.round(255 * value.getFloat()));
	}

	/**
	 * Must be called on each window switch; the Home check comes first, so a Home window never
	 * gets the browser styling.
	 */
	public void setWindow(MttWindow window)
	{
		this.currentWindow = window;
		if (window instanceof Home)
		{

			updateHomeLayout();
		}
		else
		{
			updateBrowserLayout();
		}
	}

	/**
	 * The close button and its separator are always hidden here, and the background is set to the
	 * fixed home drawable instead of the theme attribute.
	 */
	private void updateHomeLayout(){
		if (AppEngine.getInstance().getHomeManager().isHomeHidden())
		{
			this.setVisibility(GONE);
		}
		else
		{
			this.setVisibility(VISIBLE);
		}
		closeView.setVisibility(GONE);
		findViewById(R.id.separatior2).setVisibility(GONE);
		setBackgroundResource(R.drawable.home_title_bar);
	}
	
	private void updateBrowserLayout(){
		// Starts VISIBLE, and only a BrowserWindow in mode 1 turns it to GONE; any other window
		// gets the arrow and background on the title.
		int flag = View.VISIBLE;
		if (currentWindow instanceof BrowserWindow)
		{
			BrowserWindow bWin = (BrowserWindow) currentWindow;
			// mode 1: title decorations and close button are hidden
			if (bWin.getWindowMode() == 1)
			{
				flag = View.GONE;
				titleView.setBackgroundDrawable(null);
				titleView.setCompoundDrawables(null, null, null, null);
			}
			else
			{
				titleView.setBackgroundResource(R.drawable.browser_title_background);
				titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.title_arrow, 0, 0, 0);
			}
		}
		else
		{
			titleView.setBackgroundResource(R.drawable.browser_title_background);
			titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.title_arrow, 0, 0, 0);
		}

		// One flag drives both the close button and its separator, so they appear and disappear
		// together.
		closeView.setVisibility(flag);
		findViewById(R.id.separatior2).setVisibility(flag);
		// Restores the themed background, replacing the home drawable that updateHomeLayout may
		// have set.
		applyTitleBarBackground();
	}

	private void applyTitleBarBackground()
	{
		TypedValue value = new TypedValue();
		AppEngine.getInstance().getActivity().getTheme().resolveAttribute(R.attr.titlebar_bg, value, true);
		setBackgroundResource(value.resourceId);
	}
	
	//设置扩展按钮
	public void setExtendButton(Drawable drawable, View.OnClickListener listener){
		ImageView extendView = (ImageView) findViewById(R.id.extend);
		View extendSeparatorView = findViewById(R.id.extendSeparatior);
		extendView.setImageDrawable(drawable);
		extendView.setOnClickListener(listener);
		applyNightAlpha(extendView);
		if (drawable != null)
		{
			if (extendView.getVisibility() != View.VISIBLE) extendView.setVisibility(View.VISIBLE);
			if (extendSeparatorView.getVisibility() != View.VISIBLE) extendSeparatorView.setVisibility(View.VISIBLE);
			extendVisible = true;
		}
		else
		{
			if (extendView.getVisibility() != View.GONE) extendView.setVisibility(View.GONE);
			if (extendSeparatorView.getVisibility() != View.GONE) extendSeparatorView.setVisibility(View.GONE);
			setTitle(getTitle());
			extendVisible = false;
		}
	}
	
	//扩展按钮被点击后，启动用户指定程序
	private void launchExtendApp()
	{
		launchInfo = null;
		if (launchInfo != null)
		{
			setExtendButton(null, null);
			Context context = getContext();
			boolean failed = false;
			try
			{
				Intent intent = new Intent();
				launchInfo.prepare();
				String packageName = launchInfo.getPackageName();
				String className = launchInfo.getClassName();
				PendingIntent pendingIntent = launchInfo.getPendingIntent();
				if (pendingIntent != null)
				{
					// Returning here still runs the finally block, so the browser task is moved to
					// the back after the pending intent is sent.
					pendingIntent.send();
					return;
				}
				if ((packageName != null && packageName.length() > 0 && className != null || className.length() > 0))
				{
					intent.setComponent(new ComponentName(packageName, className));
				}
				else
				{
					int taskId = launchInfo.getTaskId();
					if (taskId > 0)
					{
						ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
						// Only the first 10 running tasks are searched; if none matches the id,
						// the intent gets no component.
						for (ActivityManager.RunningTaskInfo runningTaskInfo : activityManager.getRunningTasks(10))
						{
							if (runningTaskInfo.id == taskId)
							{
								intent.setComponent(runningTaskInfo.baseActivity);
								break;
							}
						}
					}
				}
				if (launchInfo.getAction() != null && launchInfo.getAction().length() > 0) intent.setAction(launchInfo.getAction());
				if (launchInfo.getCategories() != null)
				{
					for (String category : launchInfo.getCategories())
					{
						if (category != null && category.length() > 0) intent.addCategory(category);
					}
				}
				// -1 means no flags were given; the default starts the target in a new task.
				if (launchInfo.getFlags() != -1)
				{
					intent.setFlags(launchInfo.getFlags());
				}
				else
				{
					// default flag
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
				}
				AppEngine.getInstance().getActivity().startActivity(intent);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				failed = true;
				// A missing package is told apart from other failures by looking it up; only then
				// is the not-found toast shown with the app name.
				PackageManager pm = getContext().getPackageManager();
				PackageInfo info = null;
				try
				{
					info = pm.getPackageInfo(launchInfo.getPackageName(), 0);
				}
				catch (Exception e1)
				{
				}
				if (info == null)
				{
					String appname = launchInfo.getAppName();
					ToastManager.showText(context.getString(R.string.not_found_app, appname), 1);
				}
			}
			finally
			{
				// the browser goes to the background unless launching failed
				if (!failed)
				{
					Activity activity = (Activity) AppEngine.getInstance().getActivity();
					activity.moveTaskToBack(true);
				}
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		InputMethodManager inputMethod = (InputMethodManager) this.getContext().getSystemService("input_method");
		inputMethod.hideSoftInputFromWindow(getWindowToken(), 0);

		MttWindow curWindow = AppEngine.getInstance().getWindowManager().getCurrentWindow();
		// With no current window nothing else runs, not even the title, extend or close handling.
		if (curWindow == null) return;

		// Click on the bar itself
		if (v == this)
		{
			int windowId = curWindow.getMttWindowId();
			// Ids above 100 holding a BrowserWindow report event 25 and scroll to the top when not
			// already there; id exactly 100 holding a Home calls its onStop.
			if (windowId > 100)
			{
				if (curWindow instanceof BrowserWindow)
				{
					AppEngine2.getInstance().getDownloadManager().report(25);
					if (!((BrowserWindow) curWindow).isAtTop()) ((BrowserWindow) curWindow).scrollToTop();
				}
			}
			else if (windowId == 100)
			{
				if (curWindow instanceof Home) ((Home) curWindow).onStop();
			}
		}
		switch (v.getId())
		{
		case R.id.title:
			onTitleClick();
			break;
		case R.id.extend:
			this.launchExtendApp();
			break;
		case R.id.close:
			AppEngine2.getInstance().getDownloadManager().report(2);
			setHttpsIconVisible(false);
			// The https icon is hidden first, and the close task is posted so it runs after this
			// click dispatch finishes.
			post(closeRunnable);
			break;
		default:
			break;
		}
	}

	/**
	 * Reports event 51 and hides the keyboard even when nothing else follows. The id check uses
	 * the window manager's current window, while the rest uses currentWindow; the URL is copied
	 * before the mode check, so mode 1 copies without opening the menu.
	 */
	public void onTitleClick(){
		AppEngine2.getInstance().getDownloadManager().report(51);
		InputMethodManager inputMethod = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethod.hideSoftInputFromWindow(getWindowToken(), 0);
		if (AppEngine.getInstance().getWindowManager().getCurrentWindow().getMttWindowId() <= 100) return;
		if(currentWindow instanceof BrowserWindow){
			BrowserWindow win = (BrowserWindow) currentWindow;
			StringUtils.copyText(win.getCurrentUrl());
			if (win.getWindowMode() == 1) return;
			if(tabMenuDialog == null){
				tabMenuDialog = new TabBarMenuDialog(getContext(), titleView, StringUtils.isEmpty(win.getCurrentUrl()), null);
			}
			tabMenuDialog.showMenu();
		}
	}
	
	/**
	 * Clearing the reference makes the next title click build a new dialog with a fresh empty-URL
	 * flag.
	 */
	public void dismissMenu(){
		if (this.tabMenuDialog != null)
		{
			this.tabMenuDialog.dismiss();
			this.tabMenuDialog = null;
		}
	}
	  
	/**
	 * Removes currentWindow from the window manager by id and dismisses the tab menu only when a
	 * window is set; the option menu is dismissed on its own if present.
	 */
	final void closeMenus()
	{
		if (this.currentWindow != null)
		{
			AppEngine.getInstance().getWindowManager().removeWindow(this.currentWindow.getMttWindowId());
			dismissMenu();
		}
		if (optionMenu != null)
		{
			optionMenu.dismiss();
		}
	}

	/**
	 * Mode 1 hides the https icon and returns early; otherwise the icon follows whether the
	 * current URL is https, and a shown extend button then overrides it to hidden. For non-browser
	 * windows the icon is left as it was unless the extend button is shown.
	 */
	public void setTitle(String title)
	{
		titleView.setText(title);
		ImageView httpsICon = (ImageView) findViewById(R.id.httpsicon);
		if (currentWindow instanceof BrowserWindow)
		{
			BrowserWindow win = (BrowserWindow) currentWindow;
			if (win.getWindowMode() == 1) 
			{
				setHttpsIconVisible(false);
				return;
			}
			if (UrlUtils.isHttpsUrl(win.getCurrentUrl())){
				setHttpsIconVisible(true);
			}
			else{
				setHttpsIconVisible(false);
			}
		}
		if(extendVisible){
			setHttpsIconVisible(false);
		}
	}
	
	/**
	 * Visibility is compared first, so setVisibility is called only on a change.
	 */
	public void setHttpsIconVisible(boolean visible){
		ImageView httpsICon = (ImageView) findViewById(R.id.httpsicon);
		if(visible){
			if(httpsICon.getVisibility() != View.VISIBLE) httpsICon.setVisibility(View.VISIBLE);
		}
		else{
			if(httpsICon.getVisibility() != View.GONE) httpsICon.setVisibility(View.GONE);
		}
	}

	public String getTitle()
	{
		return (String) titleView.getText();
	}

	/**
	 * Built when the field is initialized, with this bar as its argument, and posted by the close
	 * click.
	 */
	private Runnable	closeRunnable	= new BrowserTitleBarTask(this);

}
