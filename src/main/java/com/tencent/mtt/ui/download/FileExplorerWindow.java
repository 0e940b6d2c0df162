/*
 * Lets the user browse external storage and pick a file. readScreenSize lists the directory saved
 * in settings, or the storage root if none is saved or it is gone. onItemClick then either
 * descends into a tapped directory, moving currentDir, currentPath, the title, the observer and
 * the scroll stacks together, or finishes the window with the file's URI. The back button and back
 * key finish with no result. Both exits store currentPath first, so the next opening resumes
 * there.
 */
package com.tencent.mtt.ui.download;

import android.app.Dialog;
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
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.international.mtt.R;
import com.tencent.mtt.file.storage.StoragePaths;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.ui.BrowserTitleBar;
import com.tencent.mtt.ui.MttListView;
import com.tencent.mtt.ui.ToolBar;
import com.tencent.mtt.ui.dialog.MttAlertDialog.MttAlertDlgBuilder;
import com.tencent.mtt.ui.window.MttFunctionWindow;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.Stack;

public class FileExplorerWindow extends MttFunctionWindow implements
		DialogInterface.OnDismissListener, Handler.Callback,
		View.OnClickListener, AdapterView.OnItemClickListener {
	public FileExplorerWindow(Context context, int type) {
		super(context);

		applyDialogAnimation();

		this.context = context;
		windowId = 14;

		fileFilter = new HiddenFileFilter2(this);

		// Runs after context and fileFilter are assigned because it lists the first directory
		// through both.
		readScreenSize();
	}

	/**
	 * Builds the view and lists the last browsed directory.
	 */
	protected void readScreenSize() {

		setContentView(R.layout.file_explorer);

		fileList = (MttListView) findViewById(R.id.filelist);

		backButton = (ImageView) findViewById(R.id.back);

		titleView = (TextView) findViewById(R.id.filelist_title);
		View titleContainer = findViewById(R.id.filelist_titleContainer);
		titleContainer.setVisibility(View.VISIBLE);

		File initPath;
		String strInitPath = AppEngine.getInstance().getSettings().getFileExplorerPath();
		if (!TextUtils.isEmpty(strInitPath)) {
			initPath = new File(strInitPath);
		} else {
			initPath = Environment.getExternalStorageDirectory();
		}
		if (!initPath.exists()) {
			initPath = Environment.getExternalStorageDirectory();
		}

		setPathTitle(initPath);

		backButton.setOnClickListener(this);

		// Without mounted storage the list is not set up, no receiver is created and currentPath
		// stays null, so closing later leaves the saved path alone; the runnable is posted to run
		// after this call returns.
		if (!StoragePaths.isExternalMounted()) {
			new Handler().post(new ShowSdcardMissingRunnable(this));
			return;
		}
		fileList.setDividerHeight(0);
		fileList.setFadingEdgeLength(0);
		fileList.setOnItemClickListener(this);

		mediaReceiver = new MediaStateReceiver(this);

		FileListAdapter adapter = createAdapter(context, listFiltered(initPath));
		fileList.setAdapter(adapter);
		// Outside the storage root listFiltered adds a parent row, so the empty icon mainly
		// appears for the root or an unlistable path.
		updateEmptyView(adapter.getCount() < 1);
		currentPath = initPath.getPath();
		currentDir = initPath;

		TypedValue tv = new TypedValue();
		getContext().getTheme().resolveAttribute(R.attr.night_alpha, tv, true);
		float alpha = tv.getFloat();
		backButton.setAlpha(Math.round(alpha * 255));
	}

	@Override
	protected void onStart() {
		super.onStart();

		// receiverRegistered stops a second registration if onStart repeats without onStop;
		// mediaReceiver is null when storage was missing at build time.
		if (mediaReceiver != null && !receiverRegistered) {
			// listen for the SD card going away
			IntentFilter iFilter = new IntentFilter();
			iFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
			iFilter.addAction(Intent.ACTION_MEDIA_EJECT);
			iFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
			iFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
			// Media broadcasts carry a file: URI for the volume, so without this scheme the filter
			// would match none of them.
			iFilter.addDataScheme("file");
			context.registerReceiver(mediaReceiver, iFilter);

			receiverRegistered = true;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		if (receiverRegistered) {
			context.unregisterReceiver(mediaReceiver);

			receiverRegistered = false;
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View arg1, int arg2, long arg3) {
		File item = (File) fileList.getItemAtPosition(arg2);
		if (item.isDirectory()) {
			// slide in from the left when going up to the parent entry
			float slideAmount = canGoUp(currentDir, arg2) ? -1 : 1;

			// Going down records the scroll spot so that coming back up through the parent row can
			// reopen the list there.
			if (!canGoUp(currentDir, arg2))
				saveScrollPosition();
			File[] itemList = listFiltered(new File(item.getPath()));

			fileList.setAdapter(createAdapter(context, itemList));
			currentPath = item.getPath();

			// / observer
			if (fileObserver != null) {
				// Only one observer runs at a time: the previous one is stopped before the new
				// directory's observer starts.
				fileObserver.stopWatching();
				fileObserver = null;
			}
			fileObserver = new FileBrowserObserver(this, currentPath);
			fileObserver.startWatching();

			// Kept because canGoUp must be judged against the directory the tap came from, after
			// currentDir has moved on.
			File oldPath = currentDir;
			pathStack.push(currentDir);
			currentDir = item;
			setPathTitle(currentDir);

			// Starts the list one full width to the right (1) or left (-1) of its place and slides
			// it back over DEFAULT_ANIM_DURATION.
			TranslateAnimation anim = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, slideAmount,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f);
			anim.setDuration(DEFAULT_ANIM_DURATION);
			fileList.startAnimation(anim);

			// Going up pops the offsets pushed when this directory was left.
			if (canGoUp(oldPath, arg2)) {
				restoreScrollPosition();
			}
		} else {
			// hand the chosen file back as the window result
			Bundle bundle = new Bundle();
			Uri uri = Uri.fromFile(item);
			bundle.putString("file", uri.toString());
			returnResult(bundle);
		}
	}

	/**
	 * Pushes the first visible row and its top pixel offset (0 when no child view exists) onto two
	 * stacks that must stay paired.
	 */
	private void saveScrollPosition() {
		int currentPosition = fileList.getFirstVisiblePosition();
		int currentScrollPos = fileList.getChildAt(0) != null ? fileList
				.getChildAt(0).getTop() : 0;
		scrollPositionStack.push(currentPosition);
		scrollOffsetStack.push(currentScrollPos);
	}

	private void restoreScrollPosition() {
		// There is nothing to pop when going up past the starting directory, which was entered
		// without a save.
		if (scrollPositionStack.isEmpty() || scrollOffsetStack.isEmpty())
			return;

		int scrollPos = (Integer) scrollPositionStack.pop(), scrollOffset = (Integer) scrollOffsetStack
				.pop();
		if (scrollPos >= 0) {
			fileList.setSelectionFromTop(scrollPos, scrollOffset);
		}
	}

	@Override
	public void onClick(View arg0) {
		if (arg0 == backButton) {
			confirmSelection();
		}
	}

	void showInfoDialog(int msgId) {
		if (infoDialog == null || !infoDialog.isShowing()) {
			MttAlertDlgBuilder builder = new MttAlertDlgBuilder(
					context).setMessage(msgId)
					.setTitleAndIcon(R.string.info, R.drawable.dialog_select_icon)
					.setPositiveButton(R.string.ok, new DialogClickListener(this));
			infoDialog = builder.create();
			infoDialog.setOnKeyListener(new DialogKeyListener(this));
			infoDialog.show();
		}
	}

	/**
	 * Finishes with a null result after storing currentPath; a null or empty path keeps the stored
	 * one, and a still-open menu dialog is dismissed afterwards.
	 */
	final void confirmSelection() {
		if (!TextUtils.isEmpty(currentPath)) {
			AppEngine.getInstance().getSettings().setFileExplorerPath(currentPath);
		}
		AppEngine.getInstance().getWindowManager().finishWindow(windowId, null);
		if (menuDialog != null && menuDialog.isShowing()) {
			menuDialog.dismiss();
			menuDialog = null;
		}
	}

	private void returnResult(Bundle bundle) {
		if (!TextUtils.isEmpty(currentPath)) {
			AppEngine.getInstance().getSettings().setFileExplorerPath(currentPath);
		}
		AppEngine.getInstance().getWindowManager().finishWindow(windowId, bundle);
	}

	@Override
	public void onInit() {

	}

	@Override
	public boolean onKeyDown(int arg0, KeyEvent arg1) {
		boolean ret = false;
		// Only the first back event is handled, and repeats from holding the key go to the
		// superclass; routing through onClick makes the key act like the button.
		if (arg0 == KeyEvent.KEYCODE_BACK && arg1.getRepeatCount() == 0) {
			onClick(backButton);
			ret = true;
		} else {
			ret = super.onKeyDown(arg0, arg1);
		}
		return ret;
	}

	public FileListAdapter createAdapter(Context context, File[] children) {
		// listFiltered returns null for a path that is not a listable directory; an empty array
		// gives an empty list instead.
		if (children == null) {
			children = new File[] {};
		}
		FileListAdapter adapt = new FileListAdapter(this, context, children);

		return adapt;
	}

	/**
	 * True only at row 0 of a directory other than the storage root, where listFiltered puts the
	 * parent; e.g. in root/Music, row 0 is root, so tapping it counts as going up.
	 */
	boolean canGoUp(File currentDir, int index) {
		return currentDir != null ? !(currentDir.getPath()
				.equals(externalStorageDir.getPath()))
				&& index == 0
				: false;
	}

	/**
	 * Lists through fileFilter and sorts with FileNameComparator, then puts the parent first
	 * unless currentDir is the root; e.g. children c1 and c2 of root/a give [root, c1, c2]. Null
	 * or non-directory input returns null.
	 */
	private File[] listFiltered(File currentDir) {
		File[] listed = null;

		if (currentDir != null && currentDir.isDirectory()) {
			listed = currentDir.listFiles(fileFilter);
			if (listed != null) {
				Arrays.sort(listed, new FileNameComparator(this));
			}

			// do not add upper dir if current dir is root
			if (!currentDir.getPath().equals(externalStorageDir.getPath())) {
				// the upper dir may be null even if it is not the root dir
				File parent = currentDir.getParentFile();
				if (parent != null) {
					File[] listedWithParent;
					if (listed != null) {
						listedWithParent = new File[listed.length + 1];
						System.arraycopy(listed, 0, listedWithParent, 1,
								listed.length);
					} else {
						// An unlistable directory still yields a one-row list holding just the
						// parent, so the user can leave it.
						listedWithParent = new File[1];
					}

					listed = listedWithParent;
					listed[0] = parent;
				}
			}
		}

		return listed;
	}

	/**
	 * Read once at class load; every root comparison uses this path rather than a fresh lookup.
	 */
	private static File externalStorageDir = null;
	static {
		externalStorageDir = Environment.getExternalStorageDirectory();
	}

	private static int DEFAULT_ANIM_DURATION = 150;

	private String currentPath;
	private Stack pathStack = new Stack();
	/**
	 * Parallel with scrollOffsetStack: every save pushes both and every restore pops both.
	 */
	private Stack scrollPositionStack = new Stack();
	private Stack scrollOffsetStack = new Stack();
	Dialog infoDialog;

	private BroadcastReceiver mediaReceiver;
	private boolean receiverRegistered;

	private Dialog menuDialog;
	private ImageView backButton;
	private TextView titleView;
	private FileBrowserObserver fileObserver;
	File currentDir;

	private FileFilter fileFilter = null;
	FileListHandler fileListHandler = new FileListHandler(this);
	private Context context;

	MttListView fileList;

	@Override
	public void onLoad() {

	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Each focus change drops rows whose files no longer exist, e.g. files deleted while
		// another window was in front.
		ArrayAdapter<File> adapter = (ArrayAdapter<File>) fileList.getAdapter();
		boolean changed = false;
		if (adapter != null) {
			for (int i = 0; i < adapter.getCount(); ++i) {
				File item = adapter.getItem(i);

				if (!item.exists()) {
					adapter.remove(item);
					// remove shifts later rows down, so the index steps back to test the row that
					// moved into slot i.
					--i;
					changed = true;
				}
			}

			if (changed)
				adapter.notifyDataSetChanged();
		}

		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onRelease() {
		if (fileObserver != null) {
			fileObserver.stopWatching();
			fileObserver = null;
		}
		super.onRelease();
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void setTitleBar(BrowserTitleBar tb) {

	}

	@Override
	public void setToolBar(ToolBar tb) {

	}

	@Override
	public void onDismiss(DialogInterface dialog) {

	}

	@Override
	public boolean handleMessage(Message msg) {
		TextView tv;
		// Message 0 carries a TextView in obj and a byte count under "size", shown in whole
		// kilobytes: 5000 bytes gives 5000 / 1024 = 4, shown as "4K"; other messages return false.
		if (msg.what == 0) {
			tv = (TextView) msg.obj;
			Bundle bd = msg.getData();
			long size = bd.getLong("size") / 1024;
			tv.setText(size + "K");

			return true;
		}
		return false;
	}

	private void setPathTitle(File path) {
		String title = path.getPath();
		// Drops the leading "/mnt" but keeps the slash: "/mnt/sdcard/a" becomes "/sdcard/a".
		if (title.startsWith("/mnt/")) {
			title = title.substring(4);
		}

		titleView.setText(title);
	}

	void updateEmptyView(boolean isEmpty) {
		if (isEmpty) {
			fileList.setVisibility(View.GONE);
			findViewById(R.id.no_file_icon).setVisibility(View.VISIBLE);
		} else {
			fileList.setVisibility(View.VISIBLE);
			findViewById(R.id.no_file_icon).setVisibility(View.GONE);
		}
	}

	public void refreshList() {
		// Rebuilds the adapter for currentDir; unlike readScreenSize, it leaves the empty-icon
		// state as it was.
		fileList.setAdapter(createAdapter(context, listFiltered(currentDir)));
	}
}
