/*
 * Drives MergeActivity end to end under Robolectric. Each test opens the screen with a first clip,
 * supplies a second one through the gallery result that the screen asks for, and presses done. It
 * then checks the toast, the output file and notification 108. The success and failure tests poll
 * with AppState.await before asserting, while the one-clip test checks its toast right after the
 * click.
 */
package com.ZALVATO.RecScreenRecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.ZALVATO.RecScreenRecorder.utility.AppUtilityMethods;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

@RunWith(RobolectricTestRunner.class)
public class MergeActivityTest {

    private Application app;
    private File videos;

    @Before
    public void setUp() {
        AppState.reset();
        app = RuntimeEnvironment.getApplication();
        // Clips and merge output both live in this folder, and the filters below depend on that.
        videos = AppUtilityMethods.getInstance().getFilePathOfVideo(app);
    }

    /** Picks the second clip in the merge screen, as a user does. */
    private static void pickSecond(MergeActivity activity, File second) {
        // Clicking the second slot must start GalleryActivity for a result. The reply is delivered
        // as RESULT_OK with the chosen file under the "path" extra, so it must come after the
        // activity is set up.
        activity.findViewById(R.id.image2).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GalleryActivity.class.getName(), pick.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("path", second.getPath()));
    }

    /** The first video frame's bytes. */
    private static ByteBuffer firstFrame(File video) throws Exception {
        // Video tracks carry the MP4 handler type "vide". Sample 0 of the first such track is
        // returned, and a file without one fails the test.
        for (Track track : MovieCreator.build(video.getPath()).getTracks()) {
            if (track.getHandler().equals("vide")) {
                return track.getSamples().get(0).asByteBuffer();
            }
        }
        throw new AssertionError("no video track");
    }

    @Test
    public void mergeEntryJoinsTwoClipsIntoOneVideo() throws Exception {
        // The first clip is the test clip's second half, so it starts on another frame.
        Movie half = new Movie();
        // CroppedTrack keeps samples from size/2 up to size, so a track of 100 samples keeps
        // samples 50 to 99. Each track is cut at its own midpoint.
        for (Track track : MovieCreator.build(AppState.copyClip(app.getCacheDir(), "clip.mp4").getPath()).getTracks()) {
            half.addTrack(new CroppedTrack(track, track.getSamples().size() / 2, track.getSamples().size()));
        }
        File first = new File(videos, "first.mp4");
        try (FileOutputStream out = new FileOutputStream(first)) {
            new DefaultMp4Builder().build(half).writeContainer(out.getChannel());
        }
        Intent merge = AppState.pickFromMainWindow(R.id.merge, 0);
        MergeActivity activity = Robolectric.buildActivity(MergeActivity.class, merge).setup().get();
        pickSecond(activity, AppState.copyClip(videos, "second.mp4"));
        activity.findViewById(R.id.done).performClick();
        // The success toast appears some time after the click, so the file checks wait for it
        // first.
        AppState.await(() -> "Merge Succesfully!".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("Merge Succesfully!", ShadowToast.getTextOfLatestToast());
        // The name pattern skips first.mp4 and second.mp4, so exactly one file must match.
        File[] merged = videos.listFiles((dir, name) -> name.matches("MergeVideo-\\d+\\.mp4"));
        assertEquals(1, merged.length);
        // The merged length must equal the first clip's length plus the 4.0 s this assertion
        // expects of the copied second clip, within 0.1 s.
        assertEquals(AppState.seconds(first) + 4.0, AppState.seconds(merged[0]), 0.1);
        // ByteBuffer.equals compares the remaining bytes, so this shows the output opens with the
        // first clip's first frame, which means the clips were joined in order.
        assertEquals(firstFrame(first), firstFrame(merged[0]));
        assertEquals("Video Merged", AppState.notification(108).tickerText.toString());
    }

    @Test
    public void mergeOfAClipThatIsGoneFails() throws Exception {
        File first = AppState.copyClip(videos, "first.mp4");
        MergeActivity activity = Robolectric.buildActivity(MergeActivity.class,
                new Intent(app, MergeActivity.class).putExtra("path", first.getPath())).setup().get();
        File second = AppState.copyClip(videos, "second.mp4");
        pickSecond(activity, second);
        // Deleting after the pick leaves the activity with a path that no longer exists when done
        // is pressed.
        second.delete();
        activity.findViewById(R.id.done).performClick();
        // Any toast ends the wait, and the next line decides whether it is the failure message.
        AppState.await(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Merge failed!", ShadowToast.getTextOfLatestToast());
        assertNull(AppState.notification(108));
    }

    @Test
    public void doneWithOneClipAsksForTwo() throws Exception {
        File first = AppState.copyClip(videos, "first.mp4");
        MergeActivity activity = Robolectric.buildActivity(MergeActivity.class,
                new Intent(app, MergeActivity.class).putExtra("path", first.getPath())).setup().get();
        // With one clip chosen, the toast is expected at once, without waiting.
        activity.findViewById(R.id.done).performClick();
        assertEquals("Select two videos first", ShadowToast.getTextOfLatestToast());
    }
}
