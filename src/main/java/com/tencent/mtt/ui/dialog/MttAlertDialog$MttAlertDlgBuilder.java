package com.tencent.mtt.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.international.mtt.R;
import com.tencent.mtt.file.storage.StringUtils;

/**
 * 创建多按钮对话框
 * 
 */
public class MttAlertDialog$MttAlertDlgBuilder implements View.OnClickListener {
	/**
	 * Collects the settings and applies them in create(). It also serves as the click listener of
	 * both buttons.
	 */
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
	private boolean dismissOnClick = true;
	private int messageGravity = Gravity.LEFT;
	MttAlertDialog dialog;

	public MttAlertDialog$MttAlertDlgBuilder(Context context) {
		ctx = context;
		// The default is the info title with the default icon. An unknown type passed later leaves
		// the current values unchanged.
		setTitleType(1);
	}

	public MttAlertDialog$MttAlertDlgBuilder setTitleType(int type) {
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

	public MttAlertDialog$MttAlertDlgBuilder setTitleAndIcon(int resId, int iconResId) {
		setTitleRes(resId);
		iconRes = iconResId;
		return this;
	}

	public MttAlertDialog$MttAlertDlgBuilder setTitleAndIcon(String title, int drawable) {
		this.title = title;
		iconRes = drawable;
		return this;
	}
	
	public MttAlertDialog$MttAlertDlgBuilder setIcon(int iconResId) {
		iconRes = iconResId;
		return this;
	}

	/**
	 * 设置内容对话的布局资源ID
	 */
	public MttAlertDialog$MttAlertDlgBuilder setBodyLayout(int resId) {
		bodyLayoutRes = resId;
		return this;
	}

	public MttAlertDialog$MttAlertDlgBuilder setBodyView(View view) {
		bodyView = view;
		return this;
	}

	public MttAlertDialog$MttAlertDlgBuilder setTitleRes(int resId) {
		return setTitle(ctx.getResources().getString(resId));
	}

	public MttAlertDialog$MttAlertDlgBuilder setTitle(String title) {
		this.title = title;
		return this;
	}

	public MttAlertDialog$MttAlertDlgBuilder setMessageRes(int resId) {
		return setMessage(ctx.getResources().getString(resId));
	}

	public MttAlertDialog$MttAlertDlgBuilder setMessage(String message) {
		this.message = message;
		return this;
	}

	/**
	 * Returns void, so it cannot be chained.
	 */
	public void setMessageGravity(int gravity) {
		messageGravity = gravity;
	}

	public MttAlertDialog$MttAlertDlgBuilder setOkButton(String text, android.view.View.OnClickListener listener) {
		okText = text;
		okListener = listener;
		return this;
	}

	public MttAlertDialog$MttAlertDlgBuilder setOkButton(int resId, android.view.View.OnClickListener listener) {
		okTextRes = resId;
		okListener = listener;
		return this;
	}

	public MttAlertDialog$MttAlertDlgBuilder setCancelButton(String text, android.view.View.OnClickListener listener) {
		cancelText = text;
		cancelListener = listener;
		return this;
	}

	public MttAlertDialog$MttAlertDlgBuilder setCancelButton(int resId, android.view.View.OnClickListener listener) {
		cancelTextRes = resId;
		cancelListener = listener;
		return this;
	}

	/**
	 * The list becomes the body view and replaces any earlier setBodyView.
	 */
	public void setAdapter(ListAdapter adapter, MttAlertDialog$MttDlgItemClickListener listener) {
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
		 MttAlertDialog dialog = new MttAlertDialog(ctx,
		 R.layout.alertdialog);
		 
		 bodyContainer = (ViewGroup) dialog.findViewById(R.id.bodyVG);
		 buttonContainer = (ViewGroup) dialog.findViewById(R.id.buttonVG);
		 TextView titleTV = (TextView) dialog.findViewById(R.id.title);
		 
		 if (titleTV != null) {
			 titleTV.setText(title); 
		 }
		 
		 TextView messageTV = (TextView) dialog.findViewById(R.id.message);
		 if (messageTV != null) {
			 messageTV.setText(message);
			 messageTV.setGravity(messageGravity);
		 }

		 if (bodyLayoutRes > 0 || bodyView != null) {
			// Index 0 holds the layout's default body, which is removed before the custom one goes
			// in. bodyView takes precedence over bodyLayoutRes.
			bodyContainer.removeViewAt(0);

			if (bodyView != null) {
				bodyContainer.addView(bodyView);
			} else {
				LayoutInflater.from(ctx).inflate(bodyLayoutRes, bodyContainer);
			}
		}

		okButton = (Button) dialog.findViewById(R.id.okbut);
		if (okButton != null) {
			// A resource id takes precedence over a string. With neither one set, the button is
			// hidden.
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

		// The button row is only made visible when at least one button has text. Otherwise it
		// keeps the visibility given in the layout.
		if (okTextRes > 0 || cancelTextRes > 0 || !StringUtils.isEmpty(okText) || !StringUtils.isEmpty(cancelText)) {
			buttonContainer.setVisibility(View.VISIBLE);
		}

		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// onClick depends on this reference, so create() must come before any click. A second
		// create() rebinds the builder to the newer dialog.
		this.dialog = dialog;
		return dialog;
	}

	/**
	 * 处理按钮事件的Click.
	 */
	 @Override
	 public void onClick(View v) {
		 // Clicks that arrive after the dialog has closed are ignored.
		 if (dialog.isShowing()) { 
			 if (v == okButton && okListener != null) {
				 okListener.onClick(v); 
			 } else if (v == cancelButton && cancelListener != null) {
				 cancelListener.onClick(v); 
			 } 
			 if (dismissOnClick) {
				 dialog.dismiss();
			 }
			 // setDismissOnClick(false) therefore holds for a single click only.
			 dismissOnClick = true;
		 }
	}

	public void setDismissOnClick(boolean dismiss) {
		dismissOnClick = dismiss;
	}
}
