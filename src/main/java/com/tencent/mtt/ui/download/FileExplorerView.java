/*
 * Browses the download folder tree as a list. Item clicks either enter a folder or open a file
 * through a VIEW intent, and back returns to the download folder or closes the window. Every
 * listing comes from listFiltered, which sorts the entries and puts the parent folder first, and
 * createAdapter wraps the result. Each move updates currentDir and currentPath together, replaces
 * the FileTabObserver, and pushes or pops the paired scroll stacks. A media receiver and a
 * ThumbnailLoader are held until release.
 */
package com.tencent.mtt.ui.download;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.AppEngine2;
import com.tencent.mtt.file.storage.MimeTypes;
import com.tencent.mtt.file.storage.StoragePaths;
import com.tencent.mtt.file.storage.StringUtils;
import com.tencent.mtt.ui.MttListView;
import com.tencent.mtt.ui.dialog.MttAlertDialog;
import com.tencent.mtt.ui.dialog.MttCenterPopMenu;
import com.tencent.mtt.ui.window.WindowManager;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.Stack;

/**
 * 资源管理器主窗口
 */
public class FileExplorerView extends RelativeLayout implements DialogInterface.OnDismissListener, Handler.Callback, View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	/**
	 * Listens for storage unmount, eject and removal broadcasts. It is created in init, registered
	 * by registerReceiver and unregistered by release.
	 */
	private BroadcastReceiver mediaReceiver;
	/**
	 * Makes repeated registerReceiver calls register only once, and lets release unregister only
	 * what is registered.
	 */
	private boolean receiverRegistered;
	ThumbnailLoader thumbLoader;
	private TextView pathText;
	/**
	 * Receives the folder being left on each navigation.
	 */
	Stack history = new Stack();	
	static final File appDir = StoragePaths.getDownloadDir();
	private static final File cacheDir = StoragePaths.getExternalAppDir();

	private ImageView backButton;
	private ImageView clearButton;
	/**
	 * Paired with scrollOffsets. Both are pushed together when entering a subfolder and popped
	 * together when returning through the parent row.
	 */
	private Stack scrollPositions = new Stack();
	private Stack scrollOffsets = new Stack();
	MttListView fileList;
	Context context;
	String currentPath;
	FileTabObserver dirWatcher;
	File currentDir;
	Dialog infoDialog;
	Dialog popupMenu;
	private Handler handler = null;
	private FolderSizeThread sizeThread = null;
	static int ANIM_DURATION = 150;
	private FileFilter fileFilter = null;
	private static File sdRoot = Environment.getExternalStorageDirectory();
	/**
	 * A value of 0 turns on the long-press menu and the free-space line; any other value leaves
	 * both off.
	 */
	private int mode = 0;
	boolean infoShown = false;
	private int textSize = 0;
	private TextView freeSpaceText;
	/**
	 * -1 means no row is marked. The next touch-down clears row focus and resets it to -1.
	 */
	int touchedPosition = 0;
	FileTabHandler scanListener = new FileTabHandler(this);
	
	/**
	 * init must run before registerReceiver, because init creates the media receiver that
	 * registerReceiver checks for null. The handler is assigned only after init returns.
	 */
	public FileExplorerView(Context context, int mode) {
		super(context);
		this.mode = mode;
		this.context = context;		
		this.textSize = 13;
		this.touchedPosition = -1;
		this.fileFilter = new HiddenFileFilter(this);
		this.init();
		this.handler = new Handler(this);
		this.registerReceiver();
	}

	protected void init() {
		float h = getContext().getResources().getDimension(R.dimen.download_item_height);
		float wh = getContext().getResources().getDimension(R.dimen.download_item_image_width);
		int hh = (int)h;
		int hw = (int)wh;
		
		thumbLoader = new ThumbnailLoader(getContext(), 0);
		LayoutInflater mInflater = LayoutInflater.from(getContext());
		mInflater.inflate(R.layout.file_explorer, this);
		this.fileList = ((MttListView)this.findViewById(R.id.filelist));
		this.fileList.setOnScrollListener(new FileListScrollListener(this));
		this.backButton = ((ImageView)this.findViewById(R.id.back));
		this.pathText = ((TextView)this.findViewById(R.id.filelist_title));
		clearButton = (ImageView) findViewById(R.id.clear_btn);
		clearButton.setOnClickListener(this);
		// The download folder is created if missing, so the first listing has a directory to read.
		File appFolder = appDir;
		if(!appFolder.exists()) {
			appFolder.mkdirs();
		}
		FileTypes.createFolders();
		this.showPath(appFolder);
		this.backButton.setOnClickListener(this);
		this.fileList.setDividerHeight(2);
		this.fileList.setDivider(this.getContext().getResources().getDrawable(R.drawable.favorite_divider_line));
		this.fileList.setFadingEdgeLength(0);
		this.fileList.setOnItemClickListener(this);
		if(this.mode == 0) {
			this.fileList.setOnItemLongClickListener(this);
		}

		this.mediaReceiver = new MediaStateReceiver(this);
		// A null listing becomes an empty adapter in createAdapter, so the no-file icon is shown
		// instead of the list.
		ListAdapter adapter = this.createAdapter(this.context, this.listFiltered(appFolder));
		this.fileList.setAdapter(adapter);
		this.showEmpty(adapter.getCount() < 1);
		this.currentPath = appFolder.getPath();
		this.currentDir = appFolder;		
		this.updateFreeSpace();		
		
		TypedValue alphaValue = new TypedValue(); 
		this.getContext().getTheme().resolveAttribute(R.attr.night_alpha, alphaValue, true);
		float alpha = alphaValue.getFloat();
		// The theme's night_alpha is scaled to the 0 to 255 range. For example, 0.5 gives
		// Math.round(127.5) = 128.
		this.backButton.setAlpha(Math.round(alpha * 255));
		this.clearButton.setAlpha(Math.round(alpha * 255));
	}
	
	/**
	 * Swaps the list and the no-file icon so that exactly one of them is visible.
	 */
	void showEmpty(boolean empty) {
		if (empty) {
			fileList.setVisibility(View.GONE);
			this.findViewById(R.id.no_file_icon).setVisibility(View.VISIBLE);
		} else {
			fileList.setVisibility(View.VISIBLE);
			this.findViewById(R.id.no_file_icon).setVisibility(View.GONE);
		}
	}

	public void dismissMenu() {
		if(this.popupMenu != null && this.popupMenu.isShowing()) {
			this.popupMenu.dismiss();
			this.popupMenu = null;
		}

	}

	protected void registerReceiver() {
		if(this.mediaReceiver != null && !this.receiverRegistered) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
			filter.addAction(Intent.ACTION_MEDIA_EJECT);
			filter.addAction(Intent.ACTION_MEDIA_REMOVED);
			filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
			// Media broadcasts carry a file: URI for the volume. A filter with no data scheme does
			// not match intents that carry data, so without this line none of these actions would
			// arrive.
			filter.addDataScheme("file");
			this.context.registerReceiver(this.mediaReceiver, filter);
			this.receiverRegistered = true;
		}

	}

	/**
	 * Undoes registerReceiver, stops the folder watcher and frees the thumbnail loader. Because of
	 * the flag, a second call skips the unregister.
	 */
	protected void release() {
		if(this.receiverRegistered) {
			this.context.unregisterReceiver(this.mediaReceiver);
			this.receiverRegistered = false;
		}

		if(this.dirWatcher != null) {
			this.dirWatcher.stopWatching();
			this.dirWatcher = null;
		}

		this.scanListener = null;
		if(thumbLoader != null) {
			thumbLoader.release();
			thumbLoader = null;
		}

	}

	/**
	 * Finds the first child row that has focus, clears that focus and makes the row unfocusable.
	 * At most one row is changed.
	 */
	private void clearFocusState() {
		ListView listview = (MttListView)this.findViewById(R.id.filelist);
		int count = listview.getChildCount();

		for(int position = 0; position < count; ++position) {
			View child = listview.getChildAt(position);
			if(child.hasFocus()) {
				child.clearFocus();
				child.setFocusableInTouchMode(false);
				child.setFocusable(false);
				break;
			}
		}

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Action 0 is touch down. Only that event clears the marked row's focus, and the event is
		// still passed on to the children.
		if(this.touchedPosition != -1 && ev.getAction() == 0) {
			this.clearFocusState();
			this.touchedPosition = -1;
		}

		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		File listItem = (File)this.fileList.getItemAtPosition(position);
		if(listItem.isDirectory()) {
			float toXDelta = 1.0F;
			// position 0 outside the SD root is the parent row. Going up slides the new list in
			// from the left and later restores scroll; going down saves the current scroll and
			// slides in from the right.
			if(!this.canGoUp(this.currentDir, position)) {
				this.saveScrollPosition();
			} else {
				toXDelta = -1.0F;
			}

			// The new listing is built before currentDir changes, so the old folder is still
			// available for the history push and the second canGoUp check.
			fileList.setAdapter(createAdapter(context, listFiltered(new File(listItem.getPath()))));
			this.currentPath = listItem.getPath();			
			// Only one watcher is kept: the old one is stopped before a new one watches the folder
			// just entered.
			if(this.dirWatcher != null) {
				this.dirWatcher.stopWatching();
				this.dirWatcher = null;
			}
			dirWatcher = new FileTabObserver(this, this.currentPath);
			dirWatcher.startWatching();
			
			File parentDir = this.currentDir;
			history.push(this.currentDir);
			this.currentDir = listItem;
			this.showPath(this.currentDir);
			// All values are relative to the list's own size. The list starts one width to the
			// side given by toXDelta and moves to 0 over ANIM_DURATION ms.
			TranslateAnimation amin = new TranslateAnimation(1, toXDelta, 1, 0.0F, 1, 0.0F, 1, 0.0F);
			amin.setDuration((long)ANIM_DURATION);
			this.fileList.startAnimation(amin);
			this.updateFreeSpace();
			// parentDir is the same folder tested above, so scroll is restored exactly when the
			// earlier branch skipped saving it.
			if(canGoUp(parentDir, position)) {
				this.restoreScrollPosition();
			}
		} else {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			// 46 is '.'. For "Song.MP3", lastIndexOf gives 4 and index becomes 5, so the suffix
			// looked up is "mp3" after lowercasing.
			int i = listItem.getName().lastIndexOf(46);
			i += 1;
			int index = i;
			if(i == -1) {
				index = listItem.getName().length();
			}
			
			String suffix = listItem.getName().substring(index);
			if(suffix != null) {
				suffix = suffix.toLowerCase();
			}
			
			String typeStr = MimeTypes.getInstance().getMimeType(suffix);
			intent.setDataAndType(Uri.fromFile(listItem), typeStr);
			// NEW_TASK lets the start succeed when the stored context is not an Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			try {
				this.context.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				this.showUnsupportedType();
			}
	    }
	}

	/**
	 * Stores the first visible row and its top pixel offset, which is negative when the row is
	 * partly scrolled off. An empty list stores offset 0.
	 */
	final void saveScrollPosition() {
		int first = this.fileList.getFirstVisiblePosition();
		int top = 0;
		if(this.fileList.getChildAt(0) != null) {
			top = this.fileList.getChildAt(0).getTop();
		}

		this.scrollPositions.push(Integer.valueOf(first));
		this.scrollOffsets.push(Integer.valueOf(top));
	}

	/**
	 * Pops both stacks together so they stay aligned. Nothing happens when either stack is empty,
	 * and a negative position is discarded after popping.
	 */
	final void restoreScrollPosition() {
		if(!this.scrollPositions.isEmpty() && !this.scrollOffsets.isEmpty()) {
			int position = ((Integer)this.scrollPositions.pop()).intValue();
			int top = ((Integer)this.scrollOffsets.pop()).intValue();
			if(position >= 0) {
				this.fileList.setSelectionFromTop(position, top);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// When FileTypes.isRootDir accepts the current path, back closes the window. Otherwise it
		// lists the download folder directly, not the parent, and slides it in from the left.
		if(v == this.backButton) {
			if(this.currentPath != null && FileTypes.isRootDir(new File(this.currentPath))) {
				this.closeWindow();
			} else {
				File folderFile = appDir;
				fileList.setAdapter(createAdapter(context, listFiltered(new File(folderFile.getPath()))));
				this.currentPath = folderFile.getPath();
				if(this.dirWatcher != null) {
					this.dirWatcher.stopWatching();
					this.dirWatcher = null;
				}
				dirWatcher = new FileTabObserver(this, this.currentPath);
				dirWatcher.startWatching();
				
				File parentDir = this.currentDir;
				history.push(this.currentDir);
				this.currentDir = folderFile;
				this.showPath(this.currentDir);
				TranslateAnimation amin = new TranslateAnimation(1, -1.0F, 1, 0.0F, 1, 0.0F, 1, 0.0F);
				amin.setDuration((long)ANIM_DURATION);
				this.fileList.startAnimation(amin);
				this.updateFreeSpace();
			}
		} else if (v == clearButton) {
			MttAlertDialog.MttAlertDlgBuilder builder = new MttAlertDialog.MttAlertDlgBuilder(this.context);
			// OK runs RefreshClickListener; Cancel has no listener attached.
			builder.setMessage(StringUtils.getString(R.string.clear_dir_confirm) + appDir.getPath() + "?");
			builder.setTitle(StringUtils.getString(R.string.clear_up));
			builder.setIcon(R.drawable.dialog_select_icon);
			builder.setPositiveButton(R.string.ok, new RefreshClickListener(this));
			builder.setNegativeButton(R.string.cancel, null);
			builder.create().show();
		}
	}

	void showErrorDialog(int rid) {
		// infoShown stops repeated errors from opening more than one dialog. The dialog is built
		// only when none is held, so rid is used only at build time.
		if(!this.infoShown) {
			this.infoShown = true;
			if(this.infoDialog == null) {
				MttAlertDialog.MttAlertDlgBuilder builder = new MttAlertDialog.MttAlertDlgBuilder(this.context);
				this.infoDialog = builder.setMessage(rid)
						.setTitle(R.string.info, R.drawable.dialog_select_icon).setPositiveButton(R.string.ok, new InfoDialogOkListener(this)).create();
				this.infoDialog.setOnKeyListener(new InfoDialogKeyListener(this));
				this.infoDialog.show();
			}
		}
	}

	/**
	 * release frees the receiver, watcher and thumbnails before the window closes, and any open
	 * popup menu is then dismissed too.
	 */
	final void closeWindow() {
		WindowManager windowManager = AppEngine.getInstance().getWindowManager();
		this.release();
		windowManager.closeWindow(15);
		if(this.popupMenu != null && this.popupMenu.isShowing()) {
			this.popupMenu.dismiss();
			this.popupMenu = null;
		}
	}

	final void showUnsupportedType() {
		String msg = StringUtils.getString(R.string.unsupport_file_type);
		MttAlertDialog.MttAlertDlgBuilder builder = new MttAlertDialog.MttAlertDlgBuilder(this.context);
		builder.setMessage(msg).setTitle(R.string.info, R.drawable.dialog_select_icon).setPositiveButton(R.string.ok, null).create().show();
	}

	/**
	 * listFiltered returns null for a missing or non-directory folder. That null becomes an empty
	 * array, so the adapter always gets an array.
	 */
	public FileExplorerAdapter createAdapter(Context context, File[] items) {
		File[] listItems = items;
		if(items == null) {
			listItems = new File[0];
		}

		return new FileExplorerAdapter(this, context, listItems);
	}

	final void updateFreeSpace() {
		if(this.mode == 0) {
			if(this.freeSpaceText == null) {
				this.freeSpaceText = (TextView)this.findViewById(R.id.avail_sd_memory);
			}

			this.freeSpaceText.setVisibility(View.VISIBLE);
			StatFs fs = new StatFs(sdRoot.getPath());
			// Free blocks are held as a float so the product with block size cannot overflow int.
			// For example, 4096-byte blocks times 1,000,000 free blocks is 4.096e9, which is above
			// Integer.MAX_VALUE.
			float number = fs.getFreeBlocks();
			StringBuilder ssb = new StringBuilder();
			ssb.append(StringUtils.getString(R.string.free_space));
			ssb.append(StringUtils.formatSize(fs.getBlockSize() * number));
			this.freeSpaceText.setText(ssb.toString());
		}
	}

	/**
	 * True for position 0 outside the SD root, which matches listFiltered putting the parent
	 * folder at slot 0 everywhere except the SD root. A null folder gives false.
	 */
	boolean canGoUp(File current, int position) {
		return current == null?false:(!current.getPath().equals(sdRoot.getPath()) && position == 0);
	}

	/**
	 * Returns null when folder is null or not a directory.
	 */
	File[] listFiltered(File folder) {
		File[] files = null;
		FileTypes.createFolders();
		if(folder != null && folder.isDirectory()) {
			files = folder.listFiles(new VisibleFileFilter(this));
			if(files != null) {
				// Sorting happens before the array is shifted, so the parent and category entries
				// stay at the front and are never reordered.
				Arrays.sort(files, new FileComparator(this));
			}
			if(!folder.getPath().equals(sdRoot.getPath())) {
				File parent = folder.getParentFile();
				if(parent != null) {
					// slot 0 holds the parent folder; the root folder also gets five category folders
					if(files == null) {
						files = new File[1];
					} else {
						if(FileTypes.isRootDir(folder)) {
							// Example: a non-root folder with entries a, b, c gives [parent, a, b,
							// c]. The root folder with a, b, c gives length 9: parent, Picture,
							// Music, Video, App, Other, then a, b, c from slot 6.
							File[] tmp = new File[files.length + 6];
							System.arraycopy(files, 0, tmp, 6, files.length);
							files = tmp;
						} else {
							File[] tmp = new File[files.length + 1];
							System.arraycopy(files, 0, tmp, 1, files.length);
							files = tmp;
						}

					}

					if(FileTypes.isRootDir(folder)) {
						files[1] = new File(StoragePaths.getDownloadDir(), "Picture");
						files[2] = new File(StoragePaths.getDownloadDir(), "Music");
						files[3] = new File(StoragePaths.getDownloadDir(), "Video");
						files[4] = new File(StoragePaths.getDownloadDir(), "App");
						files[5] = new File(StoragePaths.getDownloadDir(), "Other");
					}
					files[0] = parent;
				}
			}
		}
		return files;
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		File listItem = (File)this.fileList.getItemAtPosition(position);
		// In mode 0 the parent row at position 0 gets no menu, and returning false leaves that
		// long press unhandled.
		if(this.mode != 0 || !this.canGoUp(this.currentDir, position)) {
			this.fileList.markLongPressedItem(position, view);
			MttCenterPopMenu menu = MttCenterPopMenu.show(this.context, MttCenterPopMenu.STYLE_DEFAULT);
			FileItemMenuListener listener = new FileItemMenuListener(this, listItem, position);
			menu.addItem(R.drawable.center_pop_menu_open, R.string.open, listener, 1);
			// Share and the extra save entry are added only for regular files whose names
			// FileTypes treats as images.
			if(listItem.isFile() && FileTypes.isImageFile(listItem.getName())) {
				menu.addItem(R.drawable.center_pop_menu_share, R.string.share, listener, 5);
			}
			
			menu.addItem(R.drawable.center_pop_menu_rename, R.string.rename, listener, 0);
			if(listItem.isFile() && FileTypes.isImageFile(listItem.getName())) {
				menu.addItem(R.drawable.center_pop_menu_evernote, R.string.center_pop_menu_save_evernote, listener, 3);
			}
			
			menu.addItem(R.drawable.center_pop_menu_delete_normal, R.string.delete, listener, 2);
			// Kept so that dismissMenu and closeWindow can close the menu later.
			this.popupMenu = menu;
			menu.show();
			AppEngine2.getInstance().getDownloadManager().recordAction(141);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Uses the same suffix rule as onItemClick: the lowercased text after the last dot is looked
	 * up in MimeTypes. A null file gives null.
	 */
	final String getMimeType(File f) {
		if(f == null) {
			return null;
		} else {
			int i = f.getName().lastIndexOf(46);
			++i;
			int index = i;
			if(-1 == i) {
				index = f.getName().length();
			}
			
			String suffix = f.getName().substring(index);
			if(suffix != null) {
				suffix = suffix.toLowerCase();
			}
			
			String mime = MimeTypes.getInstance().getMimeType(suffix);
			return mime;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key code 4 is back. The first press runs the back button's logic and is consumed;
		// repeats fall through to the superclass.
		if(keyCode == 4 && event.getRepeatCount() == 0) {
			this.onClick(this.backButton);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * True only for an existing directory that holds an entry with this name.
	 */
	boolean hasChild(File folder, String name) {
		if (folder != null && folder.isDirectory()) {
			File f = new File(folder, name);
			return f.exists();
		}
		return false;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Stops an in-progress folder size count when its dialog closes.
		if(this.sizeThread != null) {
			this.sizeThread.cancel(true);
		}

	}

	@Override
	public boolean handleMessage(Message msg) {
		// Message 0 is what FolderSizeThread sends, carrying the running byte total. Integer
		// division shows whole kilobytes, so 5000 bytes shows as 4K.
		if(msg.what == 0) {
			Bundle bundle = msg.getData();
			TextView view = (TextView)msg.obj;
			long kb = bundle.getLong("size") / 1024L;
			view.setText(kb + "K");
			return true;
		} else {
			return false;
		}
	}

	final void showPath(File folder) {
		String path = folder.getPath();
		String displayPath = path;
		// "/mnt/sdcard/Download" is shown as "/sdcard/Download"; other paths are shown unchanged.
		if (path.startsWith("/mnt/")) {
			displayPath = path.substring(4);
		}
		this.pathText.setText(displayPath);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Drops rows whose files no longer exist. index is stepped back after each removal because
		// the later items shift down by one.
		ArrayAdapter adapter = (ArrayAdapter)this.fileList.getAdapter();
		if(adapter != null) {
			boolean hasToast = false;
			for (int index = 0; index < adapter.getCount(); index++) {
				File listItem = (File)adapter.getItem(index);
				if(!listItem.exists()) {
					adapter.remove(listItem);
					index--;
					hasToast = true;
				}
			}
			if(hasToast) {
				adapter.notifyDataSetChanged();
			}
		}
		super.onWindowFocusChanged(hasFocus);
	}

	public void refresh() {
		// Relists currentDir in place, with no animation, no scroll saving and no new watcher.
		this.fileList.setAdapter(createAdapter(this.context, listFiltered(currentDir)));
	}
	
	public void onAttached() {
		// registerReceiver ignores the call when already registered, so repeated attaches register
		// only once.
		this.registerReceiver();
	}

	public void onDetached() {
		release();
	}
}
