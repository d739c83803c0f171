/*
 * Drives GalleryActivity against files placed in the app's folders. One test checks the order, the
 * row text and the returned path for videos. The other checks that the photo list ignores videos,
 * shows its empty view and returns nothing on back.
 */
package com.ZALVATO.RecScreenRecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ZALVATO.RecScreenRecorder.model.FileImage;
import com.ZALVATO.RecScreenRecorder.utility.AppUtilityMethods;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    private Application app;

    @Before
    public void setUp() {
        // Clears static state left in the shared sandbox by earlier tests.
        AppState.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void listsSavedVideosNewestFirstAndReturnsTheTappedPath() throws Exception {
        File videos = AppUtilityMethods.getInstance().getFilePathOfVideo(app);
        File older = AppState.copyClip(videos, "older.mp4");
        // Pushes the first copy's modification time far into the past, so the second copy, stamped
        // now, must sort first however quickly the two copies are made.
        older.setLastModified(1000000000000L);
        File newer = AppState.copyClip(videos, "newer.mp4");

        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        ListView list = gallery.findViewById(R.id.list);
        assertEquals(2, list.getCount());
        View first = list.getChildAt(0);
        assertEquals("newer.mp4", ((TextView) first.findViewById(R.id.name)).getText().toString());
        // This is the size text of the test clip as the row formats it, so it changes if the clip
        // resource changes.
        assertEquals("27.4 KB", ((TextView) first.findViewById(R.id.size)).getText().toString());

        // Row 1 holds the older file, so the returned path shows that clicks use the same order as
        // the displayed rows.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        assertEquals(older.getPath(), shadowOf(gallery).getResultIntent().getStringExtra("path"));
    }

    @Test
    public void photoListOfAnEmptyFolderSaysSoAndBackReturnsNothing() throws Exception {
        // A video in the other folder must not appear in the photo list.
        AppState.copyClip(AppUtilityMethods.getInstance().getFilePathOfVideo(app), "video.mp4");
        Intent photos = new Intent(app, GalleryActivity.class).putExtra("type", FileImage.TYPE_PHOTO);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, photos).setup().get();
        ListView list = gallery.findViewById(R.id.list);
        assertEquals(0, list.getCount());
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.empty).getVisibility());

        gallery.onBackPressed();
        // Leaving without a tap must not report a pick, so Main2Activity opens no editor.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(gallery).getResultCode());
        assertNull(shadowOf(gallery).getResultIntent());
    }
}
