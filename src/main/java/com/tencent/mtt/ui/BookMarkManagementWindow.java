/*
 * Input window for adding or editing a bookmark, with URL autocomplete drawn from history,
 * bookmarks and links. onStart reads the "action" argument to set the title, the prefilled text
 * and the save action. onInputSubmitted then sends the title, URL and save action to the window
 * manager as event 7 with result 1. readScreenSize sends event 7 with result -1 and nothing else.
 */
package com.tencent.mtt.ui;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.international.mtt.R;
import com.tencent.mtt.toast.ToastManager;
import com.tencent.mtt.file.storage.StringUtils;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.ui.input.FilterableAdapter;
import com.tencent.mtt.ui.input.InputWindow;

import java.util.List;

public class BookMarkManagementWindow extends InputWindow {
	
	/**
	 * Stays at its default of 0 unless onStart sees action 1, which sets it to 2.
	 */
	private int saveAction;
	public BookMarkManagementWindow(Context context) {
		super(context);	
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		windowId = 7;
		setInputMode(1);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		if (arguments != null) {
			int action = arguments.getInt("action");
			// Action 2 edits and prefills the stored title. Action 1 adds and starts empty. Any
			// other action leaves the title, text and save action as they were.
			if (action == 2) {
				inputView.setTitle(StringUtils.getString(R.string.editbookmark));
				inputView.setText(arguments.getString("title"));
				saveAction = 0;
			} else if(action == 1){
				inputView.setTitle(StringUtils.getString(R.string.addnewbookmark));
				inputView.setText("");
				saveAction = 2;
			}
		}
	}
	
	@Override
	protected FilterableAdapter createAdapter() {
		Context context = getContext();
		int layoutId = R.layout.autocomplete_item;
		UrlAutoCompleteAdapter adapter = new UrlAutoCompleteAdapter(
				context, layoutId, R.id.autoComplete_title, R.id.autoComplete_url, R.id.autoCompleteIcon, 1);
		AppEngine appEngine = AppEngine.getInstance();
		adapter.addHistory(appEngine.getHistoryManager().getHistory());
		adapter.addPageHistory(appEngine.getBookmarkManager().getAll());
		List list = AppEngine.getInstance().getLinkManager().getLinks();
		if (list != null) {
			adapter.addLinks(list);
		}
		return adapter;
	}

	@Override
	public void onInit() {

	}

	@Override
	public void readScreenSize() {
		Bundle bundle = new Bundle();
		bundle.putInt("result", -1);
		AppEngine.getInstance().getWindowManager().dispatchEvent(7, bundle);
	}

	@Override
	public void onInputSubmitted(String url, Bundle data) {
		if (url != null && !url.toString().equals("")) {
			Bundle bundle = new Bundle();
			String title = "";
			if (data != null)
				title = data.getString("title");
			String urlString = null;
			if(arguments != null){
				urlString = arguments.getString("url");
			}
			// fall back to the typed url when no url was passed in
			if(urlString == null || "".equalsIgnoreCase(urlString.trim())){
				urlString = url;
			}
			bundle.putString("title", title);
			bundle.putString("url", urlString);
			bundle.putInt("result", 1);
			bundle.putInt("action", saveAction);
			AppEngine.getInstance().getWindowManager().dispatchEvent(7, bundle);
		} else {
			// An empty submission sends no event and only shows a short toast.
			ToastManager.showResource(R.string.inputurl, Toast.LENGTH_SHORT);
		}
	}
}
