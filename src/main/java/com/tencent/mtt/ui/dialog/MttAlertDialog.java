/*
 * An app-wide alert dialog and its builder. MttAlertDlgBuilder collects a title, an icon, a
 * message, a body view or layout and up to two buttons. create() inflates the alertdialog layout,
 * fills it in, and hides buttons that have no text or are masked out by buttonMode. The builder is
 * also the click listener of both buttons: it calls the caller's listener and then dismisses the
 * dialog it created last. On each start the dialog sets its width to the shorter screen side and
 * counts itself in a static tally; it also handles the back, search and menu keys itself and can
 * lock most keys.
 */
package com.tencent.mtt.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.file.storage.StringUtils;

public class MttAlertDialog extends Dialog {

	/**
	 * Incremented in onStart and decremented in onStop, so it counts the started dialogs across
	 * all instances.
	 */
	public static int openCount = 0;
	/**
	 * setCancelable below stores the flag only here, without calling Dialog.setCancelable, and
	 * onKeyDown reads it to decide whether back cancels.
	 */
	private boolean cancelable = true;
	private WindowFocusListener focusListener;
	private boolean keysLocked = false;

	public MttAlertDialog(Context context) {
		super(context);
	}

	public MttAlertDialog(Context context, int layoutId) {
		super(context, R.style.MttAlertDlgStyle);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// An OutOfMemoryError thrown while the layout inflates is caught and reported with a tip
		// instead of leaving the constructor.
		try {
			setContentView(layoutId);
		} catch (OutOfMemoryError e) {
			AppEngine.getInstance().showTip(R.string.oom_tip_loadfailed);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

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
		// While keys are locked, every key except the four arrows and Enter is consumed here;
		// those five go on to the handling below.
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

		// Back cancels only when cancelable is set but is consumed on its first press either way,
		// while repeats of back and search return false; menu dismisses on every down event, and
		// all other keys return false without the default Dialog handling.
		boolean flag = false;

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
		// The lock works as in onKeyDown: while locked, keys other than the arrows and Enter are
		// consumed before the default up handling.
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

	/**
	 * 创建多按钮对话框
	 * 
	 */
	public static class MttAlertDlgBuilder implements View.OnClickListener {
		private Context ctx;
		private String message;
		private String title;
		private String okText;
		private String cancelText;
		private int iconRes;
		private int bodyLayoutRes;
		private View bodyView;
		private ViewGroup bodyContainer;
		private ViewGroup buttonContainer;
		private Button okButton;
		private Button cancelButton;
		private int okTextRes;
		private int cancelTextRes;
		private android.view.View.OnClickListener okListener;
		private android.view.View.OnClickListener cancelListener;
		/**
		 * Reset to true after each handled button click, so setDismissOnClick(false) keeps the
		 * dialog open for one click only.
		 */
		private boolean dismissOnClick = true;
		private int messageGravity = Gravity.LEFT;
		// Bit 1 shows the ok button, bit 2 the cancel button (see setButtonMode).
		private int buttonMode = 3;
		private boolean cancelable = true;
		/**
		 * The dialog from the most recent create(); onClick tests and dismisses this one, and
		 * okButton and cancelButton also point at that dialog's buttons.
		 */
		MttAlertDialog dialog;

		/**
		 * Starts as type 1, which sets the info title and the default icon, so a builder shows a
		 * title even without a title call.
		 */
		public MttAlertDlgBuilder(Context context) {
			ctx = context;
			setTitleType(1);
		}

		public MttAlertDlgBuilder setTitleType(int type) {
			// Any type other than 1, 2 or 3 leaves the current title and icon unchanged.
			switch (type) {
			case 1:
				iconRes = R.drawable.dialog_default_icon;
				title = ctx.getResources().getString(R.string.info);
				break;
			case 2:
				iconRes = R.drawable.dialog_select_icon;
				title = ctx.getResources().getString(R.string.alert);
				break;
			case 3:
				iconRes = R.drawable.dialog_err_icon;
				title = ctx.getResources().getString(R.string.error);
				break;
			}
			return this;
		}

		public MttAlertDlgBuilder setTitleAndIcon(int resId, int iconResId) {
			setTitleRes(resId);
			iconRes = iconResId;
			return this;
		}

		public MttAlertDlgBuilder setTitleAndIcon(String title, int drawable) {
			this.title = title;
			iconRes = drawable;
			return this;
		}
	
		public MttAlertDlgBuilder setIcon(int iconResId) {
			iconRes = iconResId;
			return this;
		}

		/**
		 * 设置内容对话的布局资源ID
		 */
		public MttAlertDlgBuilder setBodyLayout(int resId) {
			bodyLayoutRes = resId;
			return this;
		}

		public MttAlertDlgBuilder setBodyView(View view) {
			bodyView = view;
			return this;
		}

		public MttAlertDlgBuilder setTitleRes(int resId) {
			return setTitle(ctx.getResources().getString(resId));
		}

		public MttAlertDlgBuilder setTitle(String title) {
			this.title = title;
			return this;
		}

		public MttAlertDlgBuilder setMessageRes(int resId) {
			return setMessage(ctx.getResources().getString(resId));
		}

		public MttAlertDlgBuilder setMessage(String message) {
			this.message = message;
			return this;
		}

		public void setMessageGravity(int gravity) {
			messageGravity = gravity;
		}

		public MttAlertDlgBuilder setOkButton(String text, android.view.View.OnClickListener listener) {
			okText = text;
			okListener = listener;
			return this;
		}

		/**
		 * A resource id above zero wins over text from the String overload, because create()
		 * checks okTextRes first.
		 */
		public MttAlertDlgBuilder setOkButton(int resId, android.view.View.OnClickListener listener) {
			okTextRes = resId;
			okListener = listener;
			return this;
		}

		public MttAlertDlgBuilder setCancelButton(String text, android.view.View.OnClickListener listener) {
			cancelText = text;
			cancelListener = listener;
			return this;
		}

		public MttAlertDlgBuilder setCancelButton(int resId, android.view.View.OnClickListener listener) {
			cancelTextRes = resId;
			cancelListener = listener;
			return this;
		}

		/**
		 * The list becomes the body view and replaces any body view set earlier; row clicks go
		 * through an AlertItemClickListener that receives this builder and the caller's listener.
		 */
		public void setAdapter(ListAdapter adapter, MttDlgItemClickListener listener) {
			ListView listView = new ListView(ctx, null, R.style.BrowserListView);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AlertItemClickListener(this, listener));
			setBodyView(listView);
		}

		/**
		 * 根据属性建立对话框
		 * 
		 * @return MttAlertDialog 
		 */
		 public MttAlertDialog create() { 
			 // Each call inflates a new dialog and points the builder's view fields at it.
			 MttAlertDialog dialog = new MttAlertDialog(ctx,
			 R.layout.alertdialog);
		 
			 bodyContainer = (ViewGroup) dialog.findViewById(R.id.bodyVG);
			 buttonContainer = (ViewGroup) dialog.findViewById(R.id.buttonVG);
			 TextView titleTV = (TextView) dialog.findViewById(R.id.title);
		 
			 if (titleTV != null) {
				 titleTV.setText(title); 
				 titleTV.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
			 }
		 
			 TextView messageTV = (TextView) dialog.findViewById(R.id.message);
			 if (messageTV != null) {
				 messageTV.setText(message);
				 messageTV.setGravity(messageGravity);
			 }

			 // A body view wins over a body layout; either one first removes the container's
			 // existing first child and then adds its own content.
			 if (bodyLayoutRes > 0 || bodyView != null) {
				bodyContainer.removeViewAt(0);

				if (bodyView != null) {
					bodyContainer.addView(bodyView);
				} else {
					LayoutInflater.from(ctx).inflate(bodyLayoutRes, bodyContainer);
				}
			}

			okButton = (Button) dialog.findViewById(R.id.okbut);
			if (okButton != null) {
				// The label comes from a resource id above zero, else from non-empty text; with
				// neither, the button is hidden and gets no click listener.
				if (okTextRes > 0) {
					okButton.setOnClickListener(this);
					okButton.setText(okTextRes);
				} else if (!StringUtils.isEmpty(okText)) {
					okButton.setOnClickListener(this);
					okButton.setText(okText);
				} else {
					okButton.setVisibility(View.GONE);
				}
			}

			cancelButton = (Button) dialog.findViewById(R.id.cancelbut);

			if (cancelButton != null) {
				if (cancelTextRes > 0) {
					cancelButton.setOnClickListener(this);
					cancelButton.setText(cancelTextRes);
				} else if (!StringUtils.isEmpty(cancelText)) {
					cancelButton.setOnClickListener(this);
					cancelButton.setText(cancelText);
				} else {
					cancelButton.setVisibility(View.GONE);
				}
			}

			// This code only ever makes the button row visible and never hides it, so its initial
			// visibility comes from the layout.
			if (okTextRes > 0 || cancelTextRes > 0 || !StringUtils.isEmpty(okText) || !StringUtils.isEmpty(cancelText)) {
				buttonContainer.setVisibility(View.VISIBLE);
			}
			// buttonMode is applied after the text checks, so it can hide a button that has text
			// but can never show one that has none; for example, mode 2 with both buttons set
			// hides ok and keeps cancel.
			if ((buttonMode & 1) == 0 && okButton != null) {
				okButton.setVisibility(View.GONE);
			}
			if ((buttonMode & 2) == 0 && cancelButton != null) {
				cancelButton.setVisibility(View.GONE);
			}
			// This calls the overridden setCancelable, which only records the flag for onKeyDown.
			dialog.setCancelable(cancelable);

			// ADJUST_PAN moves the window when the keyboard opens, so a focused input in the body
			// stays in view.
			dialog.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
			this.dialog = dialog;
			return dialog;
		}

		/**
		 * 处理按钮事件的Click.
		 */
		 @Override
		 public void onClick(View v) {
			 // A click that arrives after the dialog has stopped showing is ignored entirely,
			 // including the dismissOnClick reset.
			 if (dialog.isShowing()) { 
				 if (v == okButton && okListener != null) {
					 okListener.onClick(v); 
				 } else if (v == cancelButton && cancelListener != null) {
					 cancelListener.onClick(v); 
				 } 
				 // The caller's listener has already run at this point, so it sees the dialog
				 // still open and can turn auto-dismiss off only through the flag before this
				 // check.
				 if (dismissOnClick) {
					 dialog.dismiss();
				 }
				 dismissOnClick = true;
			 }
		}

		public void setDismissOnClick(boolean dismiss) {
			dismissOnClick = dismiss;
		}

		// The names below are the ones older callers use for the setters above.

		public MttAlertDlgBuilder setTitle(int resId, int iconResId) {
			return setTitleAndIcon(resId, iconResId);
		}

		public MttAlertDlgBuilder setTitleWithIcon(int resId, int iconResId) {
			return setTitleAndIcon(resId, iconResId);
		}

		public MttAlertDlgBuilder setTitleText(String title) {
			return setTitle(title);
		}

		public MttAlertDlgBuilder setMessage(int resId) {
			return setMessageRes(resId);
		}

		public MttAlertDlgBuilder setMessageText(String message) {
			return setMessage(message);
		}

		/**
		 * Sets the message and the title icon together.
		 */
		public MttAlertDlgBuilder setMessage(String message, int iconResId) {
			iconRes = iconResId;
			return setMessage(message);
		}

		public MttAlertDlgBuilder setView(View view) {
			return setBodyView(view);
		}

		public MttAlertDlgBuilder setContentView(View view) {
			return setBodyView(view);
		}

		public MttAlertDlgBuilder setContentLayout(int resId) {
			return setBodyLayout(resId);
		}

		public MttAlertDlgBuilder setPositiveButton(int resId, android.view.View.OnClickListener listener) {
			return setOkButton(resId, listener);
		}

		public MttAlertDlgBuilder setPositiveButton(String text, android.view.View.OnClickListener listener) {
			return setOkButton(text, listener);
		}

		public MttAlertDlgBuilder setNegativeButton(int resId, android.view.View.OnClickListener listener) {
			return setCancelButton(resId, listener);
		}

		public MttAlertDlgBuilder setNegativeButton(String text, android.view.View.OnClickListener listener) {
			return setCancelButton(text, listener);
		}

		/**
		 * The single button of a one-button dialog.
		 */
		public MttAlertDlgBuilder setButton(int resId, android.view.View.OnClickListener listener) {
			return setOkButton(resId, listener);
		}

		/**
		 * Fills the ok button first, then the cancel button.
		 */
		public MttAlertDlgBuilder addButton(int resId, android.view.View.OnClickListener listener) {
			// The ok slot counts as free while it has neither a resource id nor text: the first
			// addButton fills ok, and the second and every later call overwrite cancel.
			if (okTextRes <= 0 && StringUtils.isEmpty(okText)) {
				return setOkButton(resId, listener);
			}
			return setCancelButton(resId, listener);
		}

		/**
		 * Which buttons create() may show: 1 the ok button, 2 the cancel button, 3 both (the
		 * default). A button also needs its text to be shown.
		 */
		public MttAlertDlgBuilder setButtonMode(int mode) {
			buttonMode = mode;
			return this;
		}

		/**
		 * Whether the back key cancels the created dialog.
		 */
		public MttAlertDlgBuilder setCancelable(boolean flag) {
			cancelable = flag;
			return this;
		}

		public void setAutoDismiss(boolean dismiss) {
			setDismissOnClick(dismiss);
		}

		public void setItems(ListAdapter adapter, MttDlgItemClickListener listener) {
			setAdapter(adapter, listener);
		}
	}

	/**
	 * Hears the rows of a list set with MttAlertDlgBuilder.setAdapter.
	 */
	public interface MttDlgItemClickListener {
		void onItemClick(View view, int position, long id);
	}

	/**
	 * Hears window focus changes of the dialog.
	 */
	public interface WindowFocusListener {
		void onFocusChanged(boolean hasFocus);
	}
}
