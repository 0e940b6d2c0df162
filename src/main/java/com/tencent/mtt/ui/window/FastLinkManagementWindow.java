/*
 * Input window that adds a new fast link or edits an existing one, chosen by the "action" argument
 * read in onStart. Each close passes window 4 a result bundle: 1 with the entered url (and a title
 * when given) on a real submit, -1 otherwise.
 */
package com.tencent.mtt.ui.window;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.international.mtt.R;
import com.tencent.mtt.toast.ToastManager;
import com.tencent.mtt.file.storage.StringUtils;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.ui.UrlAutoCompleteAdapter;
import com.tencent.mtt.ui.input.FilterableAdapter;
import com.tencent.mtt.ui.input.InputWindow;

public class FastLinkManagementWindow extends InputWindow {
    // 1: 增加模式, 2: 编辑模式
    private int    mode = 1;
    private String editingUrl = null;
    
    public FastLinkManagementWindow(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window id 4 is the id that every close call in this class passes to the window manager.
        windowId = 4;
        setInputMode(4);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (arguments != null) {
            int action = arguments.getInt("action");
            // Action 2 opens edit mode: the subtitle shows the link's title, and the current url
            // is kept so an unchanged submit can be detected. Action 1 opens add mode. Any other
            // value leaves mode and editingUrl as they were.
            if (action == 2) {
                String url  = arguments.getString("title");
                String link = arguments.getString("url");
                inputView.setTag(arguments.getString("url"));
                inputView.setTitle(StringUtils.getString(R.string.editfastlink));
                inputView.setSubtitle(url);
                
                //初始化编辑模式
                mode = 2;
                editingUrl = link;
            } else if (action == 1) {
                inputView.setTitle(StringUtils.getString(R.string.addfastlink));
                inputView.setSubtitle(arguments.getString("title"));
                
                //初始化增加模式
                mode = 1;
                editingUrl = null;
            }
        }
    }

    @Override
    protected FilterableAdapter createAdapter() {
        Context context = getContext();
        return new UrlAutoCompleteAdapter(context, R.layout.autocomplete_item, 
                R.id.autoComplete_title, R.id.autoComplete_url, R.id.autoCompleteIcon, 1);
    }

    @Override
    public void onLoad() {
    }

    @Override
    public void readScreenSize() {
        Bundle bundle = new Bundle();
        bundle.putInt("result", -1);
        AppEngine.getInstance().getWindowManager().closeWindow(4, bundle);
    }

    @Override
    public void onInputSubmitted(String input, Bundle params) {
        //如果输入无效，提示 输入快速连接地址
        if (input == null || input.toString().equals("")) {
            ToastManager.showResource(R.string.inputurl, Toast.LENGTH_SHORT);
            return;
        //编辑模式下，如果输入地址没变化，直接取消
        } else if (mode == 2 && input.equals(editingUrl)) {
            readScreenSize();
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("url", input);
        // The title comes from the submit params when given; otherwise the bundle carries no
        // title.
        if (params != null) {
            bundle.putString("title", params.getString("title"));
        }
        bundle.putInt("result", 1);
        AppEngine.getInstance().getWindowManager().closeWindow(4, bundle);
    }
}
