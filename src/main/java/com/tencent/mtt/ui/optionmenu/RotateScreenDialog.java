/*
 * Shows a single-choice alert for the screen rotation setting and applies the chosen option. Each
 * call to showDialog builds three items again, with ids 1, 2 and 3. It checks the item that
 * matches the stored setting and hands the items to a MenuItemAdapter inside the built dialog,
 * whose item clicks come back to onItemClick. A click redraws the radio icons of the visible rows
 * and stores the item's id as the new setting. It then sends the id as arg1 of message 1 to a
 * MenuHandler that is created once and reused.
 */
package com.tencent.mtt.ui.optionmenu;

import android.app.Dialog;
import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.tencent.international.mtt.R;
import com.tencent.mtt.ui.dialog.ContextMenuItem;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.ui.dialog.MttAlertDialog.MttAlertDlgBuilder;
import com.tencent.mtt.ui.dialog.MttAlertDialog.MttDlgItemClickListener;

import java.util.ArrayList;

/**
 * A class to set rotate screen method.
 */

public class RotateScreenDialog implements MttDlgItemClickListener {

  private MenuItemAdapter dialogAdapter;
  private ArrayList items;

  private MenuHandler menuHandler;

  public RotateScreenDialog() {
  }

  public void showDialog() {

    items = new ArrayList();
    items.add(new ContextMenuItem(R.string.rotate_screen_type_auto, 1L));
    items.add(new ContextMenuItem(R.string.rotate_screen_type_portrait, 2L));
    items.add(new ContextMenuItem(R.string.rotate_screen_type_landscape, 3L));

    // The stored type counts from 1 and list positions count from 0, so a stored 2 checks the
    // second item. A stored value outside 1 to 3 checks none.
    updateSelection(AppEngine.getInstance().getSettings().getRotateScreenType() - 1);

    Context context = AppEngine.getInstance().getContext();

    MttAlertDlgBuilder builder = new MttAlertDlgBuilder(context);
    builder.setTitle(R.string.setting_title_rotate_screen,
        R.drawable.dialog_select_icon);
    builder.setNegativeButton(R.string.cancel, null);

    dialogAdapter = new MenuItemAdapter(context, items);
    builder.setAdapter(dialogAdapter, this);

    Dialog dialog = builder.create();
    dialog.setCanceledOnTouchOutside(true);
    dialog.setOnKeyListener(new OptionMenuKeyListener(this));
    dialog.show();
  }

  private void updateSelection(int selected) {
    ContextMenuItem item;
    for (int i = 0; i < this.items.size(); i++) {
      item = (ContextMenuItem)items.get(i);
      item.setChecked(i == selected);
    }
  }

  @Override
  public void onItemClick(View view, int which, long data) {
    updateRadioStates(view, which);

    // data is the clicked item's id, 1 to 3, which is used as the setting value without change.
    AppEngine.getInstance().getSettings().setRotateScreenType((int)data);
    postSelection((int)data);

  }

  /**
   * Update states of radio buttons when a item is selected
   * 
   * @param view - the view of selected
   * @param position - the position of selected item in view list
   */
  private void updateRadioStates(View view, int position) {
    // The clicked view must be a direct child of the ListView. Only the rows attached to it right
    // now are visited. Rows whose tag is not an ItemViewHolder are skipped and keep their icons.
    ListView listView = (ListView)view.getParent();
    int size = listView.getChildCount();
    for (int i = 0; i < size; i++) {

      View listItem = listView.getChildAt(i);
      if (listItem.getTag() == null
          || !(listItem.getTag() instanceof ItemViewHolder)) {
        continue;
      }
      ItemViewHolder holder = (ItemViewHolder)listItem.getTag();
      if (listItem == view) {
        holder.icon.setImageResource(R.drawable.setting_radio_btn_on);
      } else {
        holder.icon.setImageResource(R.drawable.setting_radio_btn_off);
      }
    }
  }

  private void postSelection(int value) {
    sendMessage(value);
  }

  private void sendMessage(int value) {
    // Created on the first selection and reused for every later message from this dialog object.
    if (menuHandler == null) {
      menuHandler = new MenuHandler(this);
    }
    Message message = menuHandler.obtainMessage(1);

    message.arg1 = value;
    message.sendToTarget();
  }

}
