/*
 * Address bar shown above a browser page, with a URL field, a search field, a menu button and a
 * button that switches between refresh and stop. A click on either field becomes a window-manager
 * UI event: 6 for the URL field, carrying the page's current address, and 5 for search. An
 * OnClickEditTextListener can take over that click by returning true. The buttons act directly on
 * the attached BrowserWindow. operateMode is the state shared by setOperateMode, applyTheme and
 * onClick, and it picks both the operate button's icon and its action.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.AppEngine2;
import com.tencent.mtt.file.storage.StringUtils;
import com.tencent.mtt.ui.CustomAnimationLinearLayout;
import com.tencent.mtt.ui.TabBarMenuDialog;
import com.tencent.mtt.ui.window.BrowserWindow;
import com.tencent.mtt.ui.window.BrowserWindow.IFullScreenListener;
import com.tencent.mtt.ui.window.MttWindowEventListener;

public class BrowserWindowAddressBar extends CustomAnimationLinearLayout implements View.OnClickListener,
        IFullScreenListener, MttWindowEventListener {

    private ImageView operateButton;
    private ImageView bookmarkButton;
    private TextView urlInput;
    private TextView searchInput;
    /**
     * Built lazily on the first menu request in showMenu and reused by every later call.
     */
    private TabBarMenuDialog menuDialog;
    /**
     * Consulted on field clicks; a true return from a callback suppresses the default
     * window-manager event.
     */
    private BrowserWindowAddressBar.OnClickEditTextListener editTextListener;
    /**
     * Values accepted by setOperateMode; any other value leaves both the icon and operateMode
     * unchanged.
     */
    public static int MODE_REFRESH = 1;
    public static int MODE_STOP = 2;
    /**
     * Holds MODE_REFRESH or MODE_STOP. It picks the operate icon and what a click does: reload, or
     * clear the URL and resume.
     */
    private int operateMode;
    private BrowserWindow browserWindow = null;
    /**
     * Last value passed to setUrl. The URL click does not read this; it takes the page address
     * from browserWindow instead.
     */
    private String url;
    Context context;

    public BrowserWindowAddressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Inflating with this bar as root attaches the layout's views as its children, so the
        // returned group is this bar and the lookups below search inside it.
        ViewGroup me = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.browserwindow_address, this);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.drawable.home_addressbar_bg);

        searchInput = (TextView) me.findViewById(R.id.searchinput);
        searchInput.setOnClickListener(this);
        // Each child is made non-focusable, so taps go straight to onClick and focus movement
        // passes over them.
        searchInput.setFocusable(false);

        urlInput = (TextView) me.findViewById(R.id.urlinput);
        urlInput.setOnClickListener(this);
        urlInput.setFocusable(false);

        bookmarkButton = (ImageView) me.findViewById(R.id.addBookmarkButton);
        bookmarkButton.setOnClickListener(this);
        bookmarkButton.setFocusable(false);

        operateButton = (ImageView) me.findViewById(R.id.addOperateButton);
        operateButton.setOnClickListener(this);
        operateButton.setFocusable(false);

        // Starts in refresh mode so the operate button has an icon and a defined click action from
        // construction on.
        setOperateMode(MODE_REFRESH);
    }

    public BrowserWindowAddressBar(Context context) {
        this(context, null);
    }

    public void setBrowserWindow(BrowserWindow browserWindow) {
        this.browserWindow = browserWindow;
    }

    public void setOperateMode(int mode) {
        // Both icons come from theme attributes rather than fixed drawables, so the same mode
        // shows the current theme's image; resolving with resolveRefs true fills value.resourceId.
        TypedValue value = new TypedValue();
        if (mode == MODE_REFRESH) {
            operateMode = MODE_REFRESH;
            getContext().getTheme()
                    .resolveAttribute(R.attr.address_bar_addOperateButton_Refresh,
                            value, true);
            operateButton.setImageResource(value.resourceId);
        } else if (mode == MODE_STOP) {
            operateMode = MODE_STOP;
            getContext().getTheme().resolveAttribute(R.attr.address_bar_addOperateButton_Stop,
                    value, true);
            operateButton.setImageResource(value.resourceId);
        }
    }

    public BrowserWindow getBrowserWindow() {
        return browserWindow;
    }

    public void setUrl(String url) {
        this.url = url;
        // Removes every compound drawable from the URL field before showing the new text.
        urlInput.setCompoundDrawables(null, null, null, null);
        urlInput.setText(url);
    }

    public String getUrl() {
        return url;
    }

    public void showMenu() {
        // Statistic 51 is reported before any check, so it is counted even when no menu ends up
        // shown.
        AppEngine2.getInstance().getDownloadManager()
                .reportStat(51);

        InputMethodManager im = (InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(getWindowToken(), 0);

        // Only windows whose id is above 100 get a menu; for the rest the call ends once the
        // keyboard is hidden.
        if (AppEngine.getInstance().getWindowManager().getCurrentWindow().getMttWindowId() > 100) {
            // instanceof is false for null, so a bar with no attached window also shows nothing.
            if (browserWindow instanceof BrowserWindow) {
                BrowserWindow w = browserWindow;
                // True when the page has no current URL. It only reaches the dialog when the
                // dialog is first built; later calls reuse that dialog.
                boolean bFavoriteSiteUrl = StringUtils.isEmpty(w.getCurrentUrl());
                // A window in mode 1 gets no menu.
                if (w.getWindowMode() == 1) {
                    return;
                }

                if (menuDialog == null) {
                    menuDialog = new TabBarMenuDialog(AppEngine.getInstance().getMainContext(), urlInput, bFavoriteSiteUrl, this);
                }
                menuDialog.showMenu();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Every click, buttons included, first calls onHide2 on the attached window when there is
        // one.
        if (browserWindow != null)
            browserWindow.onHide2();
        switch (id) {
            case R.id.urlinput:
                if (editTextListener == null || !editTextListener.onUrlInputClick()) {
                    Bundle b = new Bundle();
                    if (browserWindow != null)
                        b.putString("url", browserWindow.getCurrentUrl());
                    b.putInt("action", 101);
                    // Event 6 with action 101 is the same pair the home bar posts for its URL
                    // button.
                    AppEngine.getInstance().getWindowManager().onUIEvent(6, this, b);
                }
                break;
            case R.id.searchinput:
                if (editTextListener == null || !editTextListener.onSearchInputClick())
                    AppEngine.getInstance().getWindowManager().onUIEvent(5,
                            this);
                break;
            case R.id.addBookmarkButton:
                showMenu();
                // The popup check runs after showMenu has already been called.
                if (AppEngine.getInstance().isPopupShowing()) {
                    AppEngine.getInstance().dismissPopup();
                }
                break;
            case R.id.addOperateButton:
                // Stop mode empties the bar's URL and calls onResume2; refresh mode reloads the
                // page. Neither branch changes operateMode itself.
                if (operateMode == MODE_STOP) {

                    setUrl("");
                    browserWindow.onResume2();
                } else if (operateMode == MODE_REFRESH)
                    browserWindow.reload();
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
        // Returns null so focus cannot leave the URL field to the right or the search field to the
        // left. Other moves use the normal search. && binds tighter than ||, so each field is
        // paired with its own direction.
        return urlInput.isFocused() && direction == View.FOCUS_RIGHT ||
                searchInput.isFocused() && direction == View.FOCUS_LEFT ? null :
                super.focusSearch(focused, direction);
    }

    public void applyTheme(int theme) {
        TypedValue value = new TypedValue();
        getContext().getTheme().resolveAttribute(R.attr.addressBar_BG, value, true);
        // Child 0 is the inflated layout's root, so it, not this bar, takes the addressBar_BG
        // background.
        this.getChildAt(0).setBackgroundResource(value.resourceId);
        getContext().getTheme().resolveAttribute(R.attr.address_bar_input_bg, value, true);
        findViewById(R.id.urlbg).setBackgroundResource(value.resourceId);
        getContext().getTheme().resolveAttribute(R.attr.address_bar_bookmark, value, true);
        ((ImageView) findViewById(R.id.addBookmarkButton)).setImageResource(value.resourceId);
        // The operate icon is resolved again for the current mode, so a theme change keeps showing
        // refresh or stop.
        if (operateMode == MODE_REFRESH) {
            getContext().getTheme()
                    .resolveAttribute(R.attr.address_bar_addOperateButton_Refresh,
                            value, true);
            operateButton.setImageResource(value.resourceId);
        } else if (operateMode == MODE_STOP) {
            getContext().getTheme().resolveAttribute(R.attr.address_bar_addOperateButton_Stop,
                    value, true);
            operateButton.setImageResource(value.resourceId);
        }
        getContext().getTheme().resolveAttribute(R.attr.address_bar_pullMenuIcon, value, true);
        ((ImageView) findViewById(R.id.pullMenuIcon)).setImageResource(value.resourceId);
        getContext().getTheme().resolveAttribute(R.attr.address_bar_search_bg, value, true);
        searchInput.setBackgroundResource(value.resourceId);
        getContext().getTheme().resolveAttribute(R.attr.address_bar_search, value, true);
        searchInput.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(value.resourceId), null, null, null);
        getContext().getTheme().resolveAttribute(R.attr.hint_text_color, value, true);
        // The attribute may point at a color resource (resourceId non-zero) or hold a literal
        // color in data; either way this gives an ARGB int. The URL field also uses it as its text
        // color.
        int hintColor = value.resourceId != 0 ? getResources().getColor(value.resourceId) : value.data;
        urlInput.setHintTextColor(hintColor);
        urlInput.setTextColor(hintColor);
        searchInput.setHintTextColor(hintColor);
        // Left padding of 10 is in raw pixels, not scaled by density.
        searchInput.setPadding(10, 0, 0, 0);
    }

    public void showSearchHint() {
        // Puts the hint string into the search field as real text, then colors both fields with
        // the theme's hint color so the text matches hint styling.
        searchInput.setText(R.string.serarchhit);
        TypedValue value = new TypedValue();
        getContext().getTheme().resolveAttribute(R.attr.hint_text_color, value, true);
        int hintColor = value.resourceId != 0 ? getResources().getColor(value.resourceId) : value.data;
        urlInput.setTextColor(hintColor);
        searchInput.setTextColor(hintColor);
    }

    /**
     * A host implements this to take over field clicks. Returning true marks the click as handled,
     * and no window-manager event is posted.
     */
    public interface OnClickEditTextListener {
        public boolean onUrlInputClick();

        public boolean onSearchInputClick();
    }
}
