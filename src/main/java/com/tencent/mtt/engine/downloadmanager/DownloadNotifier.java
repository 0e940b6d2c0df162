/*
 * Posts and removes the download notifications through the system NotificationManager, and records
 * in shownIds each id it posted so that clearNotifications can cancel them all at once. Every
 * notification starts from newBuilder, which sets the tap action and, from API 26, the channel.
 * notify and cancel keep shownIds in step with what is shown. Task ids are ID_BASE plus the task's
 * priority, while file ids are all negative, so a finished-file notification never replaces a
 * running one.
 */
package com.tencent.mtt.engine.downloadmanager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.download.DownloadTask;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Status-bar notifications of the downloads: one ongoing notification per running task (its id is
 * the task's id) and one per finished file. Tapping either opens the download list.
 */
final class DownloadNotifier {
    private static final String CHANNEL = "downloads";
    // the update notification uses id 2; download ids are offset so they never meet it
    private static final int ID_BASE = 1000;
    /**
     * Each id posted and not yet cancelled; notify, cancel and clearNotifications all change it,
     * so each of them locks on the set.
     */
    private static final Set shownIds = new HashSet();

    private DownloadNotifier() {
    }

    static void showTaskNotification(DownloadTask task) {
        Context context = AppEngine.getInstance().getContext();
        Notification.Builder builder = newBuilder(context)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(task.getFileName() != null ? task.getFileName() : task.resolveUrl())
                .setContentText(context.getString(R.string.download_notify_running))
                .setOngoing(true);
        // The priority is the task's row id in DownloadStore, so showing the same task again
        // updates its notification instead of adding another.
        notify(context, ID_BASE + task.getPriority(), builder.build());
    }

    static void cancelTaskNotification(DownloadTask task) {
        // Must compute the same id as showTaskNotification, or the ongoing notification stays.
        cancel(AppEngine.getInstance().getContext(), ID_BASE + task.getPriority());
    }

    static void showFileNotification(String fileName) {
        Context context = AppEngine.getInstance().getContext();
        Notification.Builder builder = newBuilder(context)
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle(fileName)
                .setContentText(context.getString(R.string.download_notify_done))
                .setAutoCancel(true);
        // Only the finished-file notification may play a sound, and only when the setting allows
        // it.
        if (AppEngine.getInstance().getSettings().isNotifySoundEnabled()) {
            builder.setDefaults(Notification.DEFAULT_SOUND);
        }
        // The low ten bits of the name's hash are subtracted from -1001, so ids run from -1001
        // down to -2024; a hash whose low ten bits are 5 gives -1006. Names sharing those bits
        // replace each other's notification.
        notify(context, -ID_BASE - 1 - (fileName.hashCode() & 0x3ff), builder.build());
    }

    static void clearNotifications() {
        Context context = AppEngine.getInstance().getContext();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        synchronized (shownIds) {
            // Only ids posted through notify are cancelled here.
            for (Iterator itr = shownIds.iterator(); itr.hasNext();) {
                manager.cancel(((Integer) itr.next()).intValue());
            }
            shownIds.clear();
        }
    }

    private static Notification.Builder newBuilder(Context context) {
        Intent intent = new Intent("com.tencent.international.QQBrowser.action.SHOWDOWNLOAD");
        intent.setPackage(context.getPackageName());
        // Request code 0 with FLAG_UPDATE_CURRENT makes every download notification share one
        // pending intent; newer Android requires the mutability flag.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder;
        // From API 26 a notification needs a channel, and creating an existing channel again does
        // not duplicate it.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                    context.getString(R.string.menu_download), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        return builder.setContentIntent(pendingIntent).setWhen(System.currentTimeMillis());
    }

    private static void notify(Context context, int id, Notification notification) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(id, notification);
        synchronized (shownIds) {
            shownIds.add(Integer.valueOf(id));
        }
    }

    private static void cancel(Context context, int id) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(id);
        synchronized (shownIds) {
            shownIds.remove(Integer.valueOf(id));
        }
    }
}
