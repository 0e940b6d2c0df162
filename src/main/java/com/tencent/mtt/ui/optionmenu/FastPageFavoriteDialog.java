/*
 * Shows a single-choice dialog of three fast page options and stores the user's pick. show
 * rebuilds the options, marks the one matching the configured position and registers this object
 * as the click listener. onItemClick then repaints the radio icons, saves the position and turns
 * fast page on or off to match.
 */
package com.tencent.mtt.ui.optionmenu;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.ui.dialog.MttAlertDialog;

import java.util.ArrayList;

public class FastPageFavoriteDialog implements MttAlertDialog.MttDlgItemClickListener {
	private ArrayList options;

	private OptionItemAdapter adapter;

	public void show() {
		options = new ArrayList();

		options.add(new FastPageOption(R.string.entries_fast_page_favorite_no, 1));

		options.add(new FastPageOption(R.string.entries_fast_page_favorite_left, 2));

		options.add(new FastPageOption(R.string.entries_fast_page_favorite_right, 3));

		int selected = AppEngine.getInstance().getFastPageConfig().getFastPagePosition();

		// Options are indexed one above the stored position: a stored -1 marks index 0, a stored 1
		// marks index 2, and values outside -1 to 1 mark none.
		refreshSelection(selected + 1);

		Context context = AppEngine.getInstance().getContext();

		MttAlertDialog.MttAlertDlgBuilder builder = new MttAlertDialog.MttAlertDlgBuilder(context);

		builder.setTitle(R.string.setting_title_fast_page_favorite, R.drawable.dialog_select_icon);

		builder.setNegativeButton(R.string.cancel, null);

		adapter = new OptionItemAdapter(context, options);

		builder.setAdapter(adapter, this);

		Dialog dialog = builder.create();
		// Outside touches cancel the dialog, and the attached key listener also closes it on the
		// menu key.
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnKeyListener(new DialogDismissKeyListener(this));
		dialog.show();
	}

	private void refreshSelection(int selected) {
		for (int i = 0; i < options.size(); i++) {
			((FastPageOption) options.get(i)).setSelected(i == selected);
		}
	}

	private void updateRadioButtons(View selected, int pos) {
		// Only rows currently attached to the list view are visited, and rows without an
		// OptionMenuViewHolder tag are left unchanged.
		ListView listView = (ListView) selected.getParent();

		for (int i = 0; i < listView.getChildCount(); i++) {
			View child = listView.getChildAt(i);
			boolean isSelected = child == selected;

			if (child.getTag() != null && child.getTag() instanceof OptionMenuViewHolder) {
				OptionMenuViewHolder holder = (OptionMenuViewHolder) child.getTag();
				if (isSelected) {
					holder.icon.setImageResource(R.drawable.setting_radio_btn_on);
				} else {
					holder.icon.setImageResource(R.drawable.setting_radio_btn_off);
				}
			}
		}
	}

	@Override
	public void onItemClick(View selected, int pos, long id) {
		updateRadioButtons(selected, pos);

		// The saved position is the item id minus two, so id 1 stores -1, id 2 stores 0 and id 3
		// stores 1.
		AppEngine.getInstance().getFastPageConfig().setFastPagePosition((int) (id - 2));
		persistSelection((int) (id - 2));
	}

	private void persistSelection(int index) {
		// A position of 0 or more turns fast page on in both the engine and the config, while -1
		// turns it off.
		if (index > -1) {
			AppEngine.getInstance().enableFastPage(true);
			AppEngine.getInstance().getFastPageConfig().setFastPageEnabled(true);
		} else {
			AppEngine.getInstance().enableFastPage(false);
			AppEngine.getInstance().getFastPageConfig().setFastPageEnabled(false);
		}
	}

}
