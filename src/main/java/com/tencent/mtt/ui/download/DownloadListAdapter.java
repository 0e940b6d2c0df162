/*
 * Feeds the download list with two sections: running tasks from the download store, then finished
 * downloads read from a cursor. Each non-empty section gets a header row. getItemType maps a list
 * position to a header, a task or a finished row, and getCount, getItem, getView and isEnabled all
 * go through that mapping. getView reuses rows through a DownloadItemHolder tag, fills it from a
 * DownloadTask for both kinds of row, and hands the row to the owner's list view. refresh has the
 * data re-read later on the owner's handler.
 */
package com.tencent.mtt.ui.download;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.downloadmanager.DownloadStore;
import com.tencent.mtt.engine.download.DownloadTask;
import com.tencent.mtt.file.storage.StoragePaths;
import com.tencent.mtt.file.storage.StringUtils;
import com.tencent.mtt.file.storage.UrlUtils;
import com.tencent.mtt.ui.MttCustomProgressBar;

import java.util.List;

class DownloadListAdapter extends BaseAdapter {

    final DownloadExplorerView owner;

    /**
     * Static route to getItemType, which the list listener calls to tell rows apart.
     */
    static byte itemTypeOf(DownloadListAdapter adapter, int position) {
        return adapter.getItemType(position);
    }

    DownloadListAdapter(DownloadExplorerView downloadExplorerView, Context context) {
        owner = downloadExplorerView;

        inflater = LayoutInflater.from(context);

        DownloadStore store = AppEngine.getInstance().getDownloadStore();

        // The running-task list and the finished cursor are taken once here and kept in fields
        // that every other method reads.
        runningTasks = store.getRunningTasks();
        try {
            doneCursor = store.queryDoneTasks();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Column indexes are resolved once for the finished cursor; getColumnIndexOrThrow throws
        // IllegalArgumentException when a column is missing, so the query must return all seven.
        idColumn = doneCursor.getColumnIndexOrThrow("id");
        fileNameColumn = doneCursor.getColumnIndexOrThrow("filename");
        statusColumn = doneCursor.getColumnIndexOrThrow("status");
        totalSizeColumn = doneCursor.getColumnIndexOrThrow("totalsize");
        filePathColumn = doneCursor.getColumnIndexOrThrow("filefolderpath");
        doneDateColumn = doneCursor.getColumnIndexOrThrow("donedate");
        urlColumn = doneCursor.getColumnIndexOrThrow("url");
    }

    /**
     * Does nothing when the owner has no list view yet; otherwise the refresh runs later on the
     * owner's handler, not during this call.
     */
    public void refresh() {
        if (null != owner.listView) {
            owner.handler.post(new com.tencent.mtt.ui.download.CursorRefreshRunnable(this));
        }

    }

    /**
     * Adds one header row per non-empty section. With 2 running tasks and 3 finished rows the
     * count is 1 + 1 + 2 + 3 = 7; with both sections empty it is 0.
     */
    @Override
    public int getCount() {
        int count = 0;
        if (runningTasks.size() > 0) {
            count++;
        }
        final int doneCount = doneCursor.getCount();
        if (doneCount > 0) {
            count++;
        }
        return count + runningTasks.size() + doneCount;
    }

    @Override
    public Object getItem(int position) {
        // Header rows return the boxed numbers 0 and 1, and positions that match no row return
        // null.
        switch (getItemType(position)) {
            case -1:
                return null;
            case 0:
                return zeroInteger;
            case 1:
                // Running tasks are shown from the end of the list: with 2 tasks, position 1 gives
                // index 1 and position 2 gives index 0.
                return runningTasks.get(runningTasks.size() - position);
            case 2:
                return oneInteger;
            case 3:
                // Skips the rows above the finished section: the running tasks plus their header,
                // or 0 when there are none. With 2 running tasks, length is 3 and position 4 moves
                // to cursor row 0; with none, position 1 does.
                int length = runningTasks.size();
                if (length != 0) {
                    length++;
                }
                doneCursor.moveToPosition(position - length - 1);
                // The one shared cursor is returned after moving, so its row must be read before
                // getItem is called again.
                return doneCursor;
            default:
                return null;
        }
    }

    /**
     * Returns R.drawable.unknown for any host, empty or not.
     */
    private int getFileIcon(String host) {
        if (!StringUtils.isEmpty(host))
        {
        }
        return R.drawable.unknown;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * With running tasks, position 0 is their header, 1 up to the task count are tasks, and the
     * next position is the finished header; with none, first and last are 0, so position 0 is the
     * finished header. With 2 running and 3 finished: 0 header, 1-2 tasks, 3 finished header, 4-6
     * finished rows. Any position past last is a finished row whenever the cursor has rows. The
     * result is -1 when nothing matches, for example when both sections are empty.
     */
    byte getItemType(int position) {
        byte type = -1;
        int running = runningTasks.size();
        int total = doneCursor.getCount();
        int first = running == 0 ? 0 : 1;
        int last = first + running;
        if (running > 0 && position == first - 1) {
            type = ITEM_GROUP_HEADER;
        } else if (total > 0 && position == last) {
            type = ITEM_DONE_HEADER;
        } else if (running > 0 && position > first - 1 && position < last) {
            type = ITEM_TASKS;
        } else if (total > 0 && position > last) {
            type = ITEM_DONES;
        }
        return type;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        DownloadItemHolder holder = null;
        // A new row is inflated, and its views and progress drawables are stored in a holder tag
        // only once; recycled rows take the holder back from the tag.
        if (view == null) {
            view = inflater.inflate(R.layout.download_explore_item, parent, false);

            holder = new DownloadItemHolder();
            holder.a = view.findViewById(R.id.data_item);
            holder.b = (ImageView)view.findViewById(R.id.ivFileIcon);
            holder.d = (TextView)view.findViewById(R.id.file_name);
            holder.e = (MttCustomProgressBar)view.findViewById(R.id.progress);
            holder.f = (TextView)view.findViewById(R.id.downloaded_size);
            holder.g = (TextView)view.findViewById(R.id.backslash);
            holder.h = (TextView)view.findViewById(R.id.file_size);
            holder.i = (TextView)view.findViewById(R.id.extra_info);
            holder.c = (ImageView)view.findViewById(R.id.ivSafeIcon);
            holder.j = (TextView)view.findViewById(R.id.download_group_item_title);
            holder.k = (TextView)view.findViewById(R.id.downloadSetting);
            holder.k.setOnClickListener(owner.fileCenterClickListener);
            holder.r = (ImageView)view.findViewById(R.id.control_button);
            view.setTag(holder);

            holder.n = owner.getContext().getResources().getDrawable(R.drawable.progress_paused_drawable);
            holder.m = owner.getContext().getResources().getDrawable(R.drawable.progress_faild_drawable);
            holder.o = owner.getContext().getResources().getDrawable(R.drawable.progress_normal_drawable);
            // New bars start with the normal progress drawable.
            holder.e.setBarDrawable(holder.o);
        } else {
            holder = (DownloadItemHolder)view.getTag();
        }

        // A new button listener is made on every bind because the position it holds changes when a
        // row is recycled.
        holder.r
            .setOnClickListener(new com.tencent.mtt.ui.download.DownloadItemButtonListener(
                    DownloadListAdapter.this.owner,
                    position, holder));

        byte type = getItemType(position);
        switch (type) {
            case ITEM_GROUP_HEADER:
                holder.j.setVisibility(View.VISIBLE);
                // Header rows hide the data part and show only the title and the setting link.
                holder.a.setVisibility(View.GONE);
                holder.k.setVisibility(View.VISIBLE);
                holder.j.setText(owner.context.getString(
                        R.string.downloading_group_title,
                        runningTasks.size()));
                holder.l = ITEM_GROUP_HEADER;
                break;
            case ITEM_TASKS:
                holder.j.setVisibility(View.GONE);
                holder.a.setVisibility(View.VISIBLE);
                holder.f.setVisibility(View.VISIBLE);
                holder.g.setVisibility(View.VISIBLE);
                holder.e.setVisibility(View.VISIBLE);
                holder.k.setVisibility(View.GONE);

                // The four text views under the progress bar get fresh layout params on each bind,
                // copied from their current size but with these rules. A recycled row therefore
                // always ends up with downloaded size, slash and total size in a line below the
                // bar and the extra text at the right.
                int margin = owner.context.getResources().getDimensionPixelOffset(
                        R.dimen.download_sec_line_padding_top);

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(holder.f.getLayoutParams());
                params.addRule(RelativeLayout.BELOW, holder.e.getId());
                params.addRule(RelativeLayout.ALIGN_LEFT, holder.e.getId());
                params.topMargin = margin;
                holder.f.setLayoutParams(params);

                params = new RelativeLayout.LayoutParams(holder.g.getLayoutParams());
                params.addRule(RelativeLayout.BELOW, holder.e.getId());
                params.addRule(RelativeLayout.RIGHT_OF, holder.f.getId());
                params.topMargin = margin;
                holder.g.setLayoutParams(params);

                params = new RelativeLayout.LayoutParams(holder.h.getLayoutParams());
                params.addRule(RelativeLayout.BELOW, holder.e.getId());
                params.addRule(RelativeLayout.RIGHT_OF, holder.g.getId());
                params.topMargin = margin;
                holder.h.setLayoutParams(params);

                params = new RelativeLayout.LayoutParams(holder.i.getLayoutParams());
                params.addRule(RelativeLayout.BELOW, holder.e.getId());
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.topMargin = margin;
                holder.i.setLayoutParams(params);

                DownloadTask task = (DownloadTask)getItem(position);
                int state = task.getState();
                holder.q = task.getUrl();
                String fileName = task.getFileName();
                // Without a stored name, the name is guessed from the task URL.
                if (StringUtils.isEmpty(fileName))
                    fileName = UrlUtils.guessFileName(holder.q, null, null);
                holder.d.setText(fileName);
                holder.b.setImageResource(StoragePaths.getFileIcon(fileName));
                holder.c.setBackgroundResource(getFileIcon(holder.q));

                long downloadSize = task.getDownloadedSize();
                holder.f.setText(StringUtils.formatFileSize(downloadSize));
                long totalSize = task.getTotalSize();
                holder.h.setText(StringUtils.formatFileSize(totalSize));

                // Statuses 6 and 5 show the percentage done and a resume button; every other
                // status shows the speed and a pause button.
                if (task.getStatus() == 6) {
                    holder.i.setVisibility(View.VISIBLE);
                    // Double division: 512 of 2048 bytes gives 0.25; a total of 0 gives Infinity,
                    // or NaN when nothing is downloaded either, and that value goes to
                    // formatPercent.
                    holder.i
                        .setText(StringUtils.formatPercent(downloadSize * 1.0D / totalSize));
                    holder.r.setBackgroundResource(R.drawable.download_resume);
                } else if (task.getStatus() == 5) {
                    holder.i.setVisibility(View.VISIBLE);
                    holder.i
                        .setText(StringUtils.formatPercent(downloadSize * 1.0D / totalSize));
                    holder.r.setBackgroundResource(R.drawable.download_resume);
                } else if (task.getStatus() != 1 && task.getStatus() != 0) {
                    holder.i.setVisibility(View.VISIBLE);
                    holder.i.setText(StringUtils.formatSpeed(task.getSpeed()));
                    holder.r.setBackgroundResource(R.drawable.download_pause);
                } else {
                    holder.i.setVisibility(View.VISIBLE);
                    holder.i.setText(StringUtils.formatSpeed(task.getSpeed()));
                    holder.r.setBackgroundResource(R.drawable.download_pause);
                }

                // The bar value comes from the owner's computeProgress on the same two sizes.
                int progress = owner.computeProgress(
                        downloadSize, totalSize);
                holder.e.setBarProgress(progress);
                holder.l = ITEM_TASKS;
                // The task is kept in the holder so that the click handlers can pause, resume or
                // open it from the row's tag.
                holder.p = task;
                owner.applyProgress(holder.e, holder.p.getStatus(), holder);
                break;
            case ITEM_DONE_HEADER:
                holder.j.setVisibility(View.VISIBLE);
                holder.a.setVisibility(View.GONE);
                // The setting link appears only on the topmost header: here, only when no
                // running-task header is above.
                if (runningTasks.size() > 0) {
                    holder.k.setVisibility(View.GONE);
                } else {
                    holder.k.setVisibility(View.VISIBLE);
                }
                holder.j.setText(owner.context.getString(
                        R.string.downloaded_group_title, doneCursor.getCount()));
                holder.l = ITEM_DONE_HEADER;
                break;
            case ITEM_DONES:
                holder.j.setVisibility(View.GONE);
                holder.a.setVisibility(View.VISIBLE);
                holder.f.setVisibility(View.GONE);
                holder.g.setVisibility(View.GONE);
                holder.e.setVisibility(View.GONE);
                holder.k.setVisibility(View.GONE);
                // getItem has moved the shared cursor to this row, so every read below comes from
                // it.
                Cursor cursor = (Cursor)getItem(position);

                holder.b.setImageResource(StoragePaths.getFileIcon(cursor
                        .getString(fileNameColumn)));
                holder.d.setText(cursor.getString(fileNameColumn));
                holder.c
                    .setBackgroundResource(getFileIcon(cursor.getString(urlColumn)));
                holder.h.setText(StringUtils.formatSize(cursor.getLong(totalSizeColumn)));
                holder.i.setText(owner.formatElapsedTime(
                        cursor.getLong(doneDateColumn)));
                // The finish time is written but kept invisible, so it still takes its space in
                // the layout.
                holder.i.setVisibility(View.INVISIBLE);
                // Package files get a run button, audio or video files a play button, and anything
                // else an open button.
                if (FileTypes.isPackageFile(cursor.getString(fileNameColumn))) {
                    holder.r.setBackgroundResource(R.drawable.download_run);
                } else if (FileTypes.isAudioFile(cursor.getString(fileNameColumn)) || FileTypes.isVideoFile(cursor.getString(fileNameColumn))) {
                    holder.r.setBackgroundResource(R.drawable.download_play);
                } else {
                    holder.r.setBackgroundResource(R.drawable.download_open);
                }

                // These indexes are looked up on every bind, including columns the constructor
                // does not cache. They are used to build a DownloadTask from the row, so finished
                // rows carry the same holder type as running ones; a supportresume value of 1
                // means true.
                int id = cursor.getColumnIndexOrThrow("id");
                int status = cursor.getColumnIndexOrThrow("status");
                int url = cursor.getColumnIndexOrThrow("url");
                int fileName_ = cursor.getColumnIndexOrThrow("filename");
                int filePath = cursor.getColumnIndexOrThrow("filefolderpath");
                int downloadSize_ = cursor.getColumnIndexOrThrow("downloadsize");
                int totalSize_ = cursor.getColumnIndexOrThrow("totalsize");
                int supportResume = cursor.getColumnIndexOrThrow("supportresume");
                int doneDate = cursor.getColumnIndexOrThrow("donedate");
                int refer = cursor.getColumnIndexOrThrow("referer");
                int flag = cursor.getColumnIndexOrThrow("flag");

                holder.p = new DownloadTask(cursor.getInt(id),
                        (byte)cursor.getInt(status), cursor.getString(url),
                        cursor.getString(fileName_), cursor.getString(filePath),
                        cursor.getLong(downloadSize_),
                        cursor.getLong(totalSize_),
                        cursor.getInt(supportResume) == 1 ? true : false,

                        cursor.getLong(doneDate), cursor.getString(refer),
                        cursor.getInt(flag), true, null);
                holder.l = ITEM_DONES;
                holder.q = cursor.getString(urlColumn);
                owner.applyProgress(holder.e, holder.p.getStatus(), holder);
                break;
            default:
                break;
        }

        // Both calls run for every row type, headers included.
        holder.bind(position);
        owner.listView.bindItemView(position, view);

        return view;
    }

    /**
     * Boxed numbers that getItem returns for the two header rows.
     */
    private final Integer zeroInteger = new Integer(0);

    private final Integer oneInteger = new Integer(1);

    /**
     * Row type codes returned by getItemType; the list listener compares against 1 and 3 directly,
     * so these values must not change.
     */
    private static final byte ITEM_GROUP_HEADER = 0;

    private static final byte ITEM_TASKS = 1;

    private static final byte ITEM_DONE_HEADER = 2;

    private static final byte ITEM_DONES = 3;

    /**
     * Raw list; getView casts what getItem returns from it to DownloadTask.
     */
    List runningTasks;

    /**
     * Cursor over finished downloads; its position moves with every getItem call for a finished
     * row.
     */
    Cursor doneCursor;

    private int idColumn;

    private int fileNameColumn;

    private int statusColumn;

    private int totalSizeColumn;

    private int filePathColumn;
    private int doneDateColumn;
    private int urlColumn;
    private LayoutInflater inflater;


    /**
     * Only task and finished rows can be clicked; headers and unmatched positions are disabled.
     */
    @Override
    public boolean isEnabled(int position)
    {
        byte type = owner.adapter.getItemType(position);
        return type == ITEM_TASKS || type == ITEM_DONES;
    }
}
