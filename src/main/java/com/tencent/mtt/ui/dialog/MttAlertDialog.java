package com.tencent.mtt.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;

/**
 * Dialog used by MttAlertDlgBuilder. It counts started instances in openCount and registers with
 * the window controller while started.
 */
public class MttAlertDialog extends Dialog {

	public static int openCount = 0;
	private boolean cancelable = true;
	private MttAlertDialog$WindowFocusListener focusListener;
	private boolean keysLocked = false;

	public MttAlertDialog(Context context) {
		super(context);
	}

	public MttAlertDialog(Context context, int layoutId) {
		super(context, R.style.MttAlertDlgStyle);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		try {
			setContentView(layoutId);
		} catch (OutOfMemoryError e) {
			AppEngine.getInstance().showTip(R.string.oom_tip_loadfailed);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Restores an animation, since the theme style may set its own.
		getWindow().setWindowAnimations(android.R.style.Animation_Dialog);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// 使对话框不超过屏幕宽度
		WindowManager wm = (WindowManager) getContext()
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int w = display.getWidth();
		int h = display.getHeight();
		// 取较短边为窗口宽度
		int width = w > h ? h : w;

		getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
		// Incremented in onStart and decremented in onStop, so it counts dialogs that are
		// currently started.
		openCount++;
		// 注册 window events listener
		AppEngine.getInstance().getWindowController().addListener(this);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (focusListener != null) {
			focusListener.onFocusChanged(hasFocus);
		}
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onStop() {
		openCount--;
		// 注销 window events listener
		AppEngine.getInstance().getWindowController().removeListener(this);
	}

	@Override
	public void setCancelable(boolean flag) {
		cancelable = flag;
	}

	public void lockKeys() {
		keysLocked = true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While locked, every key except the D-pad and Enter is consumed here.
		if (keysLocked) {
			boolean enable = false;
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_DPAD_RIGHT:
			case KeyEvent.KEYCODE_DPAD_UP:
			case KeyEvent.KEYCODE_DPAD_DOWN:
			case KeyEvent.KEYCODE_ENTER:
				enable = false;
				break;
			default:
				enable = true;
				break;
			}
			if (enable) {
				return true;
			}
		}

		boolean flag = false;

		// Back acts only on its first press and not on repeats. Menu always dismisses.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getRepeatCount() == 0) {
				if (cancelable)
					cancel();
				flag = true;
			}
		} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			if (event.getRepeatCount() == 0) {
				flag = true;
			}
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			dismiss();
			flag = true;
		}

		return flag;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keysLocked) {
			boolean enable = false;
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_DPAD_RIGHT:
			case KeyEvent.KEYCODE_DPAD_UP:
			case KeyEvent.KEYCODE_DPAD_DOWN:
			case KeyEvent.KEYCODE_ENTER:
				enable = false;
				break;
			default:
				enable = true;
				break;
			}
			if (enable) {
				return true;
			}
		}
		return super.onKeyUp(keyCode, event);
	}
}
