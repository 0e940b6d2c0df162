package com.tencent.mtt.engine.downloadmanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.AppEngine2;
import com.tencent.mtt.engine.download.DownloadTask;
import com.tencent.mtt.engine.download.DownloadTask2;
import com.tencent.mtt.engine.download.TaskListener;
import com.tencent.mtt.file.storage.StoragePaths;
import com.tencent.mtt.ui.imageviewer.ImageViewerDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The downloads: the tasks of this run (running, paused or failed) and the finished files. Every
 * task has a row in the "download" table, whose id is the task's priority; finished rows have
 * status 3. Tasks left unfinished by the last run come back paused, and the user is asked whether
 * to resume them. The screens register a TaskListener to follow every task.
 */
public class DownloadStore implements TaskListener {
    static final String TABLE = "download";
    private static final byte STATE_DONE = 3;
    private static final byte STATE_CANCELLED = 6;

    private final DownloadDatabase database;
    private final DownloadController controller;
    private final List runningTasks = new ArrayList();
    private final List listeners = new ArrayList();

    public DownloadStore() {
        Context context = AppEngine.getInstance().getContext();
        this.database = new DownloadDatabase(context);
        this.controller = new DownloadController(context);
        loadUnfinished();
        if (!this.runningTasks.isEmpty()) {
            this.controller.send(8);
        }
    }

    /** The tasks of this run, newest last. */
    public synchronized List getRunningTasks() {
        return new ArrayList(this.runningTasks);
    }

    public List queryTasks() {
        return getRunningTasks();
    }

    public synchronized boolean hasTasks() {
        return !this.runningTasks.isEmpty();
    }

    /** The finished downloads, newest first. */
    public Cursor queryDoneTasks() {
        return this.database.getReadableDatabase().query(TABLE, null, "status=?",
                new String[] { String.valueOf(STATE_DONE) }, null, null, "donedate DESC");
    }

    public synchronized void addListener(TaskListener listener) {
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    public synchronized void removeListener(TaskListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * Starts the download of url, or first asks the user (confirm). Images asked about open in the
     * image viewer, which downloads them itself.
     */
    public void startDownload(String url, String fileName, long size, String referer, boolean confirm, DownloadAction action) {
        startDownload(url, fileName, size, referer, confirm, false, action);
    }

    public void startDownload(String url, String fileName, long size, String referer, boolean confirm, boolean autoDownload, DownloadAction action) {
        if (!StoragePaths.isExternalMounted()) {
            this.controller.send(6);
            return;
        }
        if (confirm && ImageViewerDialog.isImageFile(fileName, fileName)) {
            this.controller.showImage(url, fileName, size);
        } else if (confirm) {
            this.controller.confirm(new DownloadTask(url, fileName, size, referer), action, autoDownload);
        } else {
            addTask(new DownloadTask(url, fileName, size, referer), false);
        }
    }

    /**
     * Adds and starts a task. It is refused, with a message to the user, without a storage card,
     * when the same address is already downloading, or when its known size does not fit. A silent
     * task shows no notification.
     */
    public boolean addTask(DownloadTask task, boolean silent) {
        if (!StoragePaths.isExternalMounted()) {
            this.controller.send(6);
            return false;
        }
        String url = task.resolveUrl();
        synchronized (this) {
            for (Iterator itr = this.runningTasks.iterator(); itr.hasNext();) {
                DownloadTask running = (DownloadTask) itr.next();
                if (url != null && url.equals(running.resolveUrl())) {
                    this.controller.send(4);
                    return false;
                }
            }
        }
        if (task.getTotalBytes2() > 0 && task.getTotalBytes2() - task.getDownloadedBytes() > StoragePaths.getAvailableBytes()) {
            this.controller.send(7);
            return false;
        }
        task.setSilent(silent);
        task.setPriority((int) this.database.getWritableDatabase().insert(TABLE, null, toValues(task)));
        synchronized (this) {
            this.runningTasks.add(task);
        }
        task.addListener(this);
        onCreate(task);
        AppEngine2.getInstance().getScheduler().submit(task);
        return true;
    }

    /** Downloads url into dir (null: the folder for its type) and tells listener; null when refused. */
    public DownloadTask addTask(String url, String fileName, TaskListener listener, String dir, boolean silent) {
        DownloadTask task = new DownloadTask(-1, url, fileName, dir, 0L, -1L, true, null, 0, false, null);
        task.addListener(listener);
        return addTask(task, silent) ? task : null;
    }

    /** A task with its own progress display (the app update), so it shows no notification. */
    public DownloadTask2 createTask(String url, TaskListener listener) {
        DownloadTask task = new DownloadTask(url);
        task.addListener(listener);
        return addTask(task, true) ? task : null;
    }

    public synchronized DownloadTask findTask(String taskId) {
        for (Iterator itr = this.runningTasks.iterator(); itr.hasNext();) {
            DownloadTask task = (DownloadTask) itr.next();
            if (taskId != null && taskId.equals(task.getTaskId())) {
                return task;
            }
        }
        return null;
    }

    private synchronized DownloadTask findTask(int id) {
        for (Iterator itr = this.runningTasks.iterator(); itr.hasNext();) {
            DownloadTask task = (DownloadTask) itr.next();
            if (task.getPriority() == id) {
                return task;
            }
        }
        return null;
    }

    /** The task with this id comes first in the running list (the list shows the last first). */
    public synchronized void moveToTop(int id) {
        DownloadTask task = findTask(id);
        if (task != null) {
            this.runningTasks.remove(task);
            this.runningTasks.add(task);
        }
    }

    public void pauseTask(String taskId) {
        DownloadTask task = findTask(taskId);
        if (task != null) {
            pauseTask(task);
        }
    }

    /** Stops the transfer; the bytes on disk stay, so resumeTask continues from there. */
    public void pauseTask(DownloadTask task) {
        task.setPaused(true);
        // Through the scheduler, so that the worker's slot is freed with the stop.
        AppEngine2.getInstance().getScheduler().cancel(task);
        saveTask(task);
        this.controller.send(10, task);
    }

    public void resumeTask(DownloadTask task) {
        task.reset();
        task.setPaused(false);
        AppEngine2.getInstance().getScheduler().submit(task);
    }

    /** Resumes every paused or failed task. */
    public void resumeAll() {
        List tasks = getRunningTasks();
        for (Iterator itr = tasks.iterator(); itr.hasNext();) {
            DownloadTask task = (DownloadTask) itr.next();
            if (task.getState() != 1 && task.getState() != 2) {
                resumeTask(task);
            }
        }
    }

    /** Forgets the download with this id; its file stays. */
    public void removeTask(int id) {
        deleteTask(id, false);
    }

    /** Forgets the download with this id and deletes what it wrote. */
    public void deleteTask(int id) {
        deleteTask(id, true);
    }

    /**
     * Forgets the download with this id, stopping it if it runs. Returns false only when the file
     * was to be deleted and is still there.
     */
    public boolean deleteTask(int id, boolean withFile) {
        DownloadTask task = findTask(id);
        File file = null;
        if (task != null) {
            AppEngine2.getInstance().getScheduler().cancel(task);
            synchronized (this) {
                this.runningTasks.remove(task);
            }
            this.controller.send(10, task);
            if (task.getFileName() != null) {
                file = new File(task.getDir(), task.getFileName());
            }
        } else {
            file = fileOfRow(id);
        }
        this.database.getWritableDatabase().delete(TABLE, "id=?", new String[] { String.valueOf(id) });
        if (withFile && file != null && file.exists()) {
            return file.delete();
        }
        return true;
    }

    /** Forgets every task of this run (the user did not resume the last run's downloads). */
    public void clearTasks() {
        clearDownloading(false);
    }

    public void clearDownloading(boolean withFile) {
        List tasks = getRunningTasks();
        for (Iterator itr = tasks.iterator(); itr.hasNext();) {
            deleteTask(((DownloadTask) itr.next()).getPriority(), withFile);
        }
    }

    public void clearDownloaded(boolean withFile) {
        if (withFile) {
            Cursor cursor = queryDoneTasks();
            try {
                while (cursor.moveToNext()) {
                    File file = fileOf(cursor);
                    if (file != null) {
                        file.delete();
                    }
                }
            } finally {
                cursor.close();
            }
        }
        this.database.getWritableDatabase().delete(TABLE, "status=?", new String[] { String.valueOf(STATE_DONE) });
    }

    /** At exit: running tasks stop and are kept for the next run. */
    public void release() {
        List tasks = getRunningTasks();
        for (Iterator itr = tasks.iterator(); itr.hasNext();) {
            DownloadTask task = (DownloadTask) itr.next();
            task.setPaused(true);
            task.cancel();
            saveTask(task);
        }
        this.controller.send(12);
        this.database.close();
    }

    @Override
    public void onCreate(DownloadTask2 task) {
        dispatch(task, DownloadTask2.TSTATE_CREATE);
    }

    @Override
    public void onStart(DownloadTask2 task) {
        if (!task.isSilent()) {
            this.controller.send(9, (DownloadTask) task);
        }
        dispatch(task, DownloadTask2.TSTATE_ACCEPT);
    }

    @Override
    public void onPause(DownloadTask2 task) {
        dispatch(task, DownloadTask2.TSTATE_PAUSE);
    }

    @Override
    public void onError(DownloadTask2 task) {
        saveTask((DownloadTask) task);
        this.controller.send(10, (DownloadTask) task);
        dispatch(task, DownloadTask2.TSTATE_IO_ERROR);
    }

    /** A finished task leaves the running list and becomes a row of queryDoneTasks. */
    @Override
    public void onFinish(DownloadTask2 task) {
        DownloadTask done = (DownloadTask) task;
        synchronized (this) {
            this.runningTasks.remove(done);
        }
        saveTask(done);
        this.controller.send(10, done);
        if (!done.isSilent()) {
            this.controller.send(11, done);
        }
        dispatch(task, DownloadTask2.TSTATE_COMPLETE);
    }

    private void dispatch(DownloadTask2 task, byte state) {
        Object[] targets;
        synchronized (this) {
            targets = this.listeners.toArray();
        }
        for (int i = 0; i < targets.length; i++) {
            TaskListener listener = (TaskListener) targets[i];
            switch (state) {
                case DownloadTask2.TSTATE_CREATE:
                    listener.onCreate(task);
                    break;
                case DownloadTask2.TSTATE_ACCEPT:
                    listener.onStart(task);
                    break;
                case DownloadTask2.TSTATE_PAUSE:
                    listener.onPause(task);
                    break;
                case DownloadTask2.TSTATE_COMPLETE:
                    listener.onFinish(task);
                    break;
                default:
                    listener.onError(task);
                    break;
            }
        }
    }

    /** Writes the task (its name, state and sizes) to its row. */
    public void saveTask(DownloadTask task) {
        if (task.getPriority() < 0) {
            return;
        }
        this.database.getWritableDatabase().update(TABLE, toValues(task), "id=?",
                new String[] { String.valueOf(task.getPriority()) });
    }

    private static ContentValues toValues(DownloadTask task) {
        ContentValues values = new ContentValues();
        values.put("url", task.resolveUrl());
        values.put("filename", task.getFileName());
        values.put("filefolderpath", task.getDir());
        values.put("downloadsize", Long.valueOf(task.getDownloadedBytes()));
        values.put("totalsize", Long.valueOf(task.getTotalBytes2()));
        values.put("status", Integer.valueOf(task.getState()));
        values.put("supportresume", Integer.valueOf(task.isRangeSupported() ? 1 : 0));
        values.put("referer", task.getExtraParams());
        values.put("flag", Integer.valueOf(task.getFlags()));
        if (task.getState() == STATE_DONE) {
            values.put("donedate", Long.valueOf(System.currentTimeMillis()));
        }
        return values;
    }

    /** The last run's unfinished rows come back as paused tasks. */
    private void loadUnfinished() {
        Cursor cursor = this.database.getReadableDatabase().query(TABLE, null, "status<>?",
                new String[] { String.valueOf(STATE_DONE) }, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                DownloadTask task = new DownloadTask(cursor.getInt(cursor.getColumnIndexOrThrow("id")), STATE_CANCELLED,
                        cursor.getString(cursor.getColumnIndexOrThrow("url")),
                        cursor.getString(cursor.getColumnIndexOrThrow("filename")),
                        cursor.getString(cursor.getColumnIndexOrThrow("filefolderpath")),
                        cursor.getLong(cursor.getColumnIndexOrThrow("downloadsize")),
                        cursor.getLong(cursor.getColumnIndexOrThrow("totalsize")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("supportresume")) == 1, 0L,
                        cursor.getString(cursor.getColumnIndexOrThrow("referer")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("flag")), true, null);
                task.addListener(this);
                this.runningTasks.add(task);
            }
        } finally {
            cursor.close();
        }
    }

    private File fileOfRow(int id) {
        Cursor cursor = this.database.getReadableDatabase().query(TABLE, null, "id=?",
                new String[] { String.valueOf(id) }, null, null, null);
        try {
            return cursor.moveToFirst() ? fileOf(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    private static File fileOf(Cursor cursor) {
        String dir = cursor.getString(cursor.getColumnIndexOrThrow("filefolderpath"));
        String name = cursor.getString(cursor.getColumnIndexOrThrow("filename"));
        return dir == null || name == null ? null : new File(dir, name);
    }

    private static class DownloadDatabase extends SQLiteOpenHelper {
        DownloadDatabase(Context context) {
            super(context, "download.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT, filename TEXT, "
                    + "filefolderpath TEXT, downloadsize INTEGER, totalsize INTEGER, status INTEGER, "
                    + "supportresume INTEGER, donedate INTEGER, referer TEXT, flag INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
