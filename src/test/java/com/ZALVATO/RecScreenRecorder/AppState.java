package com.ZALVATO.RecScreenRecorder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import androidx.core.content.FileProvider;

import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Test helpers. Static state outlives a test in Robolectric's shared sandbox, where each test is a
 * fresh phone: FileProvider keeps the roots of the first test's storage, the recorder its
 * projection.
 */
final class AppState {

    static void reset() {
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        SystemOverlayMenuService.mediaprojection = null;
        SystemOverlayMenuService.mRecorder = null;
        Constant.recording = false;
    }

    /** Waits for an editor's worker thread, running what it posts to the main thread. */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The notification posted under the id. */
    static Notification notification(int id) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(id);
    }

    /** Copies the 4 s test clip (64x64, H.264 and AAC) into the folder. */
    static File copyClip(File folder, String name) throws IOException {
        File file = new File(folder, name);
        try (InputStream in = AppState.class.getResourceAsStream("/clip.mp4")) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return file;
    }

    /** Length of the longest track of an MP4 file, in seconds. */
    static double seconds(File file) throws IOException {
        double seconds = 0;
        for (Track track : MovieCreator.build(file.getPath()).getTracks()) {
            seconds = Math.max(seconds, (double) track.getDuration() / track.getTrackMetaData().getTimescale());
        }
        return seconds;
    }

    /**
     * As a user: taps the main window's editing entry, picks the gallery's row at position and
     * returns the intent of the editor that the main window then opens.
     */
    static Intent pickFromMainWindow(int entry, int position) {
        ShadowSettings.setCanDrawOverlays(true);
        Main2Activity main = Robolectric.buildActivity(Main2Activity.class).setup().get();
        main.findViewById(entry).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, pick.intent).setup().get();
        ListView list = gallery.findViewById(R.id.list);
        list.performItemClick(list.getChildAt(position), position, position);
        shadowOf(main).receiveResult(pick.intent, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        return shadowOf(main).getNextStartedActivity();
    }
}
