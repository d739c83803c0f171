/*
 * Runs a foreground service that keeps a circular floating menu over other apps and starts screen
 * recordings and screenshots through a static MediaProjection. onCreate reads preferences and
 * display metrics, registers broadcast receivers and builds the overlay button with its
 * sub-buttons, then opens MainActivity if no projection exists yet. A record or screenshot request
 * calls recording() or takescreenshot() directly when mediaprojection is set; otherwise it
 * registers screenshotstart for a "Recording" or "ScreenShot" broadcast and opens MainActivity,
 * and the capture runs when that broadcast arrives. The recorder, projection and status flags are
 * static, so other classes read and change them. onDestroy unregisters the receivers and releases
 * the projection and recorder.
 */
package com.ZALVATO.RecScreenRecorder;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.RemoteControlClient;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.ZALVATO.RecScreenRecorder.components.NotificationHelper;
import com.ZALVATO.RecScreenRecorder.components.NotificationPanel;
import com.ZALVATO.RecScreenRecorder.components.ScreenRecorder;
import com.ZALVATO.RecScreenRecorder.utility.AppUtilityMethods;
import com.ZALVATO.RecScreenRecorder.utility.ImageUtility;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SystemOverlayMenuService extends Service {

    /**
     * Channel id used by createNotificationChannel and by the foreground notification that
     * onCreate builds on API 26 and above.
     */
    public static final String CHANNEL_ID = "ForegroundServiceChannel";

    /**
     * Id of the recording control panel notification. It is separate from the foreground
     * notification, which onCreate posts with id 1, and onCreate cancels this id first so a panel
     * left from an earlier run goes away.
     */
    public static int NOTIFICATION_ID = 111;
    public static final String NOTIFY_PAUSE = "com.ZALVATO.RecScreenRecorder.pause";
    /**
     * NOTIFY_PLAY is one of the actions that notificationBroadcast is registered for in onCreate.
     */
    public static final String NOTIFY_PLAY = "com.ZALVATO.RecScreenRecorder.play";
    /**
     * The editor writes only the "firstime" flag in this class: true when the service is dismissed
     * from the menu and again in onDestroy.
     */
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    /**
     * Capture settings loaded from preferences. bitrate is multiplied by 1,000,000 in recording(),
     * so the default 10 gives 10,000,000. resolution 0 to 3 picks the video size, and delayv is a
     * start delay in seconds.
     */
    static int bitrate, resolution, orientation, delayv;
    /**
     * framerate is read only in onCreate, while setValue rereads the other settings before each
     * capture. noticheck 0 turns on the panel notification, and screencheck 1 stops a recording
     * when the screen turns off.
     */
    int framerate, noticheck, screencheck;
    /**
     * Set by the close sub-button and checked in onMenuClosed, which stops the service and then
     * clears the flag.
     */
    private boolean serviceWillBeDismissed;
    /**
     * Taken once from Main2Activity.instance in onCreate; fabShow and fabHide are called on this
     * reference when recording starts and stops.
     */
    Main2Activity activity;
    FrameLayout.LayoutParams blueContentParams, fabIconStarParams;
    WindowManager.LayoutParams params;
    SubActionButton.Builder tCSubBuilder;
    ImageView fabIconStar, tcIcon3, tcIcon4;

    private FloatingActionButton topCenterButton;
    private FloatingActionMenu topCenterMenu;
    /**
     * width and height start as the display size but recording() overwrites them with the video
     * resolution. displayWidth, displayHeight and mScreenDensity keep the display values that
     * takescreenshot uses.
     */
    int height, width, displayWidth, displayHeight, mScreenDensity;
    /**
     * A new reader is created for each screenshot and closed once its frame is saved.
     */
    ImageReader mImageReader;
    Handler handler;
    /**
     * Static and shared with other classes: a non-null mRecorder means a recording is set up, and
     * every record or screenshot entry point checks it before doing anything.
     */
    public static ScreenRecorder mRecorder;
    /**
     * Set outside this class. While it is null, capture requests open MainActivity instead of
     * capturing.
     */
    public static MediaProjection mediaprojection;
    public static MediaProjectionManager mMediaProjectionManager;
    Uri videoURI;
    File file;
    /**
     * Flags for the mirror display that takescreenshot creates on the projection.
     */
    private static final int VIRTUAL_DISPLAY_FLAGS = DisplayManager.VIRTUAL_DISPLAY_FLAG_OWN_CONTENT_ONLY | DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC;
    OutputStream fos;
    /**
     * clickcheck is false while a screenshot is being saved. captureNextFrame allows one frame per capture.
     */
    public static boolean clickcheck =true;
    /**
     * Kept equal to Constant.recording: set true when the recorder starts and false when a stop
     * path quits it.
     */
    public static boolean recording = true;
    /**
     * True while a capture is waiting for the "ScreenShot" or "Recording" broadcast; cleared when
     * screenshotstart or record runs.
     */
    public static boolean startcheck;
    /**
     * Kind of capture waiting for consent: 1 for a screenshot, 2 for a recording and 0 once a
     * receiver has handled it.
     */
    public static int pendingCapture;
    public static boolean captureNextFrame = true;
    SubActionButton tcSub1, tcSub2, tcSub3, tcSub4, tcSub5, tcSub6;
    NotificationPanel nPanel;
    private ComponentName remoteComponentName;
    private RemoteControlClient remoteControlClient;
    /**
     * Cached result of the static version check, filled in onCreate on Lollipop and above.
     */
    private static boolean currentVersionSupportLockScreenControls;
    int navh;




    public SystemOverlayMenuService() {
    }

    /**
     * Receives NOTIFY_PLAY and the record, screenshot and close actions sent by the notification,
     * and supplies the component that registerRemoteClient targets.
     */
    private NotificationBroadcast notificationBroadcast;
    /**
     * Layout of the panel notification. The start and stop paths switch its label text and swap
     * the record and stop buttons' visibility before reposting it.
     */
    RemoteViews remoteViews;
    private NotificationManager mNM;
    private WindowManager mWindowManager;

    /**
     * Returns the KillBinder, so a client that binds gets a reference to this service instance.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    private final IBinder mBinder = new KillBinder(this);

    /**
     * Notification channels exist only from API 26, so older versions skip this. Creating a
     * channel again with the same id does not add a second one.
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel serviceChannel = new NotificationChannel(
                    CHANNEL_ID,
                    "Foreground Service Channel",
                    NotificationManager.IMPORTANCE_DEFAULT
            );

            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(serviceChannel);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // On API 26 and above the service goes to the foreground at once with a minimal
        // notification whose tap starts this service again through PendingIntent.getService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();

            Intent notificationIntent = new Intent(this, SystemOverlayMenuService.class);
            PendingIntent pendingIntent = PendingIntent.getService(this, 0,
                    notificationIntent, 0);
            Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setContentTitle("Screen Recorder")
                    .setContentText("")
                    .setSmallIcon(R.mipmap.icon)
                    .setContentIntent(pendingIntent)
                    .build();

            startForeground(1, notification);
        }
        // Reads the activity's static instance at this moment, and all later fabShow and fabHide
        // calls use this one reference.
        activity = Main2Activity.instance;
        // Publishes this service through Constant until onDestroy clears it.
        Constant.service = this;
        notificationBroadcast = new NotificationBroadcast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(NOTIFY_PLAY);
        intentFilter.addAction("com.ZALVATO.RecScreenRecorder.record");
        intentFilter.addAction("com.ZALVATO.RecScreenRecorder.screenshot");
        intentFilter.addAction("com.ZALVATO.RecScreenRecorder.close");
        // Goes through registerLocalReceiver, so these custom actions are received only from
        // inside the app.
        registerLocalReceiver(notificationBroadcast, intentFilter);
        // Replaced by a new RemoteViews below on Lollipop and above, where the panel listeners are
        // attached.
        remoteViews = new RemoteViews(getPackageName(), R.layout.notification);


        mNM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes any control panel still showing before this instance posts its own.
        mNM.cancel(NOTIFICATION_ID);
        this.serviceWillBeDismissed = false;
        mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Display.getSize gives the size of the app area, which can be smaller than the full
        // screen; the DisplayMetrics read below supply the values used for capture.
        Display display = mWindowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        this.screenWidth = size.x;
        this.screenHeight = size.y;
        pref = PreferenceManager.getDefaultSharedPreferences(this);
        editor = pref.edit();
        // Receiver wiring: "alpha" goes to changealpha, the two notification actions go to record,
        // "notificationStart" goes to recordingConsent and "notificationStartScreen" goes to
        // screenshotConsent.
        registerLocalReceiver(changealpha, new IntentFilter("alpha"));
        IntentFilter filter = new IntentFilter();
        filter.addAction("notificationrecord");
        filter.addAction("notificationScreenshot");
        registerLocalReceiver(record, filter);
        registerLocalReceiver(recordingConsent, new IntentFilter(
                "notificationStart"));
        registerLocalReceiver(screenshotConsent, new IntentFilter(
                "notificationStartScreen"));
        DisplayMetrics metrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(metrics);
        width = metrics.widthPixels;
        displayWidth = metrics.widthPixels;
        height = metrics.heightPixels;
        displayHeight = metrics.heightPixels;
        // Density comes from the system resources and is passed both to the recorder and to the
        // screenshot virtual display.
        mScreenDensity = Resources.getSystem().getDisplayMetrics().densityDpi;
        // Created on the main thread in onCreate, so the delayed recording starts and the
        // screenshot capture it posts run on the main looper.
        handler = new Handler();
        // Defaults used when a key is missing: 10 for bitrate, 50 for framerate and 0 for the
        // rest.
        bitrate = pref.getInt("bitrate", 10);
        framerate = pref.getInt("frame", 50);
        orientation = pref.getInt("orientation", 0);
        resolution = pref.getInt("resolution", 0);
        delayv = pref.getInt("delayv", 0);
        noticheck = pref.getInt("notification", 0);
        screencheck = pref.getInt("screenstop", 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            remoteViews = new RemoteViews(getPackageName(), R.layout.notification);
            // Attaches the panel button listeners in NotificationPanel to these views.
            NotificationPanel.setListeners(this, remoteViews);
            // Lollipop is above Ice Cream Sandwich, so inside this branch the check is always true
            // and registerRemoteClient always runs.
            currentVersionSupportLockScreenControls = currentVersionSupportLockScreenControls();
            if (currentVersionSupportLockScreenControls)
                registerRemoteClient();
        }

        int actionButtonSize, actionButtonMargin, actionButtonContentSize
                , actionButtonContentMargin, actionMenuRadius, blueSubActionButtonSize
                , blueSubActionButtonContentMargin;
        actionButtonSize = this.getResources().getDimensionPixelSize(R.dimen.red_action_button_size);
        actionButtonMargin = this.getResources().getDimensionPixelOffset(R.dimen.action_button_margin);
        actionButtonContentSize = this.getResources().getDimensionPixelSize(R.dimen.red_action_button_content_size);
        actionButtonContentMargin = this.getResources().getDimensionPixelSize(R.dimen.red_action_button_content_margin);
        actionMenuRadius = this.getResources().getDimensionPixelSize(R.dimen.red_action_menu_radius);
        blueSubActionButtonSize = this.getResources().getDimensionPixelSize(R.dimen.blue_sub_action_button_size);
        blueSubActionButtonContentMargin = this.getResources().getDimensionPixelSize(R.dimen.blue_sub_action_button_content_margin);
        // A single builder makes each blue sub-button; every build() call uses the content view
        // set right before it, so each button gets its own icon.
        tCSubBuilder = new SubActionButton.Builder(this);
        tCSubBuilder.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_action_blue_selector));
        SubActionButton.Builder subTCBuilder2 = new SubActionButton.Builder(this);
        subTCBuilder2.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_action_red_selector));
        blueContentParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        blueContentParams.setMargins(blueSubActionButtonContentMargin, blueSubActionButtonContentMargin
                , blueSubActionButtonContentMargin, blueSubActionButtonContentMargin);
        FrameLayout.LayoutParams blueParams = new FrameLayout.LayoutParams(blueSubActionButtonSize, blueSubActionButtonSize);
        tCSubBuilder.setLayoutParams(blueParams);
        subTCBuilder2.setLayoutParams(blueParams);
        ImageView tcIcon1 = new ImageView(this), tcIcon2 = new ImageView(this), tcIcon6 = new ImageView(this);
        tcIcon3 = new ImageView(this);
        tcIcon4 = new ImageView(this);
        tcIcon1.setImageDrawable(getResources().getDrawable(R.mipmap.view));
        tcIcon2.setImageDrawable(getResources().getDrawable(R.mipmap.screenshot));
        tcIcon3.setImageDrawable(getResources().getDrawable(R.mipmap.recordnotification));
        tcIcon4.setImageDrawable(getResources().getDrawable(R.mipmap.stopnotification));
        tcIcon6.setImageDrawable(getResources().getDrawable(R.mipmap.cross));
        // Sub-button roles, set by the listeners below: tcSub1 opens Main2Activity, tcSub2 takes a
        // screenshot, tcSub3 starts recording, tcSub4 stops it and tcSub6 closes the service.
        tcSub1 = tCSubBuilder.setContentView(tcIcon1, blueContentParams).build();
        tcSub2 = tCSubBuilder.setContentView(tcIcon2, blueContentParams).build();
        tcSub3 = tCSubBuilder.setContentView(tcIcon3, blueContentParams).build();
        tcSub4 = tCSubBuilder.setContentView(tcIcon4, blueContentParams).build();
        tcSub6 = tCSubBuilder.setContentView(tcIcon6, blueContentParams).build();

        fabIconStar = new ImageView(this);
        fabIconStar.setImageDrawable(getResources().getDrawable(R.mipmap.pc_action_new_light));
        fabIconStarParams = new FrameLayout.LayoutParams(actionButtonContentSize, actionButtonContentSize);
        fabIconStarParams.setMargins(actionButtonContentMargin, actionButtonContentMargin
                , actionButtonContentMargin, actionButtonContentMargin);


        // Library window parameters for a system overlay. The same params object is passed to the
        // button builder.
        params = FloatingActionButton.Builder.getDefaultSystemWindowParams(this);
        // The main floating button, drawn as a system overlay anchored at the right-center edge of
        // the screen.
        topCenterButton = new FloatingActionButton.Builder(this)
                .setSystemOverlay(true)
                .setContentView(fabIconStar, fabIconStarParams)
                .setBackgroundDrawable(R.drawable.button_action_red_selector)
                .setPosition(FloatingActionButton.POSITION_RIGHT_CENTER)
                .setLayoutParams(params)
                .build();

        // The order of addSubActionView calls sets the buttons' order along the arc, which the
        // radius, start angle and end angle set out as a half circle around the main button.
        FloatingActionMenu.Builder centerTopMenuBuilder = new FloatingActionMenu.Builder(this, true)
                .addSubActionView(tcSub1, tcSub1.getLayoutParams().width, tcSub1.getLayoutParams().height)
                .addSubActionView(tcSub2, tcSub2.getLayoutParams().width, tcSub2.getLayoutParams().height)
                .addSubActionView(tcSub3, tcSub3.getLayoutParams().width, tcSub3.getLayoutParams().height)
                .addSubActionView(tcSub4, tcSub4.getLayoutParams().width, tcSub4.getLayoutParams().height)
                .addSubActionView(tcSub6, tcSub6.getLayoutParams().width, tcSub6.getLayoutParams().height)
                .setRadius(actionMenuRadius)
                .setStartAngle(90)
                .setEndAngle(270)
                .enableAnimations()
                .attachTo(topCenterButton);
        topCenterMenu = centerTopMenuBuilder.build();

        // A tap on the overlay behind the open menu closes it and makes the main button fully
        // visible again.
        topCenterMenu.overlayContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                topCenterMenu.close(true);
                topCenterButton.setAlpha(1.0f);
            }
        });

        //setup the animation on open/close
        topCenterMenu.setStateChangeListener(new FloatingActionMenu.MenuStateChangeListener() {
            @Override
            public void onMenuOpened(FloatingActionMenu menu) {

                // Turns the main icon from 0 to 45 degrees when the menu opens, and onMenuClosed
                // turns it back from 45 to 0.
                fabIconStar.setRotation(0);
                PropertyValuesHolder pvhRotation = PropertyValuesHolder.ofFloat(View.ROTATION, 45);
                ObjectAnimator animation = ObjectAnimator.ofPropertyValuesHolder(fabIconStar, pvhRotation);
                animation.start();
            }

            @Override
            public void onMenuClosed(FloatingActionMenu menu) {
                // Dismissal happens here, after the close sub-button has set the flag and asked
                // the menu to close. It cancels every notification of the app, drops the static
                // recorder and manager references and stops the service, and onDestroy then does
                // the rest of the cleanup.
                if (serviceWillBeDismissed) {
                    mNM.cancelAll();
                    if (SystemOverlayMenuService.mRecorder != null) {
                        SystemOverlayMenuService.mRecorder = null;
                    }
                    if (SystemOverlayMenuService.mMediaProjectionManager != null) {
                        SystemOverlayMenuService.mMediaProjectionManager = null;
                    }
                    serviceWillBeDismissed = false;
                    editor.putBoolean("firstime", true).apply();
                    stopSelf();
                }
                fabIconStar.setRotation(45);
                PropertyValuesHolder pvhRotation = PropertyValuesHolder.ofFloat(View.ROTATION, 0);
                ObjectAnimator animation = ObjectAnimator.ofPropertyValuesHolder(fabIconStar, pvhRotation);
                animation.start();
            }
        });

        // Close: if a recording is running it is stopped and the "Video Recorded" notification and
        // stop-state panel are posted, and then the service is dismissed through onMenuClosed
        // whether or not anything was recording.
        tcSub6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemOverlayMenuService.mRecorder != null && recording) {
                    Constant.playcontrol();
                    activity.fabHide();
                    NotificationHelper.getInstance().showNotification(SystemOverlayMenuService.this, file, "Video Recorded", "Video Recorded- Click to preview", "video/mp4", 130);
                    remoteViews.setTextViewText(R.id.textSongName, "Stop");
                    remoteViews.setViewVisibility(R.id.record, View.VISIBLE);
                    remoteViews.setViewVisibility(R.id.stop, View.GONE);
                    // Posting under NOTIFICATION_ID replaces the panel notification instead of
                    // adding another.
                    NotificationPanel.nNotification.bigContentView = remoteViews;
                    NotificationPanel.nManager.notify(NOTIFICATION_ID, NotificationPanel.nNotification);
                }
                serviceWillBeDismissed = true;
                topCenterMenu.close(true);

            }
        });
        // Opens Main2Activity, not MainActivity, through startMainActivity.
        tcSub1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                topCenterMenu.close(true);
                topCenterButton.setAlpha(1.0f);

                startMainActivity();
            }
        });

        // Stop: the same stop sequence as the close button, but the service and overlay stay up.
        tcSub4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                topCenterMenu.close(true);
                topCenterButton.setAlpha(1.0f);
                if (SystemOverlayMenuService.mRecorder != null && recording) {
                    Constant.playcontrol();
                    activity.fabHide();
                    NotificationHelper.getInstance().showNotification(SystemOverlayMenuService.this, file, "Video Recorded", "Video Recorded- Click to preview", "video/mp4", 125);
                    remoteViews.setTextViewText(R.id.textSongName, "Stop");
                    remoteViews.setViewVisibility(R.id.record, View.VISIBLE);
                    remoteViews.setViewVisibility(R.id.stop, View.GONE);
                    NotificationPanel.nNotification.bigContentView = remoteViews;
                    NotificationPanel.nManager.notify(NOTIFICATION_ID, NotificationPanel.nNotification);
                }

            }
        });


        // Screenshot: the main button is made transparent before the capture, which runs one
        // second later, and takescreenshot sets it back to opaque after the frame is handled.
        // While a recording is active only the menu closes and the button is hidden.
        tcSub2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                topCenterMenu.close(true);
                topCenterButton.setAlpha(0.0f);
                startcheck = true;
                if (SystemOverlayMenuService.mRecorder == null) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                        // No projection yet: the screenshot is marked as pending, screenshotstart
                        // waits for "ScreenShot", and MainActivity is opened; the capture then
                        // happens in screenshotstart.
                        if (SystemOverlayMenuService.mediaprojection == null) {
                            startcheck = true;
                            pendingCapture = 1;
                            registerLocalReceiver(screenshotstart, new IntentFilter(
                                    "ScreenShot"));
                            openMainActivity();
                        } else {
                            // Rereads the settings from preferences before capturing, so changes
                            // made since onCreate take effect.
                            setValue();
                            takescreenshot();

                        }
                        topCenterButton.setAlpha(0.0f);

                    } else {
                        // Below Lollipop there is no MediaProjection, so the button is restored
                        // and a dialog is shown instead.
                        startcheck = false;
                        topCenterButton.setAlpha(1.0f);
                        new AlertDialog.Builder(SystemOverlayMenuService.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                                .setTitle("Oops!")
                                .setMessage(
                                        "The Current version of our app screen recording functionality, supports only android version of Lollipop and above.To get the recording screen functionality on your device, you have to upgrade your current OS version to lollipop and above.Sorry for inconvenience, but you can use our more features.Thank you")
                                .setPositiveButton(android.R.string.yes,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {

                                            }
                                        })
                                .setIcon(android.R.drawable.ic_dialog_alert).show();
                    }

                }

            }
        });

        // Record: the same flow as the screenshot button, with pendingCapture 2, the "Recording"
        // action and recording() as the capture.
        tcSub3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                topCenterMenu.close(true);

                if (SystemOverlayMenuService.mRecorder == null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (SystemOverlayMenuService.mediaprojection == null) {
                            startcheck=true;
                            pendingCapture = 2;
                            registerLocalReceiver(screenshotstart, new IntentFilter(
                                    "Recording"));
                            openMainActivity();
                        } else {
                            setValue();
                            recording();

                        }
                        topCenterButton.setAlpha(0.0f);

                    } else {

                        startcheck = false;
                        topCenterButton.setAlpha(1.0f);
                        new AlertDialog.Builder(SystemOverlayMenuService.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                                .setTitle("Oops!")
                                .setMessage(
                                        "The Current version of our app screen recording functionality, supports only android version of Lollipop and above.To get the recording screen functionality on your device, you have to upgrade your current OS version to lollipop and above.Sorry for inconvenience, but you can use our more features.Thank you")
                                .setPositiveButton(android.R.string.yes,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {

                                            }
                                        })
                                .setIcon(android.R.drawable.ic_dialog_alert).show();
                    }
                }
            }
        });

        // If no projection exists when the service is created, MainActivity is opened right away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (SystemOverlayMenuService.mediaprojection == null) {
                openMainActivity();
            }

        }

    }

    /**
     * Cleanup order: close the menu without animation and detach the overlay, unregister the
     * receivers, then stop the projection and quit the recorder.
     */
    @Override
    public void onDestroy() {

        if (topCenterMenu != null)
            if (topCenterMenu.isOpen()) topCenterMenu.close(false);

        if (topCenterButton != null) topCenterButton.detach();

        // These four receivers were registered in onCreate, so they are unregistered without a
        // check, while screenOff and screenshotstart may not be registered.
        unregisterReceiver(record);
        unregisterReceiver(recordingConsent);
        unregisterReceiver(screenshotConsent);
        unregisterReceiver(changealpha);
        unregisterScreenOff();
        try {
            unregisterReceiver(screenshotstart);
        } catch (IllegalArgumentException e) {
            // not registered: no capture was waiting for consent
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            editor.putBoolean("firstime", true).apply();
            // The projection and recorder are static, so they are also set to null here, and later
            // checks then treat them as gone.
            if (mediaprojection != null) {
                mediaprojection.stop();
                mediaprojection = null;
            }
            if (mRecorder != null) {
                mRecorder.quit();
                mRecorder = null;
            }
            if (nPanel != null) {
                nPanel.notificationCancel();
            }
        }

        // Unregisters the last receiver and clears the Constant reference before the framework
        // finishes the service.
        unregisterReceiver(notificationBroadcast);
        Constant.service = null;
        super.onDestroy();
    }

    /**
     * Registers with RECEIVER_NOT_EXPORTED through ContextCompat, which handles the flag on every
     * API level. screenOff is registered directly instead, because it listens for system screen
     * broadcasts.
     */
    private void registerLocalReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Holds at most one screen-off receiver. Each recording start replaces it, and
     * unregisterScreenOff unregisters it and sets it to null.
     */
    private BroadcastReceiver screenOff;

    private void unregisterScreenOff() {
        if (screenOff != null) {
            unregisterReceiver(screenOff);
            screenOff = null;
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service context.
     */
    private void openMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public static boolean currentVersionSupportLockScreenControls() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    private static int screenWidth, screenHeight;

    /**
     * Builds a RemoteControlClient once, whose PendingIntent sends ACTION_MEDIA_BUTTON to the
     * NotificationBroadcast component, then sets the play and pause transport flags. Any exception
     * here is ignored.
     */
    @SuppressLint("NewApi")
    private void registerRemoteClient() {
        remoteComponentName = new ComponentName(this,
                new NotificationBroadcast().ComponentName());
        try {
            if (remoteControlClient == null) {
                Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
                mediaButtonIntent.setComponent(remoteComponentName);
                PendingIntent mediaPendingIntent = PendingIntent.getBroadcast(this, 0, mediaButtonIntent, 0);
                remoteControlClient = new RemoteControlClient(mediaPendingIntent);
            }
            remoteControlClient.setTransportControlFlags(
                    RemoteControlClient.FLAG_KEY_MEDIA_PLAY |
                            RemoteControlClient.FLAG_KEY_MEDIA_PAUSE);
        } catch (Exception ex) {

        }
    }

    /**
     * Ignores the intent, because all setup happens in onCreate.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Return value tells Android to keep service going until something
        // needs it to be stopped
        return START_STICKY;
    }

    /**
     * Starts a recording on the existing projection: it picks the size, builds the output file and
     * the recorder, then starts it after one second plus delayv seconds, with the panel
     * notification and the optional screen-off stop. With no projection it only hides the
     * activity's button.
     */
    public void recording() {
        if (mediaprojection == null) {
            Log.e("@@", "media projection is null");
            activity.fabHide();
            return;
        }

        // Resolution setting to size: 0 gives 1920x1080, 1 gives 1280x720, 2 gives 720x480, and
        // any other value gives 640x360.
        if (resolution == 0) {
            width = 1920;
            height = 1080;
        } else if (resolution == 1) {
            width = 1280;
            height = 720;
        } else if (resolution == 2) {
            width = 720;
            height = 480;
        } else {
            width = 640;
            height = 360;
        }

        final File tempFolder = AppUtilityMethods.getInstance().getFilePathOfVideo(SystemOverlayMenuService.this);
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        final SimpleDateFormat sdft = new SimpleDateFormat("HH-mm-ss");
        String currentDateandTime = sdf.format(new Date());
        String time = sdft.format(new Date());
        // "HH-mm-ss" output always ends in a digit, so the dot is always added, and the name
        // becomes "yyyy-MM-dd:HH-mm-ss.mp4" inside the video folder.
        if (!time.endsWith(".")) {
            time = time + ".";
        }
        String fileName = time + "mp4";
        currentDateandTime = currentDateandTime + ":" + fileName;
        file = new File(tempFolder, currentDateandTime);

        if (topCenterMenu.isOpen()) {
            topCenterMenu.close(true);
        }
        customToast(SystemOverlayMenuService.this, "Recording has started!\nStop it from the notification panel", 900);
        // The recorder is created right away, but start() is called only in the delayed runnables
        // below, which check first that it is still set.
        mRecorder = new ScreenRecorder(height, width, bitrate * 1000000, mScreenDensity, mediaprojection, file.getAbsolutePath(), framerate);
        // delayv is reread here with a default of 1, not 0. With the key unset, the else branch
        // runs without the countdown toast (1 is not above 1) and recording starts 1000 + 1000 =
        // 2000 ms after this call.
        delayv = pref.getInt("delayv", 1);
        // Example: with delayv 3 the outer runnable runs after 1000 ms, shows "Screen recorder
        // will record in 3 seconds" and starts the recorder 3000 ms later, 4000 ms after the call.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The close button clears the recorder while a start is still waiting.
                if (mRecorder == null) {
                    return;
                }
                if (delayv == 0) {
                    mRecorder.start();
                    activity.fabShow();
                    Constant.recording = true;
                    recording = true;
                    // Creates the panel and sets it to the recording state (stop button shown,
                    // record button hidden), posted under NOTIFICATION_ID.
                    if (noticheck == 0) {
                        nPanel = new NotificationPanel(SystemOverlayMenuService.this);
                        remoteViews.setTextViewText(R.id.textSongName, "Recording");
                        remoteViews.setViewVisibility(R.id.record, View.GONE);
                        remoteViews.setViewVisibility(R.id.stop, View.VISIBLE);
                        NotificationPanel.nNotification.contentView = remoteViews;
                        NotificationPanel.nManager.notify(NOTIFICATION_ID, NotificationPanel.nNotification);
                    }
                    // With the "screenstop" preference set to 1, each recording start registers a
                    // receiver, in place of the last one, that stops the recording when the screen
                    // turns off.
                    if (screencheck == 1) {
                        unregisterScreenOff();
                        IntentFilter intentFilter = new IntentFilter(
                                Intent.ACTION_SCREEN_ON);
                        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
                        registerReceiver(screenOff = new BroadcastReceiver() {

                            @Override
                            public void onReceive(Context context, Intent intent) {
                                // Screen off while recording: quits and clears the recorder,
                                // resets both flags, adds the file to the gallery, switches the
                                // panel back to the record state and posts the "Video Recorded"
                                // notification.
                                if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                                    if (mRecorder != null) {
                                        mRecorder.quit();
                                        mRecorder = null;
                                        Constant.recording = false;
                                        recording = false;
                                        ImageUtility.getInstance().updateGallery(SystemOverlayMenuService.this, file.getPath());
                                        activity.fabHide();
                                        if (noticheck == 0) {
                                            remoteViews.setTextViewText(R.id.textSongName, "Stop");
                                            remoteViews.setViewVisibility(R.id.record, View.VISIBLE);
                                            remoteViews.setViewVisibility(R.id.stop, View.GONE);
                                            NotificationPanel.nNotification.bigContentView = remoteViews;
                                            NotificationPanel.nManager.notify(NOTIFICATION_ID, NotificationPanel.nNotification);

                                        }
                                        NotificationHelper.getInstance().showNotification(SystemOverlayMenuService.this, file, "Video Recorded", "Video Recorded- Click to preview", "video/mp4", 115);
                                    }


                                } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                                }
                            }
                        }, intentFilter);
                    }
                } else {
                    if (delayv > 1) {
                        customToast(SystemOverlayMenuService.this, "Screen recorder will record in " + delayv + " seconds", 100);
                    }
                    // Uses the handler from onCreate, so the delayed start runs on the main thread
                    // like the outer runnable.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mRecorder == null) {
                                return;
                            }
                            mRecorder.start();
                            activity.fabShow();
                            Constant.recording = true;
                            recording = true;
                            if (noticheck == 0) {
                                nPanel = new NotificationPanel(SystemOverlayMenuService.this);
                                remoteViews.setTextViewText(R.id.textSongName, "Recording");
                                remoteViews.setViewVisibility(R.id.record, View.GONE);
                                remoteViews.setViewVisibility(R.id.stop, View.VISIBLE);
                                NotificationPanel.nNotification.contentView = remoteViews;
                                NotificationPanel.nManager.notify(NOTIFICATION_ID, NotificationPanel.nNotification);
                            }
                            if (screencheck == 1) {
                                unregisterScreenOff();
                                IntentFilter intentFilter = new IntentFilter(
                                        Intent.ACTION_SCREEN_ON);
                                intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
                                registerReceiver(screenOff = new BroadcastReceiver() {

                                    @Override
                                    public void onReceive(Context context, Intent intent) {
                                        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                                            if (mRecorder != null) {
                                                mRecorder.quit();
                                                mRecorder = null;
                                                Constant.recording = false;
                                                recording = false;

                                                activity.fabHide();
                                                ImageUtility.getInstance().updateGallery(SystemOverlayMenuService.this, file.getPath());
                                                if (noticheck == 0) {
                                                    remoteViews.setTextViewText(R.id.textSongName, "Stop");
                                                    remoteViews.setViewVisibility(R.id.record, View.VISIBLE);
                                                    remoteViews.setViewVisibility(R.id.stop, View.GONE);
                                                    NotificationPanel.nNotification.bigContentView = remoteViews;
                                                    NotificationPanel.nManager.notify(NOTIFICATION_ID, NotificationPanel.nNotification);

                                                }

                                                NotificationHelper.getInstance().showNotification(SystemOverlayMenuService.this, file, "Video Recorded", "Video Recorded- Click to preview", "video/mp4", 110);

                                            }


                                        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                                        }
                                    }
                                }, intentFilter);
                            }
                        }
                    }, delayv * 1000);
                }

            }
        }, 1000);


    }

    /**
     * Captures one screen frame to a JPEG. clickcheck is false until the file is written, and
     * captureNextFrame lets the first frame through. After a one-second delay it names the file,
     * mirrors the projection into a new ImageReader and saves the first image the listener
     * receives.
     */
    public void takescreenshot() {
        clickcheck = false;
        captureNextFrame = true;
        handler.postDelayed(new Runnable() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void run() {

                final File tempFolder = AppUtilityMethods.getInstance().getFilePathOfPhotos(SystemOverlayMenuService.this);

                final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                final SimpleDateFormat sdft = new SimpleDateFormat("HH-mm-ss");
                String currentDateandTime = sdf.format(new Date());
                String time = sdft.format(new Date());
                if (!time.endsWith(".")) {
                    time = time + ".";
                }
                // Same naming as recordings, ending in "jpg" and placed in the photos folder, for
                // example "yyyy-MM-dd:HH-mm-ss.jpg".
                String fileName = time + "jpg";
                currentDateandTime = currentDateandTime + ":" + fileName;
                file = new File(tempFolder, currentDateandTime);
                // Uses displayWidth/displayHeight, the display metrics read in onCreate, not width/height.
                // recording() overwrites width/height with the chosen video resolution. RGBA_8888
                // gives a single plane, which is why only planes[0] is read below.
                mImageReader = ImageReader.newInstance(displayWidth, displayHeight, PixelFormat.RGBA_8888, 2);

                // Mirrors the projection onto the reader's surface at display size. With a null
                // handler the image listener is called on this runnable's thread, the main looper.
                final VirtualDisplay display = mediaprojection.createVirtualDisplay("screen-mirror",
                        displayWidth, displayHeight, mScreenDensity, VIRTUAL_DISPLAY_FLAGS, mImageReader.getSurface(), null, null);
                mImageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {

                    @Override
                    public void onImageAvailable(ImageReader reader) {

                        if (captureNextFrame) {
                            captureNextFrame = false;
                            Image image = null;
                            Bitmap bitmap = null;
                            FileOutputStream fos = null;
                            try {
                                // If no image is ready this returns null; the NullPointerException
                                // from getPlanes goes to the catch, nothing is written, and the
                                // finally block still releases the reader and display.
                                image = mImageReader.acquireLatestImage();
                                Image.Plane[] planes = image.getPlanes();
                                ByteBuffer buffer = planes[0].getBuffer();
                                int pixelStride = planes[0].getPixelStride();
                                int rowStride = planes[0].getRowStride();
                                // Rows in the image buffer can be wider than the visible width.
                                // For example, with displayWidth = 1080, pixelStride = 4 and rowStride =
                                // 4352, rowPadding is 4352 - 4320 = 32 bytes. That is 32 / 4 = 8
                                // extra pixels, so the temporary bitmap is 1088 pixels wide.
                                int rowPadding = rowStride - pixelStride * displayWidth;

                                // create bitmap
                                bitmap = Bitmap.createBitmap(displayWidth + rowPadding / pixelStride, displayHeight, Bitmap.Config.ARGB_8888);
                                bitmap.copyPixelsFromBuffer(buffer);


                                // write bitmap to a file

                                if (rowPadding / pixelStride > 0) {
                                    // Crops the padding columns so the saved image has exactly the
                                    // display's displayWidth x displayHeight size. When there is no padding,
                                    // the first bitmap is used unchanged.
                                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, displayWidth, displayHeight);
                                }
                                // The file chosen earlier in this runnable. Opening the stream
                                // creates the file or truncates an existing one.
                                fos = new FileOutputStream(file);

                                // Writes JPEG at quality 100 into the stream; flushing and closing
                                // happen in the finally block.
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);


                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                if (image != null) {
                                    image.close();
                                }
                                // The gallery update, clickcheck reset, toast and notification run
                                // only when the output stream was opened.
                                if (fos != null) {
                                    try {
                                        fos.flush();
                                        fos.close();

                                        ImageUtility.getInstance().updateGallery(SystemOverlayMenuService.this, file.getPath());

                                        clickcheck = true;
                                        customToast(SystemOverlayMenuService.this, "Screen Shot has captured!", 500);

                                        NotificationHelper.getInstance().showNotification(SystemOverlayMenuService.this, file, "Screenshot Captured", "Screenshot captured- Click to preview", "image/*", 1010);
                                    } catch (IOException ioe) {
                                        ioe.printStackTrace();
                                    }
                                }
                                if (bitmap != null) {
                                    bitmap.recycle();
                                }
                                // The reader and its display are released after the one saved
                                // frame. Later frames reaching the listener are ignored by the
                                // captureNextFrame guard above.
                                mImageReader.close();
                                display.release();
                            }
                            // Makes the main button opaque again, undoing the alpha 0 set when the
                            // screenshot was requested.
                            topCenterButton.setAlpha(1.0f);
                        }
                    }

                }, null);
            }
        }, 1000);

    }

    /**
     * On the "alpha" broadcast: hides the activity's button, makes the overlay button opaque again
     * and posts the "Video Recorded" notification for the current file.
     */
    private final BroadcastReceiver changealpha = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            activity.fabHide();
            topCenterButton.setAlpha(1.0f);
            NotificationHelper.getInstance().showNotification(SystemOverlayMenuService.this, file, "Video Recorded", "Video Recorded- Click to preview", "video/mp4", 120);
        }
    };
    /**
     * Runs the capture that was waiting for consent. The action "ScreenShot" or "Recording" picks
     * which one. If the projection is still null, it opens MainActivity again and stays
     * registered, and it unregisters itself only after starting a capture.
     */
    private final BroadcastReceiver screenshotstart = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            startcheck = false;
            pendingCapture = 0;

            if (SystemOverlayMenuService.mRecorder == null) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (SystemOverlayMenuService.mediaprojection == null) {
                        openMainActivity();
                    } else {
                        setValue();
                        if (action.equals("ScreenShot")) {
                            takescreenshot();
                            unregisterReceiver(screenshotstart);

                        } else if (action.equals("Recording")) {
                            SystemOverlayMenuService.this.recording();
                            unregisterReceiver(screenshotstart);
                        }

                    }

                    topCenterButton.setAlpha(0.0f);
                } else {
                    topCenterButton.setAlpha(1.0f);
                    new AlertDialog.Builder(SystemOverlayMenuService.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                            .setTitle("Oops!")
                            .setMessage(
                                    "The Current version of our app screen recording functionality, supports only android version of Lollipop and above.To get the recording screen functionality on your device, you have to upgrade your current OS version to lollipop and above.Sorry for inconvenience, but you can use our more features.Thank you")
                            .setPositiveButton(android.R.string.yes,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog, int which) {

                                        }
                                    })
                            .setIcon(android.R.drawable.ic_dialog_alert).show();
                }

            }
        }
    };
    /**
     * Handles the notification's record and screenshot actions. This receiver stays registered for
     * the service's lifetime, so unlike screenshotstart it does not unregister itself.
     */
    private final BroadcastReceiver record = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            startcheck = false;
            pendingCapture = 0;
            if (SystemOverlayMenuService.mRecorder == null) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                    if (SystemOverlayMenuService.mediaprojection == null) {
                        openMainActivity();
                    } else {
                        setValue();
                        if (action.equals("notificationrecord")) {
                            SystemOverlayMenuService.this.recording();
                        } else if (action.equals("notificationScreenshot")) {
                            takescreenshot();

                        }

                    }


                    topCenterButton.setAlpha(0.0f);

                } else {
                    topCenterButton.setAlpha(1.0f);
                    new AlertDialog.Builder(SystemOverlayMenuService.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                            .setTitle("Oops!")
                            .setMessage(
                                    "The Current version of our app screen recording functionality, supports only android version of Lollipop and above.To get the recording screen functionality on your device, you have to upgrade your current OS version to lollipop and above.Sorry for inconvenience, but you can use our more features.Thank you")
                            .setPositiveButton(android.R.string.yes,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog, int which) {

                                        }
                                    })
                            .setIcon(android.R.drawable.ic_dialog_alert).show();
                }

            }
        }
    };
    /**
     * On "notificationStart": marks a recording as pending, registers screenshotstart for
     * "Recording" and opens MainActivity; the recording then starts from screenshotstart.
     */
    private final BroadcastReceiver recordingConsent = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            startcheck = true;
            pendingCapture = 2;
            registerLocalReceiver(screenshotstart, new IntentFilter(
                    "Recording"));
            openMainActivity();
        }
    };
    /**
     * Same as recordingConsent, but it waits for "ScreenShot".
     */
    private final BroadcastReceiver screenshotConsent = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            startcheck = true;
            pendingCapture = 1;

            registerLocalReceiver(screenshotstart, new IntentFilter(
                    "ScreenShot"));
            openMainActivity();

        }
    };


    /**
     * The custom view is hidden after length milliseconds. Both branches make it visible and then
     * schedule that hide.
     */
    public void customToast(Context applicationContext, String message, int length) {

        final Toast toast = new Toast(applicationContext);
        toast.setDuration(length);
        // Inflated with a null parent, so the root's layout_ attributes in custom_layout are not
        // applied.
        final View view = ((LayoutInflater) applicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.custom_layout, null);
        TextView text1 = view.findViewById(R.id.text);
        text1.setText(message);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        if (view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
            new Handler().postDelayed(new Runnable() {
                public void run() {

                    view.setVisibility(View.GONE);
                }
            }, length);
        } else {
            view.setVisibility(View.VISIBLE);
            new Handler().postDelayed(new Runnable() {
                public void run() {

                    view.setVisibility(View.GONE);
                }
            }, length);
        }
    }

    /**
     * Stops a running recording: quits and clears the recorder, resets both flags, adds the file
     * to the gallery and, if the panel is on, switches it back to the record state. On Lollipop
     * and above, nothing happens if no recorder exists.
     */
    public void onClickEvent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (mRecorder != null) {
                mRecorder.quit();
                mRecorder = null;
                Constant.recording = false;
                recording = false;

                ImageUtility.getInstance().updateGallery(this, file.getPath());
                if (noticheck == 0) {
                    remoteViews.setTextViewText(R.id.textSongName, "Stop");
                    remoteViews.setViewVisibility(R.id.record, View.VISIBLE);
                    remoteViews.setViewVisibility(R.id.stop, View.GONE);
                    NotificationPanel.nNotification.bigContentView = remoteViews;
                    NotificationPanel.nManager.notify(NOTIFICATION_ID, NotificationPanel.nNotification);
                }
            }
        } else {
            new AlertDialog.Builder(SystemOverlayMenuService.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                    .setTitle("Oops!")
                    .setMessage(
                            "The Current version of our app Screen recording functionality, supports only android version of Lollipop and above.To get the recording screen functionality on your device, you have to upgrade your current OS version to lollipop and above.Sorry for inconvenience, but you can use our more features.Thank you")
                    .setPositiveButton(android.R.string.yes,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                    .setIcon(android.R.drawable.ic_dialog_alert).show();
        }
    }

    /**
     * Reloads every capture setting except framerate. If nothing is recording and a previous file
     * exists, that file is also passed to the gallery update before the next capture.
     */
    public void setValue() {
        bitrate = pref.getInt("bitrate", 10);
        orientation = pref.getInt("orientation", 0);
        resolution = pref.getInt("resolution", 0);
        delayv = pref.getInt("delayv", 0);
        noticheck = pref.getInt("notification", 0);
        screencheck = pref.getInt("screenstop", 0);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && mRecorder == null && !Constant.recording && !recording && file != null) {
            ImageUtility.getInstance().updateGallery(SystemOverlayMenuService.this, file.getPath());
        }
    }

    /**
     * Binder returned by onBind. Its service field gives a bound client a reference to this
     * service.
     */
    public class KillBinder extends Binder {
        public final Service service;

        public KillBinder(Service service) {
            this.service = service;
        }
    }

    /**
     * setFlags replaces all intent flags with NEW_TASK, which is needed because a service starts
     * this activity.
     */
    private void startMainActivity() {
        Intent intent = new Intent(this, Main2Activity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
