/*
 * Full-screen input panel with a text field, an OK/cancel button, a camera button, and either a
 * suggestion list or a favorites list depending on the mode. List item clicks and favorite
 * selections go through setInputTextChecked. That method fills the field, or submits it when the
 * text already matches. Submit and cancel are reported to the InputListener, with the stored title
 * attached as a bundle when it is non-empty. setMode sets visibility and the keyboard action, and
 * setAdapter supplies the list along with its Filter. release detaches these and unregisters from
 * the search engine manager.
 */
package com.tencent.mtt.ui.input;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.AppEngine2;
import com.tencent.mtt.engine.settings.SearchEngineManager;
import com.tencent.mtt.engine.settings.SearchEnginesListener;
import com.tencent.mtt.file.storage.StringUtils;
import com.tencent.mtt.ui.FavoriteView;
import com.tencent.mtt.ui.FavoriteView.FavoriteListListener;
import com.tencent.mtt.ui.SearchTypeTabBar;
import com.tencent.mtt.ui.UrlAutoCompleteAdapter;
import com.tencent.mtt.ui.home.SearchInputEdit;
import com.tencent.mtt.zxing.CaptureActivity;

public class InputView extends RelativeLayout implements View.OnClickListener
        , AbsListView.OnScrollListener // support scroll drop down keyboard
        , AdapterView.OnItemClickListener // support click item in list to search
        , Filter.FilterListener // support filter
        , SearchEnginesListener
        , FavoriteView.FavoriteListListener {
    /**
     * Modes passed to setMode; each one decides which list shows, the keyboard action key and the
     * OK button's label in updateButtons.
     */
    public static final int MODE_HISTORY = 0;
    public static final int MODE_AUTOCOMPLETE = 1;
    public static final int MODE_SEARCH_BAR = 2;
    public static final int MODE_FAVORITE = 3;
    public static final int MODE_FAVORITE_WITH_AUTOCOMPLETE = 4;
    /**
     * Defaults to MODE_HISTORY, but the views keep their layout state until setMode is called.
     */
    private int mode = MODE_HISTORY;

    private ImageButton cameraButton;
    /**
     * adapter and filter are assigned together in setAdapter; filter is the adapter's own Filter,
     * or null when there is no adapter.
     */
    private BaseAdapter adapter;
    private Filter filter;

    private Button okButton;
    private ListView resultList;

    SearchInputEdit searchInputEdit;
    InputMethodManager inputMethodManager;

    private LinearLayout searchTabParent;
    private LinearLayout inputParent;
    private SearchTypeTabBar searchTabBar;
    private FavoriteView favoriteView;

    /**
     * Receives submit and cancel. When it is null, both only release favorites in
     * MODE_FAVORITE_WITH_AUTOCOMPLETE.
     */
    InputListener inputListener;
    /**
     * Title sent as "title" on submit. It is set by history item clicks, by a favorite selection
     * with a bundle, or by setSubtitle, and it stays until one of these replaces it.
     */
    String title;

    /**
     * One watcher instance, created with this view and registered on the field in initView.
     */
    private TextWatcher textWatcher = new InputViewTextWatcher(this);

    public InputView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Every constructor passes a null adapter, so the list stays empty until setAdapter.
        initView(context, null);
    }

    public InputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, null);
    }

    public InputView(Context context) {
        super(context);
        initView(context, null);
    }

    private void initView(Context context, FilterableAdapter adapter) {
        View me = LayoutInflater.from(context).inflate(R.layout.input_view, this);
        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));

        searchTabParent = (LinearLayout) me.findViewById(R.id.searchTabParent);
        inputParent = (LinearLayout) me.findViewById(R.id.inputParent);
        favoriteView = (FavoriteView) me.findViewById(R.id.favoriteList);
        favoriteView.setFavoriteListListener(this);

        searchInputEdit = (SearchInputEdit) me.findViewById(R.id.searchInputEdit);
        // Keyboard action keys on the field go to an InputViewEditorActionListener built around
        // this view.
        searchInputEdit.getInputEdit().setOnEditorActionListener(new InputViewEditorActionListener(this));
        searchInputEdit.addTextWatcher(textWatcher);

        resultList = (ListView) me.findViewById(R.id.resultList);
        resultList.setDivider(context.getResources().getDrawable(R.drawable.favorite_divider_line));
        // Divider height is 2 raw pixels.
        resultList.setDividerHeight(2);
        resultList.setOnItemClickListener(this);
        resultList.setOnScrollListener(this);

        if (adapter != null) {
            // set adapter
            resultList.setAdapter(adapter);
        }

        okButton = (Button) me.findViewById(R.id.okCancel);
        okButton.setOnClickListener(this);

        cameraButton = (ImageButton) me.findViewById(R.id.camera);
        cameraButton.setOnClickListener(this);

        inputMethodManager =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        View bg = me.findViewById(R.id.background);
        // The background view's clicks reach onClick, which has no branch for it, so they are
        // consumed without effect.
        bg.setOnClickListener(this);
        setTitleVisible(false);
        // Registers this view for search engine changes; release passes null to remove the
        // registration.
        AppEngine.getInstance().getSearchEngineManager().setSearchEnginesListener(this);
    }

    @Override
    public void onFavoriteSelected(String str, Bundle bundle) {
        // With a null bundle the previous title is kept. It is stored first, since text equal
        // to the field submits it.
        if (bundle != null)
            title = bundle.getString("title");
        setInputText(str);
    }

    public TextView getSearchTextView() {
        return searchInputEdit.getInputEdit();
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
        // IME_ACTION_GO is the default and stays in place for a mode value outside the five
        // constants.
        int oImeOptions = EditorInfo.IME_ACTION_GO;

        // Each call first resets the bar background and hides the search tab row, so leaving
        // MODE_SEARCH_BAR restores the plain background.
        LinearLayout inputBar = (LinearLayout) findViewById(R.id.inputBar);
        inputBar.setBackgroundResource(R.drawable.home_addressbar_bg);
        searchTabParent.setVisibility(View.GONE);

        if (mode == MODE_HISTORY) {
            resultList.setVisibility(View.VISIBLE);
            favoriteView.setVisibility(View.GONE);
            cameraButton.setVisibility(View.GONE);
            oImeOptions = EditorInfo.IME_ACTION_GO;
        } else if (mode == MODE_AUTOCOMPLETE) {
            oImeOptions = EditorInfo.IME_ACTION_DONE;
            resultList.setVisibility(View.VISIBLE);
            favoriteView.setVisibility(View.GONE);
            cameraButton.setVisibility(View.GONE);

        } else if (mode == MODE_SEARCH_BAR) {
            searchInputEdit.setEngineEnabled(true);
            resultList.setVisibility(View.VISIBLE);
            favoriteView.setVisibility(View.GONE);
            cameraButton.setVisibility(View.VISIBLE);
            okButton.setVisibility(View.GONE);
            inputBar.setBackgroundResource(R.drawable.home_search_bar_bg);

            oImeOptions = EditorInfo.IME_ACTION_SEARCH;
        } else if (mode == MODE_FAVORITE) {
            resultList.setVisibility(View.GONE);
            favoriteView.setVisibility(View.VISIBLE);
            cameraButton.setVisibility(View.GONE);
            oImeOptions = EditorInfo.IME_ACTION_GO;
        } else if (mode == MODE_FAVORITE_WITH_AUTOCOMPLETE) {
            oImeOptions = EditorInfo.IME_ACTION_DONE;
            resultList.setVisibility(View.GONE);
            favoriteView.setVisibility(View.VISIBLE);
            // In this mode the favorites list takes focus away from the field.
            favoriteView.requestFocus();
            searchInputEdit.clearFocus();
            cameraButton.setVisibility(View.GONE);
        }
        searchInputEdit.getInputEdit().setImeOptions(oImeOptions);
        // The input type is the same in every mode: plain text with suggestions off.
        searchInputEdit.getInputEdit().setInputType(EditorInfo.TYPE_TEXT_FLAG_NO_SUGGESTIONS | EditorInfo.TYPE_CLASS_TEXT);
    }

    public void setHint2(String hint) {
        searchInputEdit.getInputEdit().setHint(hint);
    }

    public void setHintResource(int r) {
        searchInputEdit.getInputEdit().setHint(r);
    }

    public void setTitleVisible(boolean visible) {
        TextView title1 = (TextView) findViewById(R.id.title);
        title1.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Goes through setInputTextChecked, so passing the text already in the field submits it
     * instead of rewriting it.
     */
    public void setInputText(String s) {
        setInputTextChecked(s);
    }

    /** Shows the title line above the input bar with this text. */
    public void setTitle(String text) {
        TextView title1 = (TextView) findViewById(R.id.title);
        title1.setText(text);
        setTitleVisible(true);
    }

    /** The page title handed back as "title" when the input is submitted. */
    public void setSubtitle(String subtitle) {
        title = subtitle;
    }

    /** Puts the text in the field without submitting it, the cursor at its end. */
    public void setText(String text) {
        searchInputEdit.getInputEdit().setText(text);
        Editable spannable = searchInputEdit.getInputEdit().getText();
        if (spannable != null) {
            Selection.setSelection(spannable, spannable.length());
        }
    }

    /**
     * Sets the OK and camera buttons from the mode and from whether the field is empty. With empty
     * text, the search bar shows either the search label (voice visible) or the camera, and other
     * modes show Cancel. With text, history and favorite modes read Load, autocomplete modes read
     * OK, and the search bar shows its search label with the camera hidden.
     */
    final void updateButtons() {

        boolean textEmpty = TextUtils.isEmpty(searchInputEdit.getInputEdit().getText());
        // Only the search bar may show the camera; every other mode hides it up front.
        if (mode != MODE_SEARCH_BAR) {
            cameraButton.setVisibility(View.GONE);
        }

        if (textEmpty) {
            if (mode == MODE_SEARCH_BAR) {
                if (searchInputEdit.isVoiceVisible()) {
                    okButton.setText(R.string.serarchhit);
                    okButton.setVisibility(View.VISIBLE);
                    cameraButton.setVisibility(View.GONE);
                } else {
                    okButton.setVisibility(View.GONE);
                    cameraButton.setVisibility(View.VISIBLE);
                }
            } else {
                okButton.setText(R.string.cancel);
                okButton.setVisibility(View.VISIBLE);
            }
        } else {
            // For modes other than the search bar only the label changes; the button's visibility
            // stays as it was.
            if (mode == MODE_HISTORY) {
                okButton.setText(R.string.load_url);
            } else if (mode == MODE_AUTOCOMPLETE) {
                okButton.setText(R.string.ok);
            } else if (mode == MODE_FAVORITE) {
                okButton.setText(R.string.load_url);
            } else if (mode == MODE_FAVORITE_WITH_AUTOCOMPLETE) {
                okButton.setText(R.string.ok);
            } else if (mode == MODE_SEARCH_BAR) {
                okButton.setText(R.string.serarchhit);
                okButton.setVisibility(View.VISIBLE);
                cameraButton.setVisibility(View.GONE);
            }
        }
    }

    public void setInputListener(InputListener inputListener) {
        this.inputListener = inputListener;
    }

    /**
     * The adapter must be both a BaseAdapter and Filterable, or a cast throws ClassCastException.
     * Null clears both the filter and the list.
     */
    public void setAdapter(ListAdapter adapter) {
        this.adapter = (BaseAdapter) adapter;
        if (this.adapter != null) {
            this.filter = ((Filterable) this.adapter).getFilter();
        } else {
            this.filter = null;
        }

        resultList.setAdapter(this.adapter);
    }

    /**
     * Filtering goes through the adapter's Filter with this view as listener, and onFilterComplete
     * does nothing. maxHistoryCount only reaches the favorites list, and only in
     * MODE_FAVORITE_WITH_AUTOCOMPLETE.
     */
    protected void applyFilter(CharSequence text, int maxHistoryCount) {
        {
            if (filter != null) {
                filter.filter(text, this);
            }

            if (mode == MODE_FAVORITE_WITH_AUTOCOMPLETE) {
                favoriteView.filterContent(text, maxHistoryCount);
            }
        }
    }

    @Override
    public void onFilterComplete(int count) {
    }

    final void hideKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(searchInputEdit.getWindowToken(), 0);
    }

    @Override
    public void onClick(View v) {
        // The OK button cancels when the field is empty and submits otherwise, matching the Cancel
        // label updateButtons gives it for empty text.
        if (v == okButton && TextUtils.isEmpty(searchInputEdit.getInputText())) {
            cancelInput();
        } else if (v == okButton && !TextUtils.isEmpty(searchInputEdit.getInputText())) {
            submitInput();
        } else if (v == cameraButton) {

            if (searchInputEdit != null) {
                InputMethodManager im = (InputMethodManager) getContext().getSystemService(getContext().INPUT_METHOD_SERVICE);
                // The keyboard is hidden before the scanner activity starts.
                im.hideSoftInputFromWindow(searchInputEdit.getInputEdit().getWindowToken(), 0);
            }

            launchCaptureActivity();


        }
    }

    private void launchCaptureActivity() {
        Intent intent = new Intent(getContext(),
                CaptureActivity.class);
        // Started from the main activity with request code 2, so the scan result comes back to
        // that activity, not to this view. Statistic 115 is reported after the launch.
        AppEngine.getInstance().getMainActivity().startActivityForResult(intent, 2);
        AppEngine2.getInstance().getDownloadManager()
                .reportStat(115);
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        handleItemClick(v, position, id);
    }

    private void handleItemClick(View v, int position, long id) {
        Object result;
        // A negative position falls back to the list's currently selected item.
        if (position < 0) {
            result = resultList.getSelectedItem();
        } else {
            result = adapter.getItem(position);
        }

        if (result != null) {
            if (mode == MODE_HISTORY) {
            }
            // Only history entries carry a title; any other result keeps the previous title.
            if (result instanceof UrlAutoCompleteAdapter.InputHistory) {
                title = ((UrlAutoCompleteAdapter.InputHistory) result).title;
            }

            // Tapping an entry whose text already fills the field submits it; otherwise the
            // entry's text replaces the field's content.
            setInputTextChecked(convertResultToText(result));
        }
    }

    protected CharSequence convertResultToText(Object resultValue) {

        // Without a filter the result text is null.
        if (filter != null) {
            return filter.convertResultToString(resultValue);
        }
        return null;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Each time the window regains focus in this mode, focus goes back to the favorites list
        // and the keyboard is hidden.
        if (hasWindowFocus && mode == MODE_FAVORITE_WITH_AUTOCOMPLETE) {
            favoriteView.requestFocus();
            searchInputEdit.clearFocus();
            hideKeyboard();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only a touch-driven scroll hides the keyboard; the fling and idle states leave it alone.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            hideKeyboard();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (searchTabBar != null) {
            // Message 1 goes to the tab bar's handler on every size change; without a tab bar
            // nothing happens.
            searchTabBar.getHandler().sendEmptyMessage(1);
        }
    }

    protected void setInputTextChecked(CharSequence text) {
        String nowText = searchInputEdit.getInputText();
        boolean hasInputText = !StringUtils.isEmpty(nowText);
        // Example: field "news", text "news" → submitInput runs. Text "new", or an empty field →
        // the text is written and the cursor moved to the end. String.equals matches only a
        // String, so another CharSequence type with the same characters is written rather than
        // submitted.
        if (!hasInputText || !nowText.equals(text)) {
            searchInputEdit.getInputEdit().setText(text);
            Editable spannable = searchInputEdit.getInputEdit().getText();
            if (spannable != null) {
                Selection.setSelection(spannable, spannable.length());
            }
        } else {
            submitInput();
        }

    }

    public SearchInputEdit getSearchInputEdit() {
        return searchInputEdit;
    }

    protected void submitInput() {
        if (inputListener != null) {
            String input = searchInputEdit.getInputText();
            Bundle bundle = null;
            // The bundle stays null when title is empty, so listeners get null rather than an
            // empty bundle.
            if (!TextUtils.isEmpty(title)) {
                bundle = new Bundle();
                bundle.putString("title", title);
            }
            inputListener.onInputSubmitted(input, bundle);
        }

        // Favorites content is released only after the listener has been told.
        if (mode == MODE_FAVORITE_WITH_AUTOCOMPLETE) {
            favoriteView.releaseContent();
        }
    }

    protected void cancelInput() {
        if (inputListener != null) {
            inputListener.onInputCancel();
        }

        if (mode == MODE_FAVORITE_WITH_AUTOCOMPLETE) {
            favoriteView.releaseContent();
        }
    }

    public void selectAllText() {
        searchInputEdit.getInputEdit().selectAll();
    }

    @Override
    public void onFavoriteListChanged(int arg0) {
        if (mode == MODE_FAVORITE_WITH_AUTOCOMPLETE) {
            String input = searchInputEdit.getInputText();
            // Empty input becomes null before the favorites are filtered again, with count 0.
            if (TextUtils.isEmpty(input)) {
                input = null;
            }

            favoriteView.filterContent(input, 0);
        }
    }

    @Override
    public void onSearchEnginesChanged(SearchEngineManager engineManager) {
        // Everything here, including the field update and the redraw, runs only when a search tab
        // bar exists.
        if (searchTabBar != null) {
            searchTabBar.refresh();
            if (searchInputEdit != null) {
                searchInputEdit.onSearchEngineUpdate(engineManager);
            }
            invalidate();
        }
    }

    public void release() {
        // Detaches the adapter and listeners, then runs the filter once with a null constraint and
        // no listener before dropping list, filter and adapter. resultList becomes null, so a
        // second call skips this block.
        if (resultList != null) {
            resultList.setAdapter(null);
            resultList.setOnItemClickListener(null);
            resultList.setOnScrollListener(null);

            if (filter != null) {
                filter.filter(null, null);
            }
            resultList = null;
            filter = null;
            adapter = null;
        }

        if (favoriteView != null) {
            // The favorites list is emptied and stops reporting to this view.
            favoriteView.releaseContent();
            favoriteView.setFavoriteListListener(null);
        }

        // Passing null removes the registration made in initView.
        AppEngine.getInstance().getSearchEngineManager().setSearchEnginesListener((SearchEnginesListener) null);
    }

}
