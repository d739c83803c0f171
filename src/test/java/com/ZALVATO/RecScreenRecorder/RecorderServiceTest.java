/*
 * Exercises SystemOverlayMenuService through its floating menu, its notification panel, broadcasts
 * and the main window. Robolectric's paused main looper is advanced by hand with idle, so delayed
 * starts and captures run only when a test moves the clock. A capture or recording first opens
 * MainActivity for consent, which consent() answers. A recording lives in the static
 * SystemOverlayMenuService.mRecorder thread, whose encoder field the tests read by reflection.
 * Tests share the static Constant.recording flag and mRecorder, so AppState.reset must run first.
 */
package com.ZALVATO.RecScreenRecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.ZALVATO.RecScreenRecorder.utility.AppUtilityMethods;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import device.CaptureManagerShadow;

@RunWith(RobolectricTestRunner.class)
public class RecorderServiceTest {

    private Application app;
    private Main2Activity main;
    private SystemOverlayMenuService service;

    @Before
    public void setUp() {
        AppState.reset();
        app = RuntimeEnvironment.getApplication();
        // Overlay permission is granted before the main window opens, and setup then expects the
        // main window to have started the service.
        ShadowSettings.setCanDrawOverlays(true);
        main = Robolectric.buildActivity(Main2Activity.class).setup().get();
        Intent started = shadowOf(app).getNextStartedService();
        // The service is built from the very intent the main window started, so it sees the same
        // extras.
        service = Robolectric.buildService(SystemOverlayMenuService.class, started).create().get();
        // Runs tasks posted during creation, such as adding the floating button window.
        idle(0);
    }

    private void idle(long ms) {
        // Moves the paused looper's clock forward by ms and runs every task that becomes due. With
        // 0, it runs only the tasks that are already pending.
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    private List<View> windows() {
        // The shadow window manager lists every view the service has added as a window, in the
        // order they were added.
        ShadowWindowManagerImpl wm = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));
        return wm.getViews();
    }

    /** Taps the floating button, then the menu's item: 0 view, 1 screenshot, 2 record, 3 stop, 4 close. */
    private void tapMenu(int item) {
        // Clicking each FloatingActionButton window opens the menu, which is expected to arrive as
        // a new window.
        for (View view : windows()) {
            if (view instanceof FloatingActionButton) {
                view.performClick();
            }
        }
        idle(0);
        // The menu is taken to be the most recently added window, and its child at index item is
        // clicked. A tap with no menu window fails on the cast or the index.
        List<View> windows = windows();
        ((ViewGroup) windows.get(windows.size() - 1)).getChildAt(item).performClick();
        idle(0);
    }

    /** Follows the consent screens that the service opened and gives consent on the last one. */
    private void consent() {
        Intent consent = null;
        // Drains every started activity and keeps the last one. If none was started, consent stays
        // null and the next line throws.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            consent = next;
        }
        assertEquals(MainActivity.class.getName(), consent.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, consent).setup().get();
        // CaptureManagerShadow answers the capture consent with approval on this activity.
        CaptureManagerShadow.answerConsent(activity, true);
        idle(0);
    }

    private void assertScreenshotSaved() {
        // The capture is given 1500 ms of looper time to finish and be written.
        idle(1500);
        File[] photos = AppUtilityMethods.getInstance().getFilePathOfPhotos(app).listFiles();
        // Exactly one photo is expected, so setUp must leave the photos folder empty.
        assertEquals(1, photos.length);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Only the header is decoded, which gives the width and height without loading pixels.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photos[0].getPath(), bounds);
        DisplayMetrics display = app.getResources().getDisplayMetrics();
        assertEquals(display.widthPixels, bounds.outWidth);
        assertEquals(display.heightPixels, bounds.outHeight);
        // Bytes FF D8 are the JPEG start-of-image marker, so the file is a JPEG whatever its name
        // says.
        assertEquals((byte) 0xFF, read(photos[0])[0]);
        assertEquals((byte) 0xD8, read(photos[0])[1]);
        // The toast uses a custom view, so its text is read from the R.id.text child and not from
        // the toast message.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.text);
        assertEquals("Screen Shot has captured!", toast.getText().toString());
        assertEquals("Screenshot Captured", AppState.notification(1010).tickerText.toString());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(photos[0].getPath()));
    }

    private static byte[] read(File file) {
        try {
            // Checked IOException is wrapped in AssertionError so that callers need no throws
            // clause.
            return java.nio.file.Files.readAllBytes(file.toPath());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts a recording from the menu and returns its MediaRecorder once it runs. */
    private ShadowMediaRecorder record() throws InterruptedException {
        tapMenu(2);
        consent();
        return running();
    }

    /** The MediaRecorder of the recording that starts within 2 s. */
    private ShadowMediaRecorder running() throws InterruptedException {
        // Two seconds of looper time let the scheduled start run.
        idle(2000);
        // join waits up to 5 s for the recorder thread's run to return. The tests then still find
        // the encoder recording, so the recording outlives that run.
        SystemOverlayMenuService.mRecorder.join(5000);
        // mEncoder is read by reflection, and its shadow exposes the settings and state the
        // MediaRecorder received.
        MediaRecorder encoder = ReflectionHelpers.getField(SystemOverlayMenuService.mRecorder, "mEncoder");
        return Shadow.extract(encoder);
    }

    private void assertStopped(ShadowMediaRecorder recorder, int notificationId) {
        // A stopped recording must have released its MediaRecorder and cleared the static
        // mRecorder.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        assertNull(SystemOverlayMenuService.mRecorder);
        assertEquals(View.GONE, main.findViewById(R.id.fab).getVisibility());
        // The id differs by stop path: 120 from the panel or the main window button, 125 from the
        // menu, 115 from screen off.
        assertEquals("Video Recorded- Click to preview",
                AppState.notification(notificationId).extras.getString(Notification.EXTRA_TEXT));
        // The output path must have been handed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(recorder.getOutputPath()));
    }

    @Test
    public void menuViewOpensTheMainWindowAndCloseStopsTheService() {
        tapMenu(0);
        boolean opened = false;
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            // With |=, any started Main2Activity counts, whatever other activities were started
            // and in whatever order.
            opened |= next.getComponent().getClassName().equals(Main2Activity.class.getName());
        }
        assertTrue(opened);
        tapMenu(4);
        // Menu item 4 must end the service by itself.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void menuScreenshotSavesTheDisplayAsJpeg() {
        tapMenu(1);
        consent();
        assertScreenshotSaved();
        // Only the default display may remain, so the virtual display used for the capture is
        // expected to be released.
        assertEquals(1, app.getSystemService(DisplayManager.class).getDisplays().length);
    }

    @Test
    public void savedNotificationOpensTheFileThroughTheFileProvider() throws Exception {
        tapMenu(1);
        consent();
        idle(1500);
        File photo = AppUtilityMethods.getInstance().getFilePathOfPhotos(app).listFiles()[0];
        // The notification's PendingIntent is unwrapped to the Intent it would send.
        Intent view = shadowOf(AppState.notification(1010).contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/*", view.getType());
        assertEquals("com.ZALVATO.RecScreenRecorder.myfileprovider", view.getData().getAuthority());
        // assertEquals on the whole flag set requires read permission to be the only flag.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, view.getFlags());
        try (java.io.InputStream in = app.getContentResolver().openInputStream(view.getData())) {
            // Reading the content URI through the provider must reach the saved file, whose byte
            // count it matches.
            assertEquals(photo.length(), in.available());
        }
    }

    @Test
    public void notificationScreenshotAsksConsentThenSaves() {
        // The broadcast stands in for the notification's screenshot action and must lead to the
        // same consent and save path as the menu.
        app.sendBroadcast(new Intent("com.ZALVATO.RecScreenRecorder.screenshot"));
        idle(0);
        consent();
        assertScreenshotSaved();
    }

    @Test
    public void menuRecordRecordsWithTheSettings() throws Exception {
        ShadowMediaRecorder recorder = record();
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        // Recording is expected at 1080 x 1920, 10,000,000 bit/s and 50 fps, with no preference
        // written by this test.
        assertEquals(1080, recorder.getVideoWidth());
        assertEquals(1920, recorder.getVideoHeight());
        assertEquals(10000000, recorder.getVideoEncodingBitRate());
        assertEquals(50, recorder.getVideoFrameRate());
        // SURFACE source means frames come from a surface and not from the camera.
        assertEquals(MediaRecorder.VideoSource.SURFACE, recorder.getVideoSource());
        // A sampling rate of 0 shows that no audio was configured.
        assertEquals(0, recorder.getAudioSamplingRate());
        String folder = AppUtilityMethods.getInstance().getFilePathOfVideo(app).getPath();
        // The name must be digits in the shape dddd-dd-dd:dd-dd-dd followed by .mp4, directly
        // inside the video folder.
        assertTrue(recorder.getOutputPath(), recorder.getOutputPath().matches(
                folder + "/\\d{4}-\\d\\d-\\d\\d:\\d\\d-\\d\\d-\\d\\d\\.mp4"));
        assertTrue(Constant.recording);
        VirtualDisplay display = ReflectionHelpers.getField(SystemOverlayMenuService.mRecorder, "mVirtualDisplay");
        MediaRecorder encoder = ReflectionHelpers.getField(SystemOverlayMenuService.mRecorder, "mEncoder");
        // The virtual display draws into the encoder's input surface, which is how screen frames
        // reach the file.
        assertEquals(encoder.getSurface(), display.getSurface());
        assertEquals(View.VISIBLE, main.findViewById(R.id.fab).getVisibility());
        // Masking out the other flags checks only that notification 111 is ongoing.
        assertEquals(Notification.FLAG_ONGOING_EVENT, AppState.notification(111).flags & Notification.FLAG_ONGOING_EVENT);
    }

    @Test
    public void recordingWithAudioSetsTheMicrophone() throws Exception {
        // The audio switch is stored as the string "true" under "audioMixCheck" before the
        // recording reads it.
        ScreenApp.writeStringPref("audioMixCheck", "true");
        ShadowMediaRecorder recorder = record();
        assertEquals(MediaRecorder.AudioSource.MIC, recorder.getAudioSource());
        // With audio on, the microphone is used at 44100 Hz.
        assertEquals(44100, recorder.getAudioSamplingRate());
    }

    /** Taps a button of the posted panel's view, as a user does. */
    private void tapPanel(RemoteViews panel, int button) {
        // Applying the RemoteViews inflates real views under a throwaway parent, so clicking a
        // button runs what the panel bound to it.
        panel.apply(app, new FrameLayout(app)).findViewById(button).performClick();
        idle(0);
    }

    @Test
    public void notificationButtonsStopThenRecordAgain() throws Exception {
        ShadowMediaRecorder recorder = record();
        // Stop is pressed on the collapsed panel and record on the expanded one, so both layouts
        // are covered.
        tapPanel(AppState.notification(111).contentView, R.id.stop);
        assertStopped(recorder, 120);
        tapPanel(AppState.notification(111).bigContentView, R.id.record);
        // The second recording starts without calling consent(), so no new consent screen is
        // needed after a stop from the panel.
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, running().getState());
    }

    @Test
    public void menuStopEndsTheRecording() throws Exception {
        ShadowMediaRecorder recorder = record();
        tapMenu(3);
        assertStopped(recorder, 125);
    }

    @Test
    public void mainWindowStopButtonEndsTheRecording() throws Exception {
        ShadowMediaRecorder recorder = record();
        // Clicking the main window's fab is another way to stop, and it ends with the same
        // notification id as the panel.
        main.findViewById(R.id.fab).performClick();
        idle(0);
        assertStopped(recorder, 120);
    }

    @Test
    public void screenOffEndsTheRecordingWhenSet() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putInt("screenstop", 1).putInt("delayv", 0).commit();
        ShadowMediaRecorder recorder = record();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(0);
        assertStopped(recorder, 115);
    }

    @Test
    public void recordingStartsAfterTheSetDelay() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("delayv", 5).commit();
        tapMenu(2);
        consent();
        // With "delayv" set to 5, the recorder thread exists but has not started after 5900 ms and
        // is running by 6100 ms.
        idle(5900);
        assertEquals(Thread.State.NEW, SystemOverlayMenuService.mRecorder.getState());
        idle(200);
        assertTrue(Constant.recording);
        // The thread is joined so its run ends before the next test resets the shared state.
        SystemOverlayMenuService.mRecorder.join(5000);
    }

    @Test
    public void menuCloseWhileTheDelayRunsStartsNothing() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("delayv", 5).commit();
        tapMenu(2);
        consent();
        // Closing at 1500 ms falls inside the delay. The 6000 ms idle then runs past the moment
        // the start would have been due.
        idle(1500);
        tapMenu(4);
        idle(6000);
        assertNull(SystemOverlayMenuService.mRecorder);
        assertFalse(Constant.recording);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void menuCloseStopsTheRecordingAndTheService() throws Exception {
        ShadowMediaRecorder recorder = record();
        tapMenu(4);
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        assertNull(SystemOverlayMenuService.mRecorder);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
