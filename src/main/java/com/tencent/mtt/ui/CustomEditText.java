/*
 * An EditText whose long press opens a dialog with copy, paste and input-method items instead of
 * the platform context menu. performLongClick marks the press and builds the dialog, and
 * onTouchEvent then swallows the following up or cancel event. The chosen item's id is handed back
 * to onTextContextMenuItem.
 */
package com.tencent.mtt.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.tencent.international.mtt.R;
import com.tencent.mtt.ui.dialog.MttAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class CustomEditText extends EditText implements MttAlertDialog.MttDlgItemClickListener
{
	/**
	 * Set by a long press and cleared on the next ACTION_DOWN.
	 */
	private boolean	longPressed	= false;

	public CustomEditText(Context context)
	{
		super(context, null);
	}

	public CustomEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
  	}

	public CustomEditText(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	// After a long press, the release and cancel events are consumed here
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN)
		{
			longPressed = false;
		}
		if (longPressed && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) return true;
		return super.onTouchEvent(event);
	}

	// 禁用TextView和EditText默认的长按事件回调
	@Override
	public boolean showContextMenu()
	{
		return true;
	}

	// 实现TextView和EditText长按事件回调
	public boolean showEditMenu()
	{
		// Focus and a full selection are set before the items are built, so canCopy sees a
		// selection start.
		requestFocus();
		
		selectAll();

		MttAlertDialog.MttAlertDlgBuilder builder = new MttAlertDialog.MttAlertDlgBuilder(getContext());
		builder.setTitle(R.string.edittext, R.drawable.dialog_select_icon);
		builder.setButton(R.string.close, null);
		builder.setItems(new MenuAdapter(getContext(), buildMenuItems()),this);

		final Dialog dialog = builder.create();
		// The dialog's window gets its own keyboard flags, and SOFT_INPUT_STATE_UNCHANGED leaves
		// the keyboard state as it was when the dialog shows.
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dialog.getWindow().getAttributes().softInputMode = WindowManager.LayoutParams.SOFT_INPUT_IS_FORWARD_NAVIGATION | WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED;
		dialog.show();

		return true;
	}

	/**
	 * Items use the platform copy, paste and switchInputMethod ids, so onItemClick can pass them
	 * straight to onTextContextMenuItem. Copy is disabled for password fields, empty text or no
	 * selection; paste needs editable text, a key listener, a selection and clipboard text. The
	 * input-method item is always enabled.
	 */
	private List buildMenuItems()
	{
		List list = new ArrayList();

		MenuInfo copyMenuItem = new MenuInfo(android.R.id.copy, R.string.contextmenu_copy);
		// Selecting everything again here makes copy take the whole text.
		if (canCopy()) selectAll();
		else copyMenuItem.setEnabled(false);
		list.add(copyMenuItem);

		MenuInfo pasteMenuItem = new MenuInfo(android.R.id.paste, R.string.contextmenu_poast);
		if (!canPaste()) pasteMenuItem.setEnabled(false);
		list.add(pasteMenuItem);

		MenuInfo selectMenuItem = new MenuInfo(android.R.id.switchInputMethod, R.string.contextmenu_selectmethod);
		list.add(selectMenuItem);

		return list;
	}

	private boolean canCopy()
	{
		if (getTransformationMethod() instanceof PasswordTransformationMethod) return false;
		if (getText().length() <= 0) return false;
		if (getSelectionStart() < 0) return false;
		return true;
	}

	private boolean canPaste()
	{
		if (!(getText() instanceof Editable)) return false;
		if (getKeyListener() == null) return false;
		if (getSelectionStart() < 0) return false;
		if (getSelectionEnd() < 0) return false;

		ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
		if (!clipboard.hasText()) return false;

		return true;
	}

	@Override
	public void onItemClick(View v, int viewId, long ItemId)
	{
	   // For the input-method item the keyboard is hidden first; every id, this one included, then
	   // goes to onTextContextMenuItem.
	   if (ItemId == android.R.id.switchInputMethod) {
		   ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindowToken(), 0);
	   }
	   onTextContextMenuItem((int) ItemId);
	}

	@Override
	public boolean performLongClick()
	{
		longPressed = true;
		return showEditMenu();
	}

}
