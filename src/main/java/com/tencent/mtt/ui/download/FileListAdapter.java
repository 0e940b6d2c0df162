/*
 * ArrayAdapter that shows a list of files, one TextView per row. A row is either a "parent level"
 * entry, when the owner's canGoUp allows it for that position, or the file name with a folder or
 * type icon. Rows alternate gray and white theme selectors by position, and each styled view is
 * passed to the owner's fileList.bindItemView.
 */
package com.tencent.mtt.ui.download;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tencent.international.mtt.R;
import com.tencent.mtt.file.storage.StoragePaths;
import com.tencent.mtt.file.storage.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

class FileListAdapter extends ArrayAdapter
{
  final FileExplorerWindow owner;
  private LayoutInflater inflater;

  FileListAdapter(FileExplorerWindow owner, Context context, File[] files)
  {
    // Wrapping Arrays.asList in a new ArrayList gives a resizable list, since ArrayAdapter's add
    // and remove throw on the fixed-size list that asList returns.
    super(context, R.layout.file_explorer_item, new ArrayList(Arrays.asList(files)));
    this.owner = owner;
    this.inflater = ((LayoutInflater)context.getSystemService("layout_inflater"));
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    File file = (File)getItem(position);
    TextView textView;
    // Recycled views are reused as they are; both casts require the item layout's root to be a
    // TextView.
    if (convertView == null)
    {
      textView = (TextView)this.inflater.inflate(R.layout.file_explorer_item, parent, false);
      convertView = textView;
    }
    else
    {
      textView = (TextView)convertView;
      convertView = textView;
    }
    // canGoUp decides for each position whether the row is the up-one-level entry; that row shows
    // no file name.
    if (this.owner.canGoUp(this.owner.currentDir, position))
    {
      textView.setText(StringUtils.getString(R.string.supper_level));
      textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shoot_icon_up_dir, 0, 0, 0);
    }
    else
    {
      // A null item returns the row without striping, padding or binding.
      if (file == null)
        return convertView;
      int rightIcon = 0;
      int leftIcon = 0;
      // Directories get a folder icon on the left and a second icon on the right; files get a
      // name-based icon from StoragePaths and no right icon.
      if (file.isDirectory())
      {
        leftIcon = R.drawable.shoot_icon_folder;
        rightIcon = R.drawable.shoot_icon_raw;
      }
      else
      {
        leftIcon = StoragePaths.getFileIcon(file.getName());
      }
      String name = file.getName();
      textView.setText(name);
      textView.setCompoundDrawablesWithIntrinsicBounds(leftIcon, 0, rightIcon, 0);
    }
    // Odd positions use the gray selector and even positions use white, e.g. rows 0 and 2 white,
    // rows 1 and 3 gray.
    if (position % 2 == 1)
    {
      TypedValue grayValue = new TypedValue();
      getContext().getTheme().resolveAttribute(R.attr.bookmark_gray_selector, grayValue, true);
      convertView.setBackgroundResource(grayValue.resourceId);
    }
    else
    {
      TypedValue whiteValue = new TypedValue();
      getContext().getTheme().resolveAttribute(R.attr.bookmark_white_selector, whiteValue, true);
      convertView.setBackgroundResource(whiteValue.resourceId);
    }
    int padding = getContext().getResources().getDimensionPixelSize(R.dimen.list_item_icon_horizontal_padding);
    textView.setPadding(0, 0, padding, 0);
    textView.setCompoundDrawablePadding(padding);
    // Binding runs last, so the owner receives the fully styled row.
    this.owner.fileList.bindItemView(position, convertView);
    return convertView;
  }
}
