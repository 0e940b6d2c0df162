/*
 * Adapts a list of files to rows for FileExplorerView, with directories and files as two view
 * types that recycle separately. getView fills either a directory holder (icon chosen by folder
 * name, entry count in the title) or a file holder (size, modification time, and a thumbnail from
 * the explorer's thumbLoader). It then applies the theme background, gives focus to the explorer's
 * touched position and lets the explorer's fileList bind the row. The explorer's up-level position
 * is drawn with its own icon and label.
 */
package com.tencent.mtt.ui.download;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.international.mtt.R;
import com.tencent.mtt.file.storage.StoragePaths;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

class FileExplorerAdapter extends ArrayAdapter
{
  /**
   * Values returned by getItemViewType; they must stay within 0 to getViewTypeCount() - 1.
   */
  final int typeDirectory = 0;
  final int typeFile = 1;
  
  private LayoutInflater inflater;
  
  final FileExplorerView explorer;
  
  FileExplorerAdapter(FileExplorerView j, Context context, File[] files)
  {
    // Copied into an ArrayList because the fixed-size list from Arrays.asList would reject the
    // remove and insert that replaceItem uses.
    super(context, R.layout.file_explorer_item, new ArrayList(Arrays.asList(files)));
    this.explorer = j;
    inflater = ((LayoutInflater)context.getSystemService("layout_inflater"));
  }
  
  public int getItemViewType(int position)
  {
    // Asks the file system on every call, so a row's type follows the entry's current state on
    // disk.
    return ((File)getItem(position)).isDirectory() ? this.typeDirectory : this.typeFile;
  }
  
  public int getViewTypeCount()
  {
    // Must match the number of distinct types above. The ListView then only hands back a
    // convertView of the same type, which keeps the holder casts on reuse valid.
    return 2;
  }
  
  public void replaceItem(File file, int index)
  {
	// ArrayAdapter.remove drops the first equal entry; the new file then takes the given index.
	remove((File)getItem(index));
	insert(file, index);
  }
  
  public View getView(int position, View convertView, ViewGroup parent)
  {
    int type = getItemViewType(position);
    View view = null;
    ItemViewHolder holder = null;
    ItemViewHolder2 itemViewHolder2 = null;
    if (convertView == null)
    {
    	if (type == this.typeDirectory)
        {
    	  // Both types inflate the same layout and differ only in which holder class names its
    	  // views.
    	  view = inflater.inflate(R.layout.download_file_item, parent, false);
          itemViewHolder2 = new ItemViewHolder2();
          itemViewHolder2.icon = ((ImageView)view.findViewById(R.id.fileImage));
          itemViewHolder2.badge = ((ImageView)view.findViewById(R.id.directoryIcon));
          itemViewHolder2.nameText = ((TextView)view.findViewById(R.id.file_name));
          itemViewHolder2.sizeText = ((TextView)view.findViewById(R.id.file_size));
          itemViewHolder2.dateText = ((TextView)view.findViewById(R.id.file_time));
          itemViewHolder2.container = ((RelativeLayout)view.findViewById(R.id.rlFileInfo));
          view.setTag(itemViewHolder2);
        }
    	else
        {
    	  view = inflater.inflate(R.layout.download_file_item, parent, false);
          holder = new ItemViewHolder();
          holder.icon = ((ImageView)view.findViewById(R.id.fileImage));
          holder.thumbnail = ((ImageView)view.findViewById(R.id.directoryIcon));
          holder.title = ((TextView)view.findViewById(R.id.file_name));
          holder.subtitle = ((TextView)view.findViewById(R.id.file_size));
          holder.dateText = ((TextView)view.findViewById(R.id.file_time));
          holder.container = ((RelativeLayout)view.findViewById(R.id.rlFileInfo));
          view.setTag(holder);
        }
    }
    else 
    {
    	view = convertView;
    	if (type == this.typeDirectory)
        {
          ItemViewHolder2 holder2 = (ItemViewHolder2)view.getTag();
          itemViewHolder2 = holder2;
          holder = null;
        }
        else
        {
          ItemViewHolder holder1 = (ItemViewHolder)view.getTag();
          holder = holder1;
          itemViewHolder2 = null;
        }
    }
    
    File file = (File)getItem(position);
    
    // The up-level row is filled through the directory holder, so that position must report the
    // directory type.
    if (this.explorer.canGoUp(this.explorer.currentDir, position))
    {
      itemViewHolder2.container.setVisibility(View.GONE);
      itemViewHolder2.badge.setVisibility(View.GONE);
      itemViewHolder2.icon.setImageResource(R.drawable.shoot_icon_up_dir);
      itemViewHolder2.nameText.setText(R.string.supper_level);
    }
    else
    {
      // A null entry is returned without being filled and skips the background and focus steps
      // below.
      if (file == null)
        return view;

      if (file.isDirectory())
      {
        itemViewHolder2.container.setVisibility(View.GONE);
        itemViewHolder2.badge.setVisibility(View.VISIBLE);
        
        int iconId;
		// Exact, case-sensitive name matches pick a category icon; any other folder gets the
		// generic one.
		if ("App".equals(file.getName())) {
			iconId = R.drawable.download_icon_apps;
		} else if ("Picture".equals(file.getName())){
			iconId = R.drawable.download_icon_pics;
		} else if ("Music".equals(file.getName())) {
			iconId = R.drawable.download_icon_musics;
		} else if ("Video".equals(file.getName())) {
			iconId = R.drawable.download_icon_video;
		} else {
			iconId = R.drawable.download_icon_else;
		}
		
        // For example, a folder named Music whose count is 12 is shown as "Music (12)".
        String folderName = file.getName() + " (" + FileTypes.countFiles(file) + ")";
        
        itemViewHolder2.nameText.setText(folderName);
        itemViewHolder2.icon.setImageResource(iconId);
      }
      else
      {
        holder.container.setVisibility(View.VISIBLE);
        holder.thumbnail.setVisibility(View.GONE);
        
        StoragePaths.getFileIcon(file.getName());
        
        holder.title.setText(file.getName());
        
        long fileSize = StoragePaths.getFileSize(file);
        String sizeStr = StoragePaths.formatFileSize(fileSize);
        holder.subtitle.setText(sizeStr);
        
        // The pattern gives year-month-day and 24-hour time to the second; a new formatter is
        // built for each row.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        holder.dateText.setText(simpleDateFormat.format(new Date(file.lastModified())));
        // The explorer's thumbLoader fills the icon from the file path.
        explorer.thumbLoader.display(holder.icon, file.getPath());
      }
    }
    
    TypedValue value = new TypedValue();
    // The background selector is resolved from the theme on every bind.
    getContext().getTheme().resolveAttribute(R.attr.history_selector, value, true);
    view.setBackgroundResource(value.resourceId);
    Resources resources = getContext().getResources();
    resources.getDimensionPixelSize(R.dimen.list_item_icon_horizontal_padding);
    
    // -1 means no touched row. Only the touched position asks for focus; every other row,
    // including recycled ones, has its focus cleared.
    if (explorer.touchedPosition == -1 || explorer.touchedPosition != position)
    {
      view.clearFocus();
    }
    else
    {
      view.setFocusableInTouchMode(true);
      view.setFocusable(true);
      view.requestFocus();
    }
    // The explorer's list binds the finished row last.
    explorer.fileList.bindItemView(position, view);
    return view;
  }
}
