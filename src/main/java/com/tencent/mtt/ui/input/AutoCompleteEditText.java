/*
 * Text field that filters suggestions as the user types and shows them in a PopupWindow drop-down
 * anchored below it, also passing up to 30 of them to the input method. canCopy starts filtering,
 * and onFilterComplete then shows the popup when there are results and the field has focus, or
 * dismisses it otherwise. showPopup builds the DropDownListView lazily through setUpDropDown.
 * dismissPopup tears the list down and clears dropDownList, so the next show builds a new one.
 * While the popup is open, navigation keys go to the list, and Enter or center commits the
 * selected item through performCompletion, which raises suppressFilter around the text replacement
 * so the new text is not filtered again.
 */
package com.tencent.mtt.ui.input;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.ui.CustomEditText;

public class AutoCompleteEditText extends CustomEditText implements Filter.FilterListener
{    
    ListAdapter adapter;
    private Filter filter;
    
    /**
     * Snapshot, taken by buildMenuItems, of whether the popup was showing; canCopy compares it
     * with the current state.
     */
    private boolean wasShowing;
    
    /**
     * True only while a chosen completion replaces the text. buildMenuItems and canCopy do nothing
     * while it is set.
     */
    private boolean suppressFilter;
    
    /**
     * Indicates whether the popup menu is showing.
     */
    public boolean isPopupShowing()
    {
    	// Reflects the PopupWindow rather than dropDownList, which is null whenever the popup has
    	// been dismissed.
    	return popup.isShowing();
    }
    
    protected void performFiltering(CharSequence text, int keyCode) {
        // Results come back through onFilterComplete because this object is passed as the
        // listener; keyCode is not used.
        filter.filter(text, this);
    }
    
    @Override
    public void onFilterComplete(int count) {
        // canPaste always returns true, so only the result count and focus decide. Without focus,
        // an empty message with code 0 is sent to the handler instead of showing the popup.
        if (count > 0 && canPaste()) {
            if (hasFocus() && hasWindowFocus()) {
            	invalidate();
            	showPopup();
            } else {
            	handler.sendEmptyMessage(0);
            }
        } else {
        	dismissPopup();
        }
    }
    
    public boolean canPaste() {
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Losing either window focus or view focus closes the drop-down.
        if (!hasWindowFocus) {
        	dismissPopup();
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction,
            Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (!focused) {
        	dismissPopup();
        }
    }

    @Override 
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // special key processing for the drop down list
        if (isPopupShowing() && keyCode == KeyEvent.KEYCODE_BACK) {
        	// Returning true here stops the input method from also handling this Back press.
        	dismissPopup();
        	return true;
        }
        
        return super.onKeyPreIme(keyCode, event);
    }

    @Override public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Applies only when an item is selected in the list. If the list consumed the key-up of
        // Enter or center, that item is committed.
        if (isPopupShowing() && dropDownList.getSelectedItemPosition() >= 0) {
            
        	boolean consumed = dropDownList.onKeyUp(keyCode, event);
            if (consumed) {
                switch (keyCode) {
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                	commitSelectedItem();
                    return true;
                }
            }
        }

        return super.onKeyUp(keyCode, event);
    }
    
    @Override 
    public boolean onKeyDown(int keyCode, KeyEvent event) {

    	// The list gets the key only when the popup is open, the key is not space, and either an
    	// item is selected or the key is not Enter or center. Enter with nothing selected
    	// therefore falls through to the text field.
    	if (isPopupShowing() && keyCode != KeyEvent.KEYCODE_SPACE
    			&& (dropDownList.getSelectedItemPosition() >= 0
    					|| keyCode != KeyEvent.KEYCODE_ENTER && keyCode != KeyEvent.KEYCODE_DPAD_CENTER)) {
            int curIndex = dropDownList.getSelectedItemPosition();
            boolean consumed;

            // Whether the popup sits below the field decides which edge of the list blocks
            // navigation.
            boolean below = !popup.isAboveAnchor();

            consumed = dropDownList.onKeyDown(keyCode, event);
            if (consumed) {
                //  If it handled the key event, then the user is
                //  navigating in the list, so we should put it in front.
                dropDownList.requestFocusFromTouch();
                
                switch (keyCode) {
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                	return true;
                }
            } else if (below && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                // when the selection is at the bottom, we block the keyevent from 
                // DOWN since otherwise the selection will just move in textview
                Adapter adapter = dropDownList.getAdapter();
                // At an edge the key is swallowed so the cursor does not move inside the text
                // instead. With 5 items and index 4 selected, DOWN on a popup below returns true;
                // UP at index 0 does the same for a popup above.
                if (adapter != null) {
                    int count = adapter.getCount();
                    if (curIndex == count - 1) {
                        return true;
                    }                                
                }
            } else if (!below && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                if (curIndex == 0) {
                    return true;
                } 
            }
        }
        
        // pendingKeyCode holds the key only while the superclass handles it and is 0 at all other
        // times. After a handled key, the open list is laid out again.
        pendingKeyCode = keyCode;
        boolean result = super.onKeyDown(keyCode, event);
        pendingKeyCode = 0;
        if (result && isPopupShowing() && dropDownList != null) {
        	updateDropDownLayout();
        }
        return result;
    }
    
    @Override
    public boolean performClick() {
    	// A tap reopens the list whenever the adapter has items, then runs the normal click
    	// handling.
    	if (adapter != null &&
				adapter.getCount() > 0) {
    		showPopup();
    	}
        return super.performClick();
    }

    public void updateDropDownLayout() {
    	if (dropDownList != null) {
    		dropDownList.requestLayout();
    	}
    }
    
    private int pendingKeyCode = 0;
    
    public void dismissPopup()
    {
    	// Acts only while a list exists. It clears the completions shown by the input method,
    	// closes the popup and drops its content, so setUpDropDown builds a fresh list next time.
    	if(dropDownList != null){
	        InputMethodManager imm = (InputMethodManager) 
	                getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	        if (imm != null) {
	            imm.displayCompletions(this, null);
	        }
	
	        popup.dismiss();
	        popup.setContentView(null);
	        dropDownList = null;
    	}
    }

    public void showPopup(){
		// setUpDropDown must run first because it creates dropDownList, which the first-show
		// branch then selects and focuses.
		int otherHeightSpec = setUpDropDown();

        if (popup.isShowing()) {
            // An open popup is only moved and resized; a width of -1 keeps its current width.
            popup.update(horizontalOffset, verticalOffset, -1, otherHeightSpec);
            
        } else {
            // Make sure the list does not obscure the IME when shown for the first time.
        	
        	popup.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        	// The background follows the night-theme check each time the popup is first shown.
        	if(AppEngine.getInstance().getThemeManager().getThemeId() == R.style.BrowserThemeNight)
        		popup.setBackgroundDrawable(AppEngine.getInstance().getDrawable(R.drawable.autocomplete_bk_night));
        	else 
        		popup.setBackgroundDrawable(AppEngine.getInstance().getDrawable(R.drawable.autocomplete_bk));
        	
        	popup.setHeight(otherHeightSpec);
            popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

            // use outside touchable to dismiss drop down when touching outside of it, so
            // only set this if the dropdown is not always visible
        	popup.setOutsideTouchable(true);
        	// The popup is shown 6 px below the field, and the update then moves it to
        	// verticalOffset.
        	popup.showAsDropDown(this, horizontalOffset, 6);
        	popup.update(horizontalOffset, verticalOffset, -1, otherHeightSpec);
            // Clearing the selection means nothing is preselected, so Enter keeps going to the
            // text field until the user navigates the list.
            dropDownList.setSelection(AdapterView.INVALID_POSITION);
            dropDownList.requestFocus();
        }
		
    }
    
    /**
     * Publishes the current completions to the input method and creates the
     * drop down list on first use.
     */
    private int setUpDropDown() {
    	// Completions for the input method are rebuilt on every call. For example, 45 adapter
    	// items yield 30 CompletionInfo entries at positions 0 to 29, each with the adapter's id
    	// and the text from convertItemToText.
    	if (adapter != null) {
    		InputMethodManager imm = (InputMethodManager)
    				getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    		if (imm != null) {
    			// at most 30 completions are passed to the input method
    			int count = adapter.getCount();
    			if (count > 30) {
    				count = 30;
    			}
    			CompletionInfo[] completions = new CompletionInfo[count];
    			for (int i = 0; i < count; i++) {
    				Object item = adapter.getItem(i);
    				long id = adapter.getItemId(i);
    				completions[i] = new CompletionInfo(id, i, convertItemToText(item));
    			}
    			imm.displayCompletions(this, completions);
    		}
    	}
    	// The list is built once per show cycle, with the theme's list selector and the system
    	// horizontal divider, and is then installed as the popup content.
    	if (dropDownList == null) {
    		Context context = getContext();
    		dropDownList = new DropDownListView(this, context);
    		dropDownList.setAdapter(adapter);
    		dropDownList.setVerticalFadingEdgeEnabled(true);
    		dropDownList.setOnItemClickListener(itemClickHandler);
    		dropDownList.setOnScrollListener(new AutoCompleteScrollListener(this));
    		dropDownList.setFocusable(true);
    		dropDownList.setFocusableInTouchMode(true);
    		TypedValue value = new TypedValue();
    		getContext().getTheme().resolveAttribute(android.R.attr.listSelector, value, true);
    		dropDownList.setSelector(value.resourceId);
    		dropDownList.setDivider(getContext().getResources().getDrawable(android.R.drawable.divider_horizontal_bright));
    		popup.setContentView(dropDownList);
    	} else {
    		ViewGroup contentView = (ViewGroup) popup.getContentView();
    	}
    	popup.getMaxAvailableHeight(this, verticalOffset);
    	// The popup height is always WRAP_CONTENT.
    	return ViewGroup.LayoutParams.WRAP_CONTENT;
    }
    
    /**
     * Field initializers run after the superclass constructor, so getContext() is already
     * available here.
     */
    InputMethodManager inputMethodManager= (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    PopupWindow popup;
    private DropDownListView dropDownList;
    int verticalOffset = getContext().getResources().getDimensionPixelSize(R.dimen.url_complete_xoffsety);
    int horizontalOffset = 0;

    /**
     * Handles clicks on list rows. itemClickListener is an extra, optional listener told about
     * each completion and skipped while null.
     */
    private final AutoCompleteItemClickListener itemClickHandler = new AutoCompleteItemClickListener(this);
    private AdapterView.OnItemClickListener itemClickListener;
    private Handler handler = new AutoCompleteHandler(this);
    
    public AutoCompleteEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
    	// The popup takes the same attributes and style as the field.
    	popup = new PopupWindow(context, attrs, defStyle);
    	setFocusable(true);
    	
    	addTextChangedListener(new AutoCompleteTextWatcher(this));
    }
    
    public AutoCompleteEditText(Context context) {
        this(context, null);
    }
    
    public AutoCompleteEditText(Context context, AttributeSet attrs) {
        // Defaults to the platform's autocomplete text view style.
        this(context, attrs, android.R.attr.autoCompleteTextViewStyle);
    }
    
    void buildMenuItems()
	{
    	// Records popup visibility before an edit, unless a completion is being written.
    	if (!suppressFilter) {
	        wasShowing = isPopupShowing();
        } 
    }
    
    void canCopy()
    {
    	// Skips refiltering when the popup was open at the snapshot but has closed since, so that
    	// edit does not reopen it. Otherwise the current text is filtered.
    	if (!suppressFilter && 
	            (!wasShowing || isPopupShowing())) {
    		if (canPaste()) {
    			if (filter != null) {
    				performFiltering(getText(), 0);
    			}
    		} else {
    			dismissPopup();
    			if (filter != null) {
    				filter.filter(null);
    			}
    		}
	    }
    }

    /**
     * <p>Converts the selected item from the drop down list into a sequence
     * of character that can be used in the edit box.</p>
     * 
     * @param item the item selected by the user for completion
     * @return a sequence of characters representing the selected suggestion
     */
    protected CharSequence convertItemToText(Object item) {
        // Uses this view's filter first, then the adapter's filter if the adapter is Filterable,
        // and finally toString. A null item with no filter gives an empty string.
        Filter f = filter;
        if (f == null && adapter instanceof Filterable) {
            f = ((Filterable) adapter).getFilter();
        }
        if (f != null) {
            return f.convertResultToString(item);
        }
        return item == null ? "" : item.toString();
    }

    @Override
    public void onCommitCompletion(CompletionInfo completion) {
        // Runs only while the popup is open. The text is replaced without refiltering, and the
        // listener gets the position and id from the input method. The popup is not dismissed
        // here.
        if (isPopupShowing()) {
        	suppressFilter = true; // to delete text
        	replaceText(completion.getText());
        	suppressFilter = false;
        	if (itemClickListener != null) {
        		DropDownListView list = dropDownList;
        		itemClickListener.onItemClick(list, list.getSelectedView(),
                										completion.getPosition(), completion.getId());
        	}
        }
    }

    /**
     * <p>Performs the text completion by converting the selected item from 
     * the drop down list into a string, replacing the text box's content with
     * this string, and dismissing the drop down list.</p>
     * 
     * <p>This method does nothing if no item is selected.</p>
     */
	public void commitSelectedItem() {
		// A position of -1 makes performCompletion use the list's current selection.
		performCompletion(null, -1 ,-1);
	}

    /**
     * Performs the text completion by replacing the current text by the 
     * selected item.
     * 
     * @see AutoCompleteEditText#convertItemToText(Object)
     */
    final void performCompletion(View selectedView, int position, long id) {
        // A negative position reads the list's selection; otherwise the adapter item at that
        // position is used. With no item, the method returns before dismissPopup, so the list
        // stays open.
        if (isPopupShowing()) {
            Object selectedItem;
            if (position < 0) {
                selectedItem = dropDownList.getSelectedItem();
            } else {
                
                selectedItem = adapter.getItem(position);
            }
            if (selectedItem == null) {
                return;
            }
            
            suppressFilter = true; // to delete text
            replaceText(convertItemToText(selectedItem));
            suppressFilter = false;

            // The listener gets the explicit view and position when both are valid, otherwise the
            // list's own selection.
            if (itemClickListener != null) {
            	DropDownListView list = dropDownList;
            	if (selectedView != null && position >= 0) {
            		itemClickListener.onItemClick(list, selectedView, position, id);
                } else {
            		final View v = list.getSelectedView();
            		itemClickListener.onItemClick(list, v, list.getSelectedItemPosition(), list.getSelectedItemId());
                }
            }
        }
        dismissPopup();
    }

    /**
     * Replaces the current text with the given text and moves the cursor to its end.
     */
    protected void replaceText(CharSequence text) {

        // Sets the text, then puts the cursor after its last character: at 5 for "hello".
        setText(text);   
        Editable spannable = getText();
        Selection.setSelection(spannable, spannable.length());
    }
    
}
