/*
 * Posts a tappable notification that opens a recorded file in the app that handles its MIME type.
 * getInstance hands out one shared object. showNotification builds a view intent through the app's
 * FileProvider and, on Android O and later, makes sure the "ScreenRecord" channel exists. It then
 * passes the built notification to updateNotification, which posts it under the caller's id.
 * NotificationPanel uses the same channel method for its own notification.
 */
package com.ZALVATO.RecScreenRecorder.components;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.ZALVATO.RecScreenRecorder.R;

import java.io.File;

public class NotificationHelper {

    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static NotificationHelper notificationHelper;

    private NotificationHelper() {

    }

    public static NotificationHelper getInstance() {
        if (notificationHelper == null) {
            notificationHelper = new NotificationHelper();
        }
        return notificationHelper;
    }

    /**
     * Builds the channel on each call. The system leaves an existing channel with the same id
     * unchanged, so repeat calls are harmless and return the same id. Clearing the sound makes
     * posts on this channel silent, and lock-screen visibility is private.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    public String createNotificationChannel(Context context) {

        String channelId = "ScreenRecord";
        String channelName = "Screen Record";
        NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
        notificationChannel.setSound(null, null);
        notificationChannel.setLightColor(Color.BLUE);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

        NotificationManager service = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        service.createNotificationChannel(notificationChannel);

        return channelId;

    }

    public void showNotification(Context context, File file, String ticker, String msg, String mimeType,int id) {

        Bitmap largeBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon1);

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW); // Action for the intent
        // The authority must match a provider declared under this package name plus
        // ".myfileprovider", or getUriForFile throws. The content URI lets another app open the
        // file without a raw file path.
        Uri uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".myfileprovider", file);

        // Without this read grant, the viewer app that receives the intent could not open the
        // content URI.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, mimeType);
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = createNotificationChannel(context);
            builder = new Notification.Builder(context, channelId);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setContentTitle(context.getString(R.string.app_name))  // required
                .setContentText(msg)  // required
                .setTicker(ticker)
                .setSmallIcon(R.mipmap.icon1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setColor(ContextCompat.getColor(context, R.color.colorAccent));
        }
        // The decoded icon is scaled to 128x128 pixels. On O and later the priority is ignored and
        // the channel's importance applies instead.
        builder.setLargeIcon(Bitmap.createScaledBitmap(largeBitmap, 128, 128, false))
                .setAutoCancel(true)
                .setPriority(Notification.PRIORITY_HIGH)
                .setContentIntent(pIntent);

        updateNotification(context, builder.build(),id);

    }

    private void updateNotification(Context context, Notification notification, int notificationId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting with an id already in use replaces that notification instead of adding a second
        // one.
        manager.notify(notificationId, notification);
    }


}
