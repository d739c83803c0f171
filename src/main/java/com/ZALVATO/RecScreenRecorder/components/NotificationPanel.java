/*
 * Shows the persistent recorder control notification, whose expanded custom layout carries record,
 * stop, screenshot and open-app buttons. The constructor builds a base notification on the shared
 * channel, wires the buttons to PendingIntents through setListeners, attaches the layout and posts
 * it. postNotification picks which of record and stop is visible from Constant.recording at that
 * moment. The manager and notification are static, so the most recently constructed panel's values
 * are what notificationCancel uses.
 */
package com.ZALVATO.RecScreenRecorder.components;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.RemoteViews;

import com.ZALVATO.RecScreenRecorder.Constant;
import com.ZALVATO.RecScreenRecorder.Main2Activity;
import com.ZALVATO.RecScreenRecorder.R;
import com.ZALVATO.RecScreenRecorder.SystemOverlayMenuService;

public class NotificationPanel {

    public static NotificationManager nManager;
    public static Notification nNotification;
    boolean runcheck = false;
    private Context parent;
    private RemoteViews remoteView;
    Handler handler;
    Runnable note;

    public NotificationPanel(Context context) {

        Bitmap largeBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon);

        this.parent = context;

        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = NotificationHelper.getInstance().createNotificationChannel(context);
            builder = new Notification.Builder(context, channelId);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(R.mipmap.icon1)
                .setLargeIcon(largeBitmap)
                .setAutoCancel(true)
                .setContentTitle("Screen Recorder");
        nNotification = builder.build();

        // Must be assigned before postNotification runs at the end of the constructor, because
        // that method posts through it.
        nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        remoteView = new RemoteViews(context.getPackageName(), R.layout.notification);

        setListeners(context, remoteView);

        // The button wiring reaches the user only through this expanded view; the collapsed view
        // shows just the title and icons.
        nNotification.bigContentView = remoteView;

        postNotification();
    }

    /**
     * Every view posted as notification 111 gets these intents, or its buttons do nothing.
     */
    public static void setListeners(Context parent, RemoteViews view) {
        Intent stop = new Intent("com.ZALVATO.RecScreenRecorder.play");
        // Each button has its own broadcast action and request code (100, 101, 103), so the three
        // PendingIntents stay distinct. FLAG_UPDATE_CURRENT therefore refreshes only each one's
        // own intent.
        PendingIntent stopPendingInt = PendingIntent.getBroadcast(parent, 100, stop, PendingIntent.FLAG_UPDATE_CURRENT);
        view.setOnClickPendingIntent(R.id.stop, stopPendingInt);

        Intent record = new Intent("com.ZALVATO.RecScreenRecorder.record");
        PendingIntent recordPendingInt = PendingIntent.getBroadcast(parent, 101, record, PendingIntent.FLAG_UPDATE_CURRENT);
        view.setOnClickPendingIntent(R.id.record, recordPendingInt);


        Intent imageshot = new Intent("com.ZALVATO.RecScreenRecorder.screenshot");
        PendingIntent screenPendingInt = PendingIntent.getBroadcast(parent, 103, imageshot, PendingIntent.FLAG_UPDATE_CURRENT);
        view.setOnClickPendingIntent(R.id.screen, screenPendingInt);

        Intent notificationIntent = new Intent(parent, Main2Activity.class);
        notificationIntent.putExtra("Tab", 0);
        // SINGLE_TOP reuses the activity if it is already on top, delivering the "Tab" extra to it
        // instead of creating another instance.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent intent = PendingIntent.getActivity(parent, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        view.setOnClickPendingIntent(R.id.view, intent);
    }

    public void notificationCancel() {
        nManager.cancel(SystemOverlayMenuService.NOTIFICATION_ID);
        // cancelAll also removes every other notification this app posted, such as the file
        // notifications from NotificationHelper.
        nManager.cancelAll();
    }

    private void postNotification() {

        // Only one of the record and stop buttons is shown. While recording, the label reads
        // "recording" and stop is visible; otherwise the label reads "Stop" and record is visible.
        if (Constant.recording) {
            remoteView.setTextViewText(R.id.textSongName, "recording");
            remoteView.setViewVisibility(R.id.record, View.GONE);
            remoteView.setViewVisibility(R.id.stop, View.VISIBLE);

        } else {
            remoteView.setTextViewText(R.id.textSongName, "Stop");
            remoteView.setViewVisibility(R.id.record, View.VISIBLE);
            remoteView.setViewVisibility(R.id.stop, View.GONE);

        }

        // The ongoing flag stops the user from swiping the notification away, so it stays until
        // notificationCancel removes it.
        nNotification.flags |= Notification.FLAG_ONGOING_EVENT;
        nManager.notify(SystemOverlayMenuService.NOTIFICATION_ID, nNotification);


    }
}
