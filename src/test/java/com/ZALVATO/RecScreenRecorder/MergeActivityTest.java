package com.ZALVATO.RecScreenRecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.ZALVATO.RecScreenRecorder.utility.AppUtilityMethods;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MergeActivityTest {

    private Application app;
    private File videos;

    @Before
    public void setUp() {
        AppState.reset();
        app = RuntimeEnvironment.getApplication();
        videos = AppUtilityMethods.getInstance().getFilePathOfVideo(app);
    }

    @Test
    public void mergeEntryJoinsTwoClipsIntoOneVideo() throws Exception {
        AppState.copyClip(videos, "first.mp4");
        File second = AppState.copyClip(videos, "second.mp4");
        Intent merge = AppState.pickFromMainWindow(R.id.merge, 0);
        MergeActivity activity = Robolectric.buildActivity(MergeActivity.class, merge).setup().get();

        activity.findViewById(R.id.image2).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GalleryActivity.class.getName(), pick.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("path", second.getPath()));
        activity.findViewById(R.id.done).performClick();
        AppState.await(() -> "Merge Succesfully!".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("Merge Succesfully!", ShadowToast.getTextOfLatestToast());
        File[] merged = videos.listFiles((dir, name) -> name.matches("MergeVideo-\\d+\\.mp4"));
        assertEquals(1, merged.length);
        assertEquals(8.0, AppState.seconds(merged[0]), 0.1);
        assertEquals("Video Merged", AppState.notification(108).tickerText.toString());
    }

    @Test
    public void doneWithOneClipAsksForTwo() throws Exception {
        File first = AppState.copyClip(videos, "first.mp4");
        MergeActivity activity = Robolectric.buildActivity(MergeActivity.class,
                new Intent(app, MergeActivity.class).putExtra("path", first.getPath())).setup().get();
        activity.findViewById(R.id.done).performClick();
        assertEquals("Select two videos first", ShadowToast.getTextOfLatestToast());
    }
}
