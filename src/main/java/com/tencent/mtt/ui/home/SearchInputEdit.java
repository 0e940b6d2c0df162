/*
 * Search box combining an engine icon and arrow, a voice-result button, a text field and a clear
 * icon, all inflated from one layout with clicks handled here. Engine clicks open a
 * SearchEngineDialog created lazily on first need, and engine changes come back through
 * onEngineChanged or onSearchIndexChanged to update the icon, which setEngineIcon ignores while
 * the engine is disabled. The voice button shows a chosen text; tapping the field moves that text
 * into it, and getInputText prefers typed text but falls back to the voice text while that button
 * is visible. The class watches its own field to toggle the clear icon and hint, and forwards
 * voice selections to the last watcher added through addTextWatcher.
 */
package com.tencent.mtt.ui.home;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.settings.SearchEngineManager;
import com.tencent.mtt.engine.settings.SearchIndexListener;
import com.tencent.mtt.file.storage.StringUtils;
import com.tencent.mtt.ui.SearchEngineItem;
import com.tencent.mtt.ui.input.SearchEngineDialog;
import com.tencent.mtt.ui.input.OnEngineChangedListener;
import com.tencent.mtt.ui.input.VoiceTextListDialog;
import com.tencent.mtt.ui.input.OnSelectTextChangeListener;

import java.util.HashMap;

public class SearchInputEdit extends LinearLayout implements TextWatcher,
        OnClickListener, SearchIndexListener, OnEngineChangedListener,
        OnSelectTextChangeListener {

    private ImageView engineIcon;
    private ImageView engineArrow;

    private Button voiceButton;
    private EditText inputEdit;
    private ImageView clearButton;

    /**
     * 4dp converted to pixels with rounding; at density 1.5 that is (int)(6 + 0.5) = 6.
     */
    private final int paddingPx;
    private SearchEngineDialog engineDialog;

    /**
     * Only the most recently added external watcher is kept here, for onTextSelected to call
     * directly.
     */
    private TextWatcher externalWatcher;

    private boolean engineEnabled = false;

    private SearchInputEdit.OnClickEngineListener engineClickListener = null;

    public SearchInputEdit(Context context) {
        super(context);
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        paddingPx = (int) (4 * dm.density + 0.5f);
        initViews(context);
    }

    public SearchInputEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        paddingPx = (int) (4 * dm.density + 0.5f);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(R.layout.search_input_edit, this);
        engineIcon = (ImageView) root.findViewById(R.id.searchEngineIcon);
        engineArrow = (ImageView) root.findViewById(R.id.searchEngineIconArrow);

        engineIcon.setOnClickListener(this);
        engineArrow.setOnClickListener(this);

        voiceButton = (Button) root.findViewById(R.id.voiceText);
        voiceButton.setOnClickListener(this);
        inputEdit = (EditText) root.findViewById(R.id.inputEditText);

        // Plain text input with the keyboard's suggestion strip turned off.
        inputEdit.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        inputEdit.setOnClickListener(this);
        inputEdit.addTextChangedListener(this);
        clearButton = (ImageView) root.findViewById(R.id.clearIcon);
        clearButton.setOnClickListener(this);
    }

    public void setEngineEnabled(boolean enabled) {
        engineEnabled = enabled;
        // Disabling only hides the icon and arrow; the dialog is neither created nor dismissed.
        if (!enabled) {
            engineIcon.setVisibility(GONE);
            engineArrow.setVisibility(GONE);
            return;
        }

        if (engineDialog == null) {
            engineDialog = new SearchEngineDialog(getContext(), this);
            engineDialog.setOnEngineChangedListener(this);
        }
        // Maps the engine config's current id to a settings index, then asks the dialog for that
        // index's icon.
        int engineId = AppEngine.getInstance().getSearchEngineConfig().getCurrentEngineId();
        int index = AppEngine.getInstance().getSettings().getSearchEngineIndex(engineId);
        Drawable icon = engineDialog.getEngineIcon(index);

        setEngineIcon(icon);
        engineIcon.setVisibility(VISIBLE);
        engineArrow.setVisibility(VISIBLE);
    }

    public void setEngineIcon(Drawable icon) {
        if (engineEnabled) {
            engineIcon.setImageDrawable(icon);
        }
    }

    public EditText getInputEdit() {
        return inputEdit;
    }

    public boolean isVoiceVisible() {
        return voiceButton.getVisibility() == VISIBLE;
    }

    public String getInputText() {
        Editable editable = inputEdit.getText();
        // Returns null when the field has no Editable and the voice button is hidden.
        String inputText = null;

        if (editable != null) {
            inputText = editable.toString();
        }

        // 如果输入框中有内容，直接用输入框中的内容
        if (StringUtils.isEmpty(inputText)
                && voiceButton.getVisibility() == VISIBLE) {
            inputText = (String) voiceButton.getText();
        }

        return inputText;
    }

    /**
     * A listener returning true from interceptEngineClick stops the dialog from opening and makes
     * this return true; otherwise the soft keyboard is hidden first and false is returned.
     */
    protected boolean showEngineDialog() {
        if (engineClickListener != null
                && engineClickListener.interceptEngineClick()) {
            return true;
        }
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
        if (engineDialog == null) {
            engineDialog = new SearchEngineDialog(getContext(), this);
            engineDialog.setOnEngineChangedListener(this);
        }
        int engineId = AppEngine.getInstance().getSearchEngineConfig().getCurrentEngineId();
        int index = AppEngine.getInstance().getSettings().getSearchEngineIndex(engineId);
        // The selection is applied after show(), marking the current engine in the open dialog.
        engineDialog.show();
        engineDialog.setSelectedIndex(index);

        // 切换搜索引擎事件响应控制
        return false;
    }

    @Override
    public void onEngineChanged(SearchEngineItem item) {
        if (item != null) {
            setEngineIcon(item.getIcon());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Dismisses a still-showing engine dialog before the view leaves its window.
        if (engineDialog != null && engineDialog.isShowing()) {
            engineDialog.dismiss();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.searchEngineIcon:
            case R.id.searchEngineIconArrow:
                showEngineDialog();
                break;

            case R.id.voiceText:
                showVoiceDialog();
                break;

            case R.id.inputEditText:
                switchToInput();
                break;

            // Clearing the text fires afterTextChanged, which hides the clear icon and restores
            // the hint.
            case R.id.clearIcon: {
                inputEdit.setText(null);
            }
            break;
        }
    }

    private void showVoiceDialog() {
        // Does nothing until voiceTexts holds at least one entry; the current voice button text is
        // passed as the preselected choice.
        if (voiceTexts == null || voiceTexts.length < 1) {
            return;
        }

        VoiceTextListDialog dialog = new VoiceTextListDialog(getContext(), this);
        String chosenText = null;
        if (voiceButton.getText() != null) {
            chosenText = voiceButton.getText().toString();
        }
        dialog.showTextList(voiceTexts, this, chosenText);
        dialog.show();
    }

    private void switchToInput() {
        // Only acts while the voice button is showing; after this it is GONE, so later clicks on
        // the field do nothing here.
        if (voiceButton.getVisibility() == GONE) {
            return;
        }
        voiceButton.setVisibility(GONE);

        String voiceText = (String) voiceButton.getText();
        inputEdit.setText(voiceText);
        if (!StringUtils.isEmpty(voiceText)) {
            // Places the cursor after the moved text.
            inputEdit.setSelection(voiceText.length());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                  int arg3) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The hint is reset only when the voice button is hidden: the search hint with an engine,
        // the address hint without one.
        if (TextUtils.isEmpty(inputEdit.getText())) {
            clearButton.setVisibility(GONE);
            if (voiceButton.getVisibility() != VISIBLE) {
                if (engineEnabled) {
                    inputEdit.setHint(R.string.serarchhit);
                } else {
                    inputEdit.setHint(R.string.addresshint);
                }
            }
        } else {
            clearButton.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onSearchIndexChanged(int index) {
        // The given index is passed through getSearchEngineIndex before the icon lookup; this
        // relies on engineDialog having been created by setEngineEnabled or showEngineDialog.
        int engineId = AppEngine.getInstance().getSettings().getSearchEngineIndex(index);
        setEngineIcon(engineDialog.getEngineIcon(engineId));
    }

    public void addTextWatcher(TextWatcher watcher) {
        inputEdit.addTextChangedListener(watcher);
        externalWatcher = watcher;
    }

    private String[] voiceTexts = null;
    private HashMap engineIndexMap;
    private String engineName;

    @Override
    public void onTextSelected(String text) {
        if (StringUtils.isEmpty(text)) {
            return;
        }

        // Every entry equal to text rebuilds engineIndexMap as {0 → its index} and sets
        // engineName, so with duplicates the last match wins.
        voiceButton.setText(text);
        for (int i = 0; i < voiceTexts.length; i++) {
            if (voiceTexts[i].equals(text)) {
                engineIndexMap = new HashMap();
                engineIndexMap.put(0, i);
                engineName = voiceTexts[i];
            }
        }
        // The voice text never enters the edit field, so the external watcher is told directly
        // with a fresh Editable holding it.
        if (externalWatcher != null) {
            externalWatcher.afterTextChanged(Editable.Factory.getInstance().newEditable(text));
        }
    }

    /**
     * Only closes the engine dialog if it is showing; the icon is not refreshed here.
     */
    public void onSearchEngineUpdate(SearchEngineManager engine) {
        if (engineDialog != null && engineDialog.isShowing()) {
            engineDialog.dismiss();
        }
    }

    /**
     * Checked by showEngineDialog before opening the engine dialog.
     */
    public interface OnClickEngineListener {
        /**
         * @return true: don't change anymore; false: still change engine
         */
        public boolean interceptEngineClick();
    }
}
