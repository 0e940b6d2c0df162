/*
 * Lets the user fill the speed-dial add form by picking a history entry or bookmark, and handles
 * the tab, cancel and OK buttons. A pick copies the URL and title into pendingAddress and
 * pendingName and into the name and address inputs. OK checks both inputs, records code 28 and
 * adds the speed dial. It then sends command 4 to the browser engine with the URL and result 1.
 */
package com.tencent.mtt.ui.window;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.AppEngine2;
import com.tencent.mtt.engine.bookmarks.Bookmark;
import com.tencent.mtt.engine.history.HistoryItem;
import com.tencent.mtt.file.storage.StringUtils;
import com.tencent.mtt.toast.ToastManager;

class SpeedDialClickListener implements View.OnClickListener,
		AdapterView.OnItemClickListener, ExpandableListView.OnChildClickListener {
	final SpeedDialWindow window;

	SpeedDialClickListener(SpeedDialWindow window) {
		this.window = window;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View view,
	                            int groupPosition, int childPosition, long id) {
		if (parent == window.historyListView) {
			Object history = window.historyAdapter.getChild(groupPosition, childPosition);

			if (history != null && history instanceof HistoryItem) {
				// pendingAddress and pendingName are overwritten even when the URL is null and the
				// inputs are left unchanged.
				window.pendingAddress = ((HistoryItem) history).getUrl();
				window.pendingName = ((HistoryItem) history).getTitle();
				if (window.pendingAddress != null) {
					window.nameInput.setText(window.pendingName);
					// The cursor is placed at the end of the name so further typing appends.
					window.nameInput.setSelection(window.pendingName.length());
					window.addressInput.setText(window.pendingAddress);
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long l) {
		Object bookmark = window.bookmarkAdapter.getItem(position);

		if (bookmark != null && bookmark instanceof Bookmark) {
			window.pendingAddress = ((Bookmark) bookmark).getUrl();
			// An empty bookmark URL stops before any input changes, though pendingAddress already
			// holds the empty value.
			if (StringUtils.isEmpty(window.pendingAddress)) {
				return;
			}
			window.pendingName = ((Bookmark) bookmark).getTitle();
			// An empty title keeps whatever name text was there, while the address is still
			// updated below.
			if (!StringUtils.isEmpty(window.pendingName)) {
				window.nameInput.setText(window.pendingName);
				window.nameInput.setSelection(window.pendingName.length());
			}
			window.addressInput.setText(window.pendingAddress);
		}
	}

	@Override
	public void onClick(View view) {
		if (view == window.bookmarkTab) {

			window.selectTab(0);

		} else if (view == window.historyTab) {

			window.selectTab(1);

		} else if (view == window.cancelButton) {

			window.requestClose();

		} else if (view == window.okButton) {
			// The inputs are checked, not the pending fields, so text the user typed by hand is
			// accepted as well as picked entries.
			if (StringUtils.isEmpty(window.nameInput.getText().toString())
					|| StringUtils.isEmpty(window.addressInput.getText().toString())) {
				ToastManager.showText(StringUtils.getString(R.string.add_speeddial_title_or_url), Toast.LENGTH_SHORT);
			} else {
				// This is the same code 28 that the fast link choice in AddToMenuItemListener
				// records.
				AppEngine2.getInstance().getDownloadManager().record(28);
				AppEngine.getInstance().addSpeedDial(window.nameInput.getText()
						.toString(), window.addressInput.getText().toString());

				Bundle bundle = new Bundle();

				// The URL is read from the input again, giving the same text that was just passed
				// to addSpeedDial.
				bundle.putString("url", window.addressInput.getText()
						.toString());
				bundle.putInt("result", 1);
				AppEngine.getInstance().getBrowserEngine().handleCommand(4, bundle);
			}

		}
	}

}
