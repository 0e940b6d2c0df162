/*
 * Address bar for the home page, with two non-focusable buttons standing in for the URL and search
 * fields. A tap first calls onHide2 on the attached Home. It then offers the click to the
 * OnClickEditTextListener. When that returns false or no listener is set, the bar posts
 * window-manager event 6 (action 101, no URL) or event 5. applyTheme and setHintTexts restyle the
 * buttons from theme attributes, and both resolve the hint color the same way.
 */
package com.tencent.mtt.ui.input;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.ui.CustomAnimationLinearLayout;
import com.tencent.mtt.ui.home.Home;
import com.tencent.mtt.ui.window.BrowserWindow.IFullScreenListener;
import com.tencent.mtt.ui.window.MttWindowEventListener;

public class HomeWindowAddressBar extends CustomAnimationLinearLayout implements View.OnClickListener,
        IFullScreenListener, MttWindowEventListener {
    private Button searchButton;
    private Button urlButton;
    /**
     * Optional; without it clicks still post their events but nothing is hidden first.
     */
    private Home home = null;
    /**
     * Set through setEditTextListener; a true return from a callback suppresses the default event.
     */
    private HomeWindowAddressBar.OnClickEditTextListener editTextListener;

    public HomeWindowAddressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this bar as root makes the layout's views its children, so me is this
        // bar.
        ViewGroup me = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.startpage_address, this);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.drawable.home_addressbar_bg);

        searchButton = (Button) me.findViewById(R.id.searchinput);
        searchButton.setOnClickListener(this);
        // Non-focusable, so taps go to onClick and focus movement passes over the button.
        searchButton.setFocusable(false);

        urlButton = (Button) me.findViewById(R.id.urlinput);
        urlButton.setOnClickListener(this);
        urlButton.setFocusable(false);

    }

    public HomeWindowAddressBar(Context context) {
        this(context, null);
    }

    public void setHome(Home home) {
        this.home = home;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (home != null)
            home.onHide2();
        switch (id) {
            case R.id.urlinput:
                if (editTextListener == null || !editTextListener.onUrlInputClick()) {
                    Bundle b = new Bundle();
                    // Unlike the browser bar, no URL is put in the bundle; the receiver gets only
                    // the action.
                    b.putInt("action", 101);
                    AppEngine.getInstance().getWindowManager().onUIEvent(6, this, b);
                }
                break;
            case R.id.searchinput:
                // A search tap posts event 5 with no bundle unless the listener consumes it.
                if (editTextListener == null || !editTextListener.onSearchInputClick())
                    AppEngine.getInstance().getWindowManager().onUIEvent(5,
                            this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onWindowStopped(int event, Bundle ext) {
    }

    @Override
    public void onFullScreenAnimation(int duration) {
    }

    @Override
    public View focusSearch(View focused, int direction) {
        // Returns null so focus cannot move right from the URL button or left from the search
        // button. Every other move uses the normal focus search.
        return urlButton.isFocused() && direction == View.FOCUS_RIGHT ||
                searchButton.isFocused() && direction == View.FOCUS_LEFT ? null :
                super.focusSearch(focused, direction);
    }

    public void applyTheme(int theme) {
        TypedValue value = new TypedValue();
        getContext().getTheme().resolveAttribute(R.attr.address_bar_input_bg, value, true);
        urlButton.setBackgroundResource(value.resourceId);
        getContext().getTheme().resolveAttribute(R.attr.address_bar_search_bg, value, true);
        searchButton.setBackgroundResource(value.resourceId);
        getContext().getTheme().resolveAttribute(R.attr.night_alpha, value, true);
        // A dimension resource rounded to whole pixels, used as the left padding of both buttons.
        int padding = getResources().getDimensionPixelSize(R.dimen.inputbox_drawable_leftmargin);
        urlButton.setPadding(padding, 0, 0, 0);
        searchButton.setPadding(padding, 0, 0, 0);
        getContext().getTheme().resolveAttribute(R.attr.hint_text_color, value, true);
        // The attribute may name a color resource (resourceId non-zero) or hold a literal color in
        // data; both paths yield an ARGB int.
        int hintColor = value.resourceId != 0 ? getResources().getColor(value.resourceId) : value.data;
        urlButton.setHintTextColor(hintColor);
        searchButton.setHintTextColor(hintColor);
        getContext().getTheme().resolveAttribute(R.attr.home_addressBar_earth, value, true);
        // Icons are set with intrinsic bounds on the left of each button, replacing whatever was
        // there.
        urlButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(value.resourceId), null, null, null);
        getContext().getTheme().resolveAttribute(R.attr.address_bar_search, value, true);
        searchButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(value.resourceId), null, null, null);
        getContext().getTheme().resolveAttribute(R.attr.addressBar_BG, value, true);
        // The bar's own background takes addressBar_BG, replacing the drawable set in the
        // constructor.
        setBackgroundResource(value.resourceId);
    }

    /**
     * Passing null restores the default events for both buttons.
     */
    public void setEditTextListener(HomeWindowAddressBar.OnClickEditTextListener editTextListener) {
        this.editTextListener = editTextListener;
    }

    public void setHintTexts() {
        // The hint strings become the buttons' text, colored with the hint color so they read as
        // placeholders.
        searchButton.setText(R.string.serarchhit);
        urlButton.setText(R.string.addresshint);
        TypedValue value = new TypedValue();
        getContext().getTheme().resolveAttribute(R.attr.hint_text_color, value, true);
        int hintColor = value.resourceId != 0 ? getResources().getColor(value.resourceId) : value.data;
        urlButton.setTextColor(hintColor);
        searchButton.setTextColor(hintColor);
    }

    /**
     * A host implements this to take over button taps; returning true means handled, and no
     * window-manager event is posted.
     */
    public interface OnClickEditTextListener {
        public boolean onUrlInputClick();

        public boolean onSearchInputClick();
    }
}
