/*
 * Posts and refreshes a single progress notification for a download. Each call to showNotification
 * or update rebuilds the whole notification and posts it under the same id, so the latest call
 * replaces the earlier one. On Android 8 and later the channel is created on every call before
 * building. When an intent is given, tapping the notification opens it and the notification is
 * then removed.
 */
package com.fenterex;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * 升级包下载的通知栏进度：标题、文字、进度（0-100），下载完成后点击通知打开安装。
 */
public class DownloadNotifier {

    private static final int NOTIFICATION_ID = 0x15da;
    private static final String CHANNEL_ID = "ls_update";

    private final Context context;
    private final NotificationManager manager;

    public DownloadNotifier(Context context) {
        // Only the application context is kept, so the notifier never holds on to the caller's
        // context.
        this.context = context.getApplicationContext();
        this.manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void showNotification(String title, String text, int progress, Intent intent) {
        // Without a notification service nothing is posted and the call returns silently.
        if (manager == null) {
            return;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = context.getApplicationInfo().loadLabel(context.getPackageManager());
            // The channel id is fixed, so repeated calls always target the same low-importance
            // channel, named after the app's label.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // setOnlyAlertOnce makes only the first post alert, so later progress updates replace it
        // quietly. The bar's maximum is 100, so a progress of 45 shows it 45 percent full.
        builder.setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(title)
                .setContentText(text)
                .setOnlyAlertOnce(true)
                .setProgress(100, progress, false);
        if (intent != null) {
            // FLAG_UPDATE_CURRENT makes a later intent replace the extras of an earlier one with
            // the same request code. FLAG_IMMUTABLE exists only from API 23, so older versions get
            // the update flag alone.
            int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
            builder.setContentIntent(PendingIntent.getActivity(context, NOTIFICATION_ID, intent, flags)).setAutoCancel(true);
        }
        // Without an intent the notification is neither clickable nor auto-cancelled.
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    /**
     * Behaves exactly like showNotification; repeated calls move the bar because the id never
     * changes.
     */
    public void update(String title, String text, int progress, Intent intent) {
        showNotification(title, text, progress, intent);
    }
}
