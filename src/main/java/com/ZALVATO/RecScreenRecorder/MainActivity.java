/*
 * Obtains screen-capture consent for the overlay service. On API 21 and later, onCreate stores the
 * MediaProjectionManager in a static field of SystemOverlayMenuService and launches the consent
 * dialog. onActivityResult turns an approved result into a MediaProjection stored in the same
 * service. When startcheck is set, it then broadcasts "ScreenShot" or "Recording" according to
 * pendingCapture. Both approval and denial of that request finish the activity, so it stays up
 * only while the dialog is open.
 */
package com.ZALVATO.RecScreenRecorder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.Nullable;

public class MainActivity extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transparent);

        try {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // Below API 21 no request is made and nothing finishes the activity, which stays on
            // the transparent layout.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Ask for screen capture permission right away
                SystemOverlayMenuService.mMediaProjectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
                // startactivity, startactivityimage and onActivityResult all read the manager from
                // this static field, so they depend on this assignment having run first.
                startActivityForResult(SystemOverlayMenuService.mMediaProjectionManager.createScreenCaptureIntent(), REQUEST_CODE);
            }
        }  catch (
                IllegalStateException ex) {
            // The error is only printed, and the activity then stays open with no request pending.
            ex.printStackTrace();

        }
    }

    /**
     * Only REQUEST_CODE is handled in onActivityResult; a result for REQUEST_CODE_IMAGE is ignored
     * and does not finish the activity.
     */
    public static final int REQUEST_CODE = 1;
    public static final int REQUEST_CODE_IMAGE = 2;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @SuppressLint("NewApi")
    public void startactivity() {
        startActivityForResult(SystemOverlayMenuService.mMediaProjectionManager.createScreenCaptureIntent(), REQUEST_CODE);

    }

    @SuppressLint("NewApi")
    public void startactivityimage() {
        startActivityForResult(SystemOverlayMenuService.mMediaProjectionManager.createScreenCaptureIntent(), REQUEST_CODE_IMAGE);

    }

    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Scans every running service and matches on the fully qualified class name.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == REQUEST_CODE) {

            if (resultCode == Activity.RESULT_OK) {


                // The projection is stored before any broadcast so receivers of "ScreenShot" or
                // "Recording" find it set. pendingCapture 1 sends the screenshot broadcast, 2 the
                // recording one, and other values send nothing.
                SystemOverlayMenuService.mediaprojection = SystemOverlayMenuService.mMediaProjectionManager.getMediaProjection(resultCode, data);


                if (SystemOverlayMenuService.startcheck) {

                    if (SystemOverlayMenuService.pendingCapture == 1) {
                        sendBroadcast(new Intent("ScreenShot"));

                    } else if (SystemOverlayMenuService.pendingCapture == 2) {
                        sendBroadcast(new Intent("Recording"));

                    }

                }
                finish();


            } else {

                // On denial the stored projection is left unchanged.
                finish();


            }
        }
    }


    /**
     * True from API 14 upward, false below.
     */
    public static boolean currentVersionSupportLockScreenControls() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return true;
        }
        return false;
    }

}
