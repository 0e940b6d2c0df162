/*
 * A native text box laid over a form field of an MttWebView and bound to an EditHost. The host
 * supplies the text, type, frame, colours and length limit, and receives every text change and the
 * IME done action. layoutOnParent places the box in the web view at the field's page position
 * shifted by the content offset. showKeyboard and hideKeyboard work as a pair: they switch the web
 * view's own input off and on, and set and clear the shared static editing flag. Up and down keys
 * on the first or last line go to the page controller, and a long press on an InputField host
 * opens the box's own edit menu dialog.
 */
package com.tencent.mtt.engine.webview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Layout;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.AutoCompleteTextView;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.pagecontrol.ThemeManager;
import com.tencent.mtt.form.control.InputField;
import com.tencent.mtt.graphics.model.Frame;
import com.tencent.mtt.ui.MenuAdapter;
import com.tencent.mtt.ui.MenuInfo;
import com.tencent.mtt.ui.dialog.MttAlertDialog.MttAlertDlgBuilder;
import com.tencent.mtt.ui.dialog.MttAlertDialog.MttDlgItemClickListener;
import com.tencent.mtt.ui.window.WindowManager;

import java.util.ArrayList;
import java.util.List;

public class WebEditText extends AutoCompleteTextView implements MttDlgItemClickListener {
    
    /**
     * Shared by every instance: true from any showKeyboard call until the next hideKeyboard call,
     * whichever box makes them.
     */
    public static boolean editing = false;
    
    private static final InputFilter[] NO_FILTERS = new InputFilter[0];
    
    EditHost editHost;
    private MttWebView ownerView;
    
    /**
     * Taken from the constructor's limitHeight. isAtLineEdge reads this field, not the argument of
     * later setSingleLine calls.
     */
    private boolean singleLine = true;
    
    /**
     * The cursor's line when an up or down key went down, or -1 if there was no layout.
     */
    private int currentLine = -1;
    /**
     * Set by performLongClick and cleared by the next ACTION_DOWN.
     */
    private boolean longPressed = false;
    
    public WebEditText(Context context, 
    				   MttWebView view, 
    				   EditHost hctrl,
    				   boolean limitHeight) {
        super(context);
        
        // editHost must be set before setText and setSingleLine, which call into it. ownerView
        // must be set before layoutOnParent and showKeyboard.
        this.editHost = hctrl;
        this.ownerView = view;
        this.singleLine = limitHeight;
        
        ShapeDrawable sd = new ShapeDrawable(new RectShape());
        sd.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        ColorDrawable clrD = new ColorDrawable(hctrl.getTextColor());
        Drawable[] ld = new Drawable[2];
        ld[0] = clrD;
        ld[1] = sd;
        LayerDrawable lds = new LayerDrawable(ld);
        // The background is a plain fill in the host's text colour, while the text itself uses
        // ThemeManager.editTextColor.
        setBackgroundDrawable(clrD);
        setPadding(3, 3, 3, 3);
        setGravity(Gravity.TOP | Gravity.LEFT);
        
        Paint paint = getPaint();
        paint.setFlags(paint.getFlags() | Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        
        setTextColor(ThemeManager.editTextColor);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, hctrl.getTextSize());
        
        String text = hctrl.getText();
        
        // The host's text is set before the length filter is installed, so it is not cut to
        // getMaxLength(). It also goes straight back to the host through onTextChanged.
        setText(text);
        
        applyMaxLength(hctrl.getMaxLength());
        setImeOptions(EditorInfo.IME_ACTION_DONE);
        setSingleLine(this.singleLine);
        layoutOnParent();
        
        showKeyboard();
        
        setOnLongClickListener(new WebViewLongClickListener(this));
        
    }
    
    /**
     * -1 means no limit and removes all filters. Any other value keeps later edits to at most that
     * many characters, and replaces any filters set before.
     */
    private void applyMaxLength(final int maxLen) {
        if (-1 == maxLen) {
            this.setFilters(NO_FILTERS);
        } else {
            InputFilter lenghtFilter = new InputFilter.LengthFilter(maxLen);
            setFilters(new InputFilter[] { lenghtFilter } );
        } 
    }
    
    /**
     * Does nothing without a host. The first call adds the box to ownerView. Later calls, while
     * the box is attached, only move and resize it. After hideKeyboard has removed the box, the
     * next call adds it again.
     */
    public void layoutOnParent() {
    	
        if (editHost == null) {
            return;
        }
        
        Frame frame = editHost.getLayoutSpec();
        frame.inflate(-2, -2);
        
        int x = frame.getLeft();
        // The field's top is in page coordinates, and adding the content offset turns it into a
        // position inside the web view. Example: a field at top 900 with offset -600 is placed at
        // y 300.
        int y = frame.getTop() + ownerView.getContentOffsetY();
        int w = frame.getWidth();
        int h = frame.getHeight();
        
        // Existing params are changed in place and then applied by setLayoutParams or addView
        // below.
        AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams)getLayoutParams();
        if (null == params) {
            params = new AbsoluteLayout.LayoutParams(w, h, x, y);
        } else {
            params.x = x;
            params.y = y;
            params.width = w;
            params.height = h;
        }
        
        if (getParent() == null) {
            ownerView.addView(this, params);
        } else {
            setLayoutParams(params);
        }
        
    }
    
    /**
     * Maps the host's input type: 0 is a password field, 1 to 3 and any unknown code are plain
     * text, and 4 is a signed number. Suggestions are always turned off. A multi-line box also
     * gets sentence caps, auto-correct and multi-line input, and only a single-line box scrolls
     * sideways. Example: type 4 with single false gives the signed number class plus those three
     * text flags.
     */
    public void setSingleLine(final boolean single) {
        
        int type = InputType.TYPE_NULL;
        switch(this.editHost.getInputType()) {
            case 0:
                type = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
                break;
                
            case 1:
            case 2:
            case 3:
                type = InputType.TYPE_CLASS_TEXT;
                break;
                
            case 4:
                type = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED;
                break;
                
            default:
                type = InputType.TYPE_CLASS_TEXT;
        }
        
        if (single == false) {
            type |= InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | 
                    InputType.TYPE_TEXT_FLAG_AUTO_CORRECT | 
                    InputType.TYPE_TEXT_FLAG_MULTI_LINE;
        }
        
        setHorizontallyScrolling(single);
        setInputType(type | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        
    }
    
    /**
     * Pairs with hideKeyboard, which undoes each step here: the focus, the editing flag, the web
     * view's input switch and the soft keyboard.
     */
    public void showKeyboard() {
        
        requestFocus();
        
        editing = true;
        ownerView.setInputEnabled(false);
                
        InputMethodManager imm = (InputMethodManager)this.getContext().
        							getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(this, 0);
        
    }
    
    public void hideKeyboard() {
        
        InputMethodManager imm = (InputMethodManager)this.getContext().
        							getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
        
        // Removing the box from ownerView ends editing for this field; showEditor can place it and
        // open it again.
        this.ownerView.removeView(this);
        this.ownerView.setInputEnabled(true);
        this.ownerView.requestFocus();
        
        editing = false;
        
    }
    
    public static boolean isEditing() {
        return editing;
    }
    
    /**
     * The whole current text is sent to the host on every change. The null check covers calls made
     * while the superclass constructor sets up the view, before editHost is assigned.
     */
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        
        if (this.editHost != null) {
            String value = getText().toString();
            this.editHost.onTextChanged(value);
        }
        
    }
    
    /**
     * Only the done action reaches the host. Other action codes get just the default handling.
     */
    public void onEditorAction(int actionCode) {
        
        super.onEditorAction(actionCode);
        if (actionCode == EditorInfo.IME_ACTION_DONE) {
        	
            this.editHost.onImeDone();
        } 
        
    }

    /**
     * The cursor line is recorded before the key moves it, so onKeyUp can tell whether the cursor
     * started on an edge line.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        
        switch(keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP: 
            case KeyEvent.KEYCODE_DPAD_DOWN: {
                currentLine = currentLineIndex();
            }
            break;
            
            default: 
                break;
        }
        
        return super.onKeyDown(keyCode, event);
        
    }
    
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        
        switch(keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN: {
                // On an edge line the key is consumed and handed to the page controller's
                // onNavigationKey. On any other line, the text view moves the cursor.
                if (isAtLineEdge(keyCode) == false) {
                    return super.onKeyUp(keyCode, event);
                }
                ownerView.getPageController().onNavigationKey(keyCode);
                return true;
            }
            
            default: 
                return super.onKeyUp(keyCode, event);
            
        }
    }

    private boolean isAtLineEdge(int keyCode) {
        
        if (singleLine) {
            return true;
        }
        
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP && currentLine <= 0) {
            return true;
        }
        
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && currentLine >= getLineCount() - 1) {
            return true;
        }
        
        return false;
        
    }
    
    /**
     * Returns the line holding the end of the selection, or -1 before the text has a layout.
     */
    private int currentLineIndex() {
        
        Layout layout = getLayout();
        if (layout == null) {
            return -1;
        }
        return layout.getLineForOffset(getSelectionEnd());
        
    }
    
    /**
     * Shows a dialog that lists the entries from buildContextMenu, with this box as the click
     * handler and a close button. SOFT_INPUT_STATE_UNCHANGED asks that the dialog's window leave
     * the soft keyboard's current state as it is.
     */
    public void showEditMenu() {
        
        MttAlertDlgBuilder builder = new MttAlertDlgBuilder(getContext());
        builder.setTitle(R.string.edittext, R.drawable.dialog_select_icon);
        builder.setNegativeButton(R.string.close, null);
        
        MenuAdapter adapter = new MenuAdapter(getContext(), buildContextMenu());
        builder.setAdapter(adapter, this);
        
        Dialog dialog = builder.create();
        dialog.getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, 
    								android.view.WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().getAttributes().softInputMode = android.view.WindowManager.LayoutParams.SOFT_INPUT_IS_FORWARD_NAVIGATION |
        												   android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED;
        dialog.show();
        
    }
    
    /**
     * Copy is listed only when it can run. Paste and select all are always listed but may be
     * disabled. The long-text entry (id 3) and the input method switch are always listed.
     */
    private List buildContextMenu() {
        
        List eidtMenu = new ArrayList();
        
        MenuInfo cm = new MenuInfo(android.R.id.copy, R.string.contextmenu_copy);
        if (canCopy()) {
            eidtMenu.add(cm);
        }
        
        cm = new MenuInfo(android.R.id.paste, R.string.contextmenu_poast);
        if (!canPaste()) {
            cm.setEnabled(false);
        }
        eidtMenu.add(cm);
        
        cm = new MenuInfo(android.R.id.selectAll, R.string.contextmenu_select);
        if (!hasEditableText()) {
            cm.setEnabled(false);
        }
        eidtMenu.add(cm);
        
        cm = new MenuInfo(3, R.string.contextmenu_longtext_input);
        eidtMenu.add(cm);
        
        cm = new MenuInfo(android.R.id.switchInputMethod, R.string.contextmenu_selectmethod);
        eidtMenu.add(cm);
        
        return eidtMenu;
        
    }
    
    /**
     * True when there is text and a cursor or selection exists.
     */
    private boolean hasEditableText() {
        if (getText().length() > 0 && getSelectionStart() >= 0) {
            return true;            
        }
        return false;
    }
    
    /**
     * Copy needs a non-empty selection in text that is not shown as a password.
     */
    private boolean canCopy() {
        
        //不支持密码复制
        if (getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod) {
            return false;
        }
        
        //选择文字
        if (getText().length() <= 0) {
            return false;
        }
        if (getSelectionStart() < 0) {
            return false;
        }
        if (getSelectionEnd() != getSelectionStart()) {
            return true;
        }
        
        return false;
        
    }
    
    /**
     * Paste needs editable text with a key listener, a cursor position, and text on the clipboard;
     * the clipboard is checked last.
     */
    private boolean canPaste() {
        
        return 
            (getText() instanceof Editable) && //可编辑
            (getKeyListener() != null) &&
            (getSelectionStart() >= 0) && //选择文字
            (getSelectionEnd() >= 0) && 
            ((ClipboardManager)getContext().getSystemService(Context.CLIPBOARD_SERVICE)).hasText(); //剪切板内容不为空
        
    }
    
    /**
     * itemID is compared with the ids given to MenuInfo in buildContextMenu. Choosing the input
     * method switch first hides the soft keyboard, and then, like every id except 3, still goes on
     * to onTextContextMenuItem.
     */
    public void onItemClick(View view, int position, long itemID) {
        
        if (itemID == android.R.id.switchInputMethod) {
            //隐藏虚拟键盘
            InputMethodManager imm = (InputMethodManager)getContext().
            							getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        } 
        
       // Id 3 opens a LongTextEditDialog for the same host. If there is a window manager, the
       // dialog is registered with it before being shown; WindowDismissListener clears that
       // registration when a LongTextEditDialog it listens to is dismissed.
       if (itemID == 3) { 
            LongTextEditDialog dialog = new LongTextEditDialog(getContext(), ownerView, editHost);
            WindowManager wndMgr = AppEngine.getInstance().getWindowManager();
            if (wndMgr != null) {
                wndMgr.setDialog(dialog);
            }
            dialog.show();
        } else {
            onTextContextMenuItem((int)itemID); 
        }
        
    }
    
    /**
     * An InputField host gets the custom edit menu, and the long click is consumed. Any other host
     * gets the default long-click handling. Either way, onTouchEvent swallows the release that
     * follows.
     */
    public boolean performLongClick() {
        
        longPressed = true;
        
        if (editHost instanceof InputField) {
            showEditMenu();
            return true;
        } else {
            return super.performLongClick();
        }
        
    }
    
    public boolean onTouchEvent(MotionEvent event) {
        
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            longPressed = false;
        }
        // After a long press, the lifting or cancelled touch is consumed here, so it never reaches
        // the text view's own handling.
        if (longPressed && 
        	(action == MotionEvent.ACTION_UP || 
        	 action == MotionEvent.ACTION_CANCEL)) {
        	
        	return true;
        }
        
        return super.onTouchEvent(event); 
        
    }

    /**
     * Places the box over its field and opens the keyboard.
     */
    public void showEditor() {
        layoutOnParent();
        showKeyboard();
    }

    /**
     * Opens the same edit menu as showEditMenu.
     */
    public void showEditDialog() {
        showEditMenu();
    }
}
