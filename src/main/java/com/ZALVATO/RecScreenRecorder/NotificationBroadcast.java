/*
 * Handles taps on the notification's controls. Each call builds fresh RemoteViews of the
 * notification layout with NotificationPanel's listeners, then branches on the action. The play
 * action calls Constant.playcontrol, swaps the record and stop buttons, reposts the panel
 * notification and broadcasts "alpha". The record and screenshot actions each relay one of two
 * broadcasts, depending on whether a MediaProjection is already stored in
 * SystemOverlayMenuService.
 */
package com.ZALVATO.RecScreenRecorder;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.RemoteViews;

import com.ZALVATO.RecScreenRecorder.components.NotificationPanel;

public class NotificationBroadcast extends BroadcastReceiver {
    Handler handler;
    /**
     * Overwritten on every onReceive; isMyServiceRunning reads it, so that method works only after
     * a broadcast has been received.
     */
    Context context;
    String TAG = "NULL";

    RemoteViews remoteViews;

    @SuppressLint("NewApi")
    @Override
    public void onReceive(Context context, Intent intent) {


        this.context = context;

        handler = new Handler();
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification);
        NotificationPanel.setListeners(context, remoteViews);
        // Any other action builds the views and sends nothing.
        if (intent.getAction().equals("com.ZALVATO.RecScreenRecorder.play")) {
            Constant.playcontrol();
            remoteViews.setTextViewText(R.id.textSongName, "Stop");
            remoteViews.setViewVisibility(R.id.record, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.stop, View.GONE);
            // Both static fields must be set; otherwise only the "alpha" broadcast goes out and
            // the notification is left as is. notify with NOTIFICATION_ID replaces the panel
            // notification posted under that id.
            if (NotificationPanel.nNotification != null && NotificationPanel.nManager != null) {
                NotificationPanel.nNotification.bigContentView = remoteViews;
                NotificationPanel.nManager.notify(SystemOverlayMenuService.NOTIFICATION_ID, NotificationPanel.nNotification);
            }
            context.sendBroadcast(new Intent("alpha"));

        } else if (intent.getAction().equals("com.ZALVATO.RecScreenRecorder.record")) {
            // Without a stored projection the request goes out as "notificationStart"; with one it
            // goes out as "notificationrecord".
            if (SystemOverlayMenuService.mediaprojection == null) {
                context.sendBroadcast(new Intent("notificationStart"));
            } else {

                context.sendBroadcast(new Intent("notificationrecord"));
                // ACTION_CLOSE_SYSTEM_DIALOGS asks the system to close open system dialogs, which
                // include the expanded notification shade.
                context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            }
        } else if (intent.getAction().equals("com.ZALVATO.RecScreenRecorder.screenshot")) {
            // Screenshots follow the same choice: "notificationStartScreen" without a projection,
            // "notificationScreenshot" with one.
            if (SystemOverlayMenuService.mediaprojection == null) {
                context.sendBroadcast(new Intent("notificationStartScreen"));
            } else {
                context.sendBroadcast(new Intent("notificationScreenshot"));
                context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            }
        }


    }

    /**
     * Returns this receiver's fully qualified class name.
     */
    public String ComponentName() {
        return this.getClass().getName();
    }


    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }


}
