/*
 * Saves the edit-bookmark dialog. It reads the title and URL fields from the dialog view and
 * rejects empty values with a toast. Otherwise it replaces the entry: both the old URL (kept as
 * the URL field's tag) and the new URL are removed through the adapter, then a new Bookmark
 * keeping the original's folder and order is added. Failure opens an alert and success shows a
 * toast, and the adapter refreshes after either.
 */
package com.tencent.mtt.ui.window;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.bookmarks.Bookmark;
import com.tencent.mtt.toast.ToastManager;
import com.tencent.mtt.ui.dialog.MttAlertDialog.MttAlertDlgBuilder;

class BookmarkSaveListener implements View.OnClickListener {
	final View dialogView;
	final Bookmark bookmark;
	final FavoriteWindow favoriteWindow;

	BookmarkSaveListener(FavoriteWindow _this, View view, Bookmark original) {
		favoriteWindow = _this;
		dialogView = view;
		bookmark = original;
	}

	@Override
	public void onClick(View view) {
		TextView titleView = (TextView) dialogView.findViewById(R.id.editText_Title);
		TextView urlView = (TextView) dialogView.findViewById(R.id.editText_URL);
		// The original address is carried as the URL view's tag; with no tag oldUrl stays null.
		String oldUrl = urlView.getTag() != null ? (String)urlView.getTag() : null;
		if(titleView != null && urlView != null)
		{
			String title = titleView.getText().toString().trim();
			String url = urlView.getText().toString().trim();
			// Both values are trimmed first, so whitespace-only input counts as empty; the URL is
			// checked first, so with both empty only the URL message appears.
			if("".equalsIgnoreCase(url))
			{
				ToastManager.showResource(R.string.bookmark_add_null_failed, Toast.LENGTH_SHORT);
			}
			else if("".equalsIgnoreCase(title))
			{
				ToastManager.showResource(R.string.bookmark_title_null_failed, Toast.LENGTH_SHORT);
			}
			else
			{
				favoriteWindow.bookmarkAdapter.removeByUrl(oldUrl);
				// The new address is removed as well, so an entry already holding that address
				// does not remain next to the edited one.
				favoriteWindow.bookmarkAdapter.removeByUrl(url);
				Bookmark newBookmark = new Bookmark(title, url);
				// Copying folder id and order keeps the edited entry in the same folder and
				// position as the original.
				newBookmark.setFolderId(bookmark.getFolderId());
				newBookmark.setOrder(bookmark.getOrder());
				// A false result opens a modal alert whose single OK button has no handler.
				if(!favoriteWindow.bookmarkAdapter.addBookmark(newBookmark))
				{
					MttAlertDlgBuilder builder = new MttAlertDlgBuilder(AppEngine.getInstance().getActivity());
					builder.setMessage(R.string.bookmark_edit_failed);
					builder.setTitle(R.string.info, R.drawable.dialog_select_icon);
					builder.setPositiveButton(R.string.ok, null);
					builder.create().show();
				}
				else
				{
					ToastManager.showResource(R.string.bookmark_edit_succeed, Toast.LENGTH_SHORT);
				}
				favoriteWindow.bookmarkAdapter.refresh();
			}
		}
	}
}
