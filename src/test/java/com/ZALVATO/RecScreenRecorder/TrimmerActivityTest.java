/*
 * Tests the trimming screen driven through its timeline controls. The timeline has no ids for its
 * seek bars and buttons, so collect() walks the view tree and button() finds a button by its text.
 * Saving runs after the click, so success and error are awaited before the files are checked.
 */
package com.ZALVATO.RecScreenRecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;

import com.ZALVATO.RecScreenRecorder.utility.AppUtilityMethods;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TrimmerActivityTest {

    private Application app;
    private File videos;

    @Before
    public void setUp() {
        AppState.reset();
        app = RuntimeEnvironment.getApplication();
        videos = AppUtilityMethods.getInstance().getFilePathOfVideo(app);
    }

    private static void collect(View view, Class<?> type, List<View> found) {
        // The view itself is tested first, so matches come out in depth-first pre-order, which
        // fixes the bar indices used below.
        if (type.isInstance(view)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    private static View button(TrimmerActivity activity, String text) {
        List<View> buttons = new ArrayList<>();
        collect(activity.findViewById(R.id.timeLine), Button.class, buttons);
        for (View button : buttons) {
            if (((Button) button).getText().toString().equals(text)) {
                return button;
            }
        }
        // Fails the test if no button under the timeline shows that exact text.
        throw new AssertionError("no " + text + " button");
    }

    @Test
    public void trimEntrySavesTheChosenRangeAsANewVideo() throws Exception {
        AppState.copyClip(videos, "clip.mp4");
        Intent trim = AppState.pickFromMainWindow(R.id.trim, 0);
        // The trim entry of the main window must lead to TrimmerActivity.
        assertEquals(TrimmerActivity.class.getName(), trim.getComponent().getClassName());
        TrimmerActivity activity = Robolectric.buildActivity(TrimmerActivity.class, trim).setup().get();

        List<View> bars = new ArrayList<>();
        collect(activity.findViewById(R.id.timeLine), SeekBar.class, bars);
        ((SeekBar) bars.get(1)).setProgress(3000);
        ((SeekBar) bars.get(0)).setProgress(1000);
        button(activity, "Save").performClick();
        // The test waits until the activity closes, which marks the end of the save.
        AppState.await(activity::isFinishing);

        assertTrue(activity.isFinishing());
        assertEquals("Video Trimmed", ShadowToast.getTextOfLatestToast());
        File[] files = videos.listFiles();
        assertEquals(2, files.length);
        // The folder holds the source clip and one new file, in any listing order, so the file not
        // named clip.mp4 is the output.
        File trimmed = files[0].getName().equals("clip.mp4") ? files[1] : files[0];
        assertEquals(2.0, AppState.seconds(trimmed), 0.1);
        assertEquals("Video Trimmed", AppState.notification(1111).tickerText.toString());
    }

    @Test
    public void cancelClosesWithoutAFile() throws Exception {
        File clip = AppState.copyClip(videos, "clip.mp4");
        TrimmerActivity activity = Robolectric.buildActivity(TrimmerActivity.class,
                new Intent(app, TrimmerActivity.class).putExtra("path", clip.getPath())).setup().get();
        button(activity, "Cancel").performClick();
        assertTrue(activity.isFinishing());
        // Cancel must leave only the source clip in the folder.
        assertEquals(1, videos.listFiles().length);
    }

    @Test
    public void aFileThatIsNotAnMp4EndsInTheErrorToast() throws Exception {
        // The .mp4 name is given to plain text, so the failure can only come from the file's
        // content.
        File text = new File(videos, "notes.mp4");
        try (FileWriter writer = new FileWriter(text)) {
            writer.write("not a video");
        }
        TrimmerActivity activity = Robolectric.buildActivity(TrimmerActivity.class,
                new Intent(app, TrimmerActivity.class).putExtra("path", text.getPath())).setup().get();
        button(activity, "Save").performClick();
        AppState.await(() -> ShadowToast.getLatestToast() != null);
        // The full toast text is passed as the failure message so a wrong message shows up in the
        // report. Only the prefix is fixed.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Trimming failed"));
        assertEquals(1, videos.listFiles().length);
    }
}
