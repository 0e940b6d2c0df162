/*
 * Builds the download list screen: it inflates the layout, wires a DownloadListAdapter and a
 * single DownloadListListener for item clicks, long presses and both header buttons, then starts
 * updates. Live state comes from two sources that are started and stopped together: a TaskListener
 * registered on the DownloadStore, and a poller rescheduled every 500 ms on the shared handler.
 * Row drawing lives in bindTaskView, applyProgress and computeProgress, which the poller calls for
 * each visible row. The menu, delete and clear dialogs are built here and pass the user's choice
 * to listener classes, which call taskManager and then adapter.refresh.
 */
package com.tencent.mtt.ui.download;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.ClipboardManager;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.download.DownloadTask;
import com.tencent.mtt.engine.download.TaskListener;
import com.tencent.mtt.engine.downloadmanager.DownloadStore;
import com.tencent.mtt.engine.store.FocusRefresher;
import com.tencent.mtt.file.storage.StoragePaths;
import com.tencent.mtt.file.storage.StringUtils;
import com.tencent.mtt.file.storage.UrlUtils;
import com.tencent.mtt.toast.ToastManager;
import com.tencent.mtt.ui.MttCustomProgressBar;
import com.tencent.mtt.ui.MttListView;
import com.tencent.mtt.ui.dialog.MttAlertDialog.MttAlertDlgBuilder;
import com.tencent.mtt.ui.dialog.MttCenterPopMenu;

import java.io.File;

public class DownloadExplorerView extends RelativeLayout {

	/**
	 * Shared with the listener classes, which call refresh after each store change.
	 */
	DownloadListAdapter adapter;
	/**
	 * Package-private so the dialog and menu listeners can delete, clear and move tasks. It is
	 * assigned in the constructor before startUpdates, which needs it.
	 */
	DownloadStore taskManager;
	RelativeLayout headerLayout;

	private SpannableStringBuilder textBuilder;
	/**
	 * Handler created on the constructing thread; it carries the poll loop and the refresh
	 * runnables posted by DownloadTaskListener.
	 */
	Handler handler;
	ImageView backButton;
	ImageView clearButton;
	MttListView listView;
	private DownloadWindow window;
	View emptyView;
	Context context;
	/**
	 * Set by onWindowFocusChanged and returned by hasWindowFocus; false until the first focus
	 * change.
	 */
	private boolean windowHasFocus;
	/**
	 * Self-rescheduling DownloadProgressPoller; this same instance must be passed to
	 * removeCallbacks to stop it.
	 */
	Runnable pollTask;
	int selectedPosition;
	/**
	 * Row last long-pressed in showItemMenu.
	 */
	View focusedView = null;
	/**
	 * Last dialog or menu shown through showItemMenu or confirmDelete, so dismissDialog can close
	 * it; the clear dialog is not kept here.
	 */
	Dialog dialog;

	private TaskListener downloadListener;

	/**
	 * One listener instance serves item clicks, long presses and the back and clear buttons.
	 */
	private DownloadListListener itemClickListener = new DownloadListListener(this);

	View.OnClickListener fileCenterClickListener = new OpenDownloadPageListener(this);

	public DownloadExplorerView(Context context, DownloadWindow window) {
		super(context);
		this.textBuilder = new SpannableStringBuilder();
		this.windowHasFocus = false;
		this.handler = new Handler();
		this.pollTask = new DownloadProgressPoller(this);
		this.downloadListener = new DownloadTaskListener(this);

		this.context = context;
		this.window = window;
		// Inflates into this layout, so the findViewById calls below search the inflated children.
		LayoutInflater.from(getContext()).inflate(R.layout.download_explorer, this);
		// -1 is MATCH_PARENT for both width and height.
		setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
		TypedValue value = new TypedValue();
		// The background comes from the current theme's home_BG attribute, so each theme can
		// supply its own.
		getContext().getTheme().resolveAttribute(R.attr.home_BG, value, true);
		setBackgroundResource(value.resourceId);

		listView = ((MttListView) findViewById(R.id.download_list));
		adapter = new DownloadListAdapter(this, context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this.itemClickListener);
		listView.setOnItemLongClickListener(itemClickListener);

		listView.setItemsCanFocus(true);

		this.emptyView = findViewById(R.id.no_download_sign);

		this.backButton = ((ImageView) findViewById(R.id.back));
		this.backButton.setOnClickListener(this.itemClickListener);

		this.clearButton = ((ImageView) findViewById(R.id.clear));
		this.clearButton.setOnClickListener(this.itemClickListener);

		// The list or the empty sign is chosen once here from the adapter's first count, and the
		// clear button is disabled when there is nothing to clear.
		if (adapter.getCount() == 0) {
			emptyView.setVisibility(View.VISIBLE);

			this.clearButton.setEnabled(false);
			listView.setVisibility(View.GONE);

		} else {
			listView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			this.clearButton.setEnabled(true);
		}
		// Assigned after the adapter is built but before startUpdates, which registers the
		// listener on it.
		this.taskManager = AppEngine.getInstance().getDownloadStore();

		this.listView.setDividerHeight(2);
		this.listView.setDivider(getContext().getResources().getDrawable(R.drawable.favorite_divider_line));

		getContext().getTheme().resolveAttribute(R.attr.night_alpha, value, true);
		float nightAlpha = value.getFloat();
		// ImageView.setAlpha takes 0 to 255: a theme alpha of 1.0 gives 255, and 0.5 gives
		// round(127.5) = 128.
		this.backButton.setAlpha(Math.round(255.0F * nightAlpha));
		this.clearButton.setAlpha(Math.round(255.0F * nightAlpha));

		// Listening and polling begin as soon as the view exists; stopUpdates undoes both.
		startUpdates();
	}

	/**
	 * Registers for store events and schedules the first poll 500 ms later; after that, each poll
	 * reschedules itself.
	 */
	protected void startUpdates() {
		taskManager.addListener(this.downloadListener);
		handler.postDelayed(pollTask, 500L);
	}

	/**
	 * Needed when the view goes away, because it ends the self-rescheduling poll and unregisters
	 * from the store. It also closes the adapter's doneCursor if one exists.
	 */
	protected void stopUpdates() {
		taskManager.removeListener(this.downloadListener);
		handler.removeCallbacks(pollTask);

		if (adapter.doneCursor != null) {
			adapter.doneCursor.close();
		}
	}

	public void onPause() {
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Regaining focus notifies FocusRefresher before the cached flag is updated.
		if (hasFocus) {
			FocusRefresher.onFocusGained();
		}
		this.windowHasFocus = hasFocus;
	}

	@Override
	public boolean hasWindowFocus() {
		return this.windowHasFocus;
	}

	public void dismissDialog() {
		// Only a showing dialog is dismissed and forgotten; one that is already closed keeps its
		// reference.
		if ((this.dialog != null) && (this.dialog.isShowing())) {
			this.dialog.dismiss();
			this.dialog = null;
		}
	}

	void copyDownloadUrl(DownloadItemHolder item) {
		// Uses the text ClipboardManager under the service name "clipboard". A row with no url
		// gets the failure toast, and the clipboard is left unchanged.
		ClipboardManager cm = (ClipboardManager) getContext().getSystemService("clipboard");

		String url = item.url;

		if (url != null) {
			cm.setText(url);
			ToastManager.showResource(R.string.copy_download_addr_succeed, Toast.LENGTH_SHORT);

		} else {
			ToastManager.showResource(R.string.copy_download_addr_failed, Toast.LENGTH_SHORT);
		}
	}

	void showItemMenu(AdapterView<?> parent, View view, int position) {
		Object tag = view.getTag();
		// Rows whose tag is not a DownloadItemHolder get no menu.
		if ((tag instanceof DownloadItemHolder)) {
			focusedView = view;
			listView.markLongPressedItem(position, view);
			DownloadItemHolder item = (DownloadItemHolder) tag;

			// menuText and menuIcon are parallel arrays. The loop passes each index i to addItem,
			// and DownloadItemMenuListener.onItemClick switches on that index (0 open, 1 rename, 2
			// copy link, 3 share, 4 delete), so any reordering here must be matched in that
			// switch.
			int[] menuText = new int[] { R.string.open, R.string.rename, R.string.link_copy, R.string.center_pop_menu_share, R.string.delete };

			int[] menuIcon = new int[] { R.drawable.center_pop_menu_open, R.drawable.center_pop_menu_rename, R.drawable.center_pop_menu_copy_link_normal, R.drawable.center_pop_menu_share, R.drawable.center_pop_menu_delete_normal };

			MttCenterPopMenu menu = MttCenterPopMenu.show(context, MttCenterPopMenu.DEFAULT_STYLE);

			DownloadItemMenuListener listener = new DownloadItemMenuListener(this, item);

			for (int i = 0; i < menuIcon.length; ++i) {
				menu.addItem(menuIcon[i], menuText[i], listener, i);
			}

			menu.show();
			// Kept so dismissDialog can close the menu.
			this.dialog = menu;
		}
	}

	/**
	 * Sorts the age into now, minutes, hours, days or 30-day months, using integer division. For
	 * example, 90 minutes is 5,400,000 ms, which is under a day, so it gives date_hour with 1; 45
	 * days falls in the month bucket with 1. A timestamp in the future gives a negative age and
	 * reads as now.
	 */
	String formatElapsedTime(long lastModified) {
		long elapsed = System.currentTimeMillis() - lastModified;

		if (elapsed < 60000L)
			return this.context.getString(R.string.date_now);
		if (elapsed < 3600000L) {
			return this.context.getString(R.string.date_minute, Long.valueOf(elapsed / 60000L));
		}

		if (elapsed < 86400000L)
			return this.context.getString(R.string.date_hour, Long.valueOf(elapsed / 3600000L));

		if (elapsed < 2592000000L) {
			return this.context.getString(R.string.date_day, Long.valueOf(elapsed / 86400000L));
		}

		return this.context.getString(R.string.date_month, Long.valueOf(elapsed / 2592000000L));
	}

	/**
	 * With a known total the result is in tenths of a percent: 3 MB of 12 MB gives 1000 * 3 / 12 =
	 * 250. A known total with nothing downloaded stays at 0. With no total, each 3072 bytes counts
	 * as one step, so 30,720 bytes gives 10, up to a limit of 95000.
	 */
	int computeProgress(long alreadyDownloaded, long totalNumber) {
		int progress = 0;

		if ((totalNumber > 0L) && (alreadyDownloaded > 0L)) {
			progress = (int) (1000L * alreadyDownloaded / totalNumber);
		} else if (totalNumber <= 0L) {
			// unknown total size: estimate from downloaded bytes, capped
			progress = (int) Math.min(alreadyDownloaded / 3072L, 95000L);
			if (progress > 95000) {
				progress = 95000;
			}
		}

		return progress;
	}

	/**
	 * Redraws one row from its task: the progress layers, the byte counts, the status text and
	 * action icon, the progress value, and the name if it is still blank. A row with no task is
	 * left as it is.
	 */
	final void bindTaskView(DownloadItemHolder item) {
		DownloadTask task = item.task;

		if (task == null)
			return;

		applyProgress(item.progressBar, task.state, item);

		long downloadedBytes = task.getDownloadedBytes();
		item.downloadedText.setText(StringUtils.formatSize(downloadedBytes));
		long totalBytes = task.getTotalBytes2();
		item.totalText.setText(StringUtils.formatSize(totalBytes));

		
		// States 5, 6 and 7 show the downloaded fraction (512 of 2048 bytes passes 0.25 to
		// formatPercent) with the resume icon; every other state shows the speed with the pause
		// icon.
		if (task.state == 6 || task.state == 7)
		{
			item.speedText.setVisibility(View.VISIBLE);
            item.speedText.setText(StringUtils.formatPercent(1.0D * downloadedBytes / totalBytes));
            item.actionButton.setBackgroundResource(R.drawable.download_resume);
		}
		else if (task.state == 5)
		{
            item.speedText.setVisibility(View.VISIBLE);
            item.speedText.setText(StringUtils.formatPercent(1.0D * downloadedBytes / totalBytes));
            item.actionButton.setBackgroundResource(R.drawable.download_resume);
		}
		else if (task.state == 1 || task.state == 0)
		{
            item.speedText.setVisibility(View.VISIBLE);
            item.speedText.setText(StringUtils.formatSpeed(task.getSpeed()));
            item.actionButton.setBackgroundResource(R.drawable.download_pause);
		}
		else // all other states
		{
            item.speedText.setVisibility(View.VISIBLE);
            item.speedText.setText(StringUtils.formatSpeed(task.getSpeed()));
            item.actionButton.setBackgroundResource(R.drawable.download_pause);
		}

		// Set after applyProgress has chosen the drawable layers for the state.
		int progress = computeProgress(downloadedBytes, totalBytes);
		item.progressBar.setProgress(progress);

		// Only a blank name is filled, so a name already shown is not recomputed on later polls.
		// When the task has no file name, one is guessed from the row's url.
		if (TextUtils.isEmpty(item.nameText.getText())) {
			String filename = task.getFileName();

			if (StringUtils.isEmpty(filename)) {
				String title = null;
				String url = item.url;
				filename = UrlUtils.guessFileName(url, title, null);
			}
			item.nameText.setText(filename);
		}
	}

	/**
	 * Picks the bar's layer set from the state: 5 uses pausedDrawable, 6 and 7 use
	 * completeDrawable, and every other state uses runningDrawable. It then invalidates the bar so
	 * the change is drawn.
	 */
	public void applyProgress(MttCustomProgressBar progressBar, int taskState, final DownloadItemHolder item) {
		if (taskState == 5)
		{
			progressBar.setLayers(item.pausedDrawable);
		}
		else if (taskState != 6 && taskState != 7)
        {
			progressBar.setLayers(item.runningDrawable);
		}
		else
		{
			progressBar.setLayers(item.completeDrawable);
		}

		progressBar.invalidate();
	}

	/**
	 * position is handed to DeleteConfirmListener as the store index; the item menu passes the
	 * task's getPriority() value here.
	 */
	void confirmDelete(final int position, String url) {
		MttAlertDlgBuilder builder = new MttAlertDlgBuilder(this.context);
		builder.setTitleWithIcon(R.string.delete, R.drawable.dialog_select_icon);
		LayoutInflater inflate = LayoutInflater.from(this.context);
		View contentView = inflate.inflate(R.layout.download_delete_confirm_content, null, false);
		builder.setView(contentView);

		TextView text = (TextView) contentView.findViewById(R.id.delete_confirm_message);
		text.setText(R.string.download_delete_confirm_message);

		final CheckBox deleteFileBox = (CheckBox) contentView.findViewById(R.id.delete_with_file);
		// Pre-checked from the saved preference, which DeleteConfirmListener overwrites when OK is
		// pressed.
		deleteFileBox.setChecked(AppEngine.getInstance().getFileSettings().isDeleteWithFile());
		builder.setPositiveButton(R.string.ok, new DeleteConfirmListener(this, deleteFileBox, position));

		// A null listener lets Cancel simply close the dialog.
		builder.setNegativeButton(R.string.cancel, null);
		// Stored so dismissDialog can close it.
		this.dialog = builder.create();
		this.dialog.show();
	}

	/**
	 * Each category's box is pre-checked when it has entries; otherwise the box is disabled and
	 * its label is recoloured with the theme's download_info_text_color. If both categories are
	 * empty, OK does nothing in ClearConfirmListener.
	 */
	final void showClearDialog() {
		MttAlertDlgBuilder builder = new MttAlertDlgBuilder(this.context);
		builder.setTitleWithIcon(R.string.clear_download_task, R.drawable.dialog_select_icon);

		LayoutInflater inflate = LayoutInflater.from(this.context);
		View contentView = inflate.inflate(R.layout.download_clear_confirm_content, null, false);
		builder.setView(contentView);

		TextView textView = (TextView) contentView.findViewById(R.id.clear_downloading_text);
		TextView finishText = (TextView) contentView.findViewById(R.id.clear_downloaded_text);

		CheckBox deleteDownloading = (CheckBox) contentView.findViewById(R.id.clear_downloading);
		CheckBox deleteFinished = (CheckBox) contentView.findViewById(R.id.clear_downloaded);

		if (this.adapter.runningTasks.size() <= 0) {
			deleteDownloading.setEnabled(false);
			TypedValue value = new TypedValue();
			getContext().getTheme().resolveAttribute(R.attr.download_info_text_color, value, true);
			textView.setTextColor(getContext().getResources().getColor(value.resourceId));
		} else {
			deleteDownloading.setChecked(true);
		}

		// Expects the adapter's doneCursor to exist and still be open.
		if (this.adapter.doneCursor.getCount() <= 0) {
			deleteFinished.setEnabled(false);
			TypedValue value = new TypedValue();
			getContext().getTheme().resolveAttribute(R.attr.download_info_text_color, value, true);
			finishText.setTextColor(getContext().getResources().getColor(value.resourceId));
		} else {
			deleteFinished.setChecked(true);
		}

		builder.setPositiveButton(R.string.ok, new ClearConfirmListener(this, deleteDownloading, deleteFinished));

		builder.setNegativeButton(R.string.cancel, null);
		// Not stored in dialog, so dismissDialog does not close this one.
		builder.create().show();
	}

	/**
	 * Shows a long toast and returns false when external storage is not mounted, so callers can
	 * stop before touching files.
	 */
	final boolean ensureSdcard() {
		if (!StoragePaths.isExternalMounted()) {
			ToastManager.showResource(R.string.sdcard_not_exist, Toast.LENGTH_LONG);
			return false;
		}
		return true;
	}

	final void onRecycle() {
	}

	/**
	 * Repeats the constructor's alpha step so the header buttons follow a theme change.
	 */
	public void applyNightMode() {
		TypedValue value = new TypedValue();
		getContext().getTheme().resolveAttribute(R.attr.night_alpha, value, true);
		float nightAlpha = value.getFloat();
		this.backButton.setAlpha(Math.round(255.0F * nightAlpha));
		this.clearButton.setAlpha(Math.round(255.0F * nightAlpha));
	}

	/** Takes the row's task out of the list; its file stays. */
	void removeItem(DownloadItemHolder item) {
		// getPriority() is used as the store index, as on the delete path from the item menu.
		taskManager.removeTask(item.task.getPriority());
		adapter.refresh();
	}

	/** Moves the task with this id to the top of the running list. */
	void increasePriority(int taskId, int position) {
		// Refreshed so the list shows the new order.
		taskManager.moveToTop(taskId);
		adapter.refresh();
	}

	/**
	 * Returns false for a null parent or one that is not a directory; otherwise it reports whether
	 * parent/name exists on disk.
	 */
	boolean childExists(File parent, String name) {
		if ((parent != null) && (parent.isDirectory())) {
			File child = new File(parent, name);
			return child.exists();
		}
		return false;
	}

}
