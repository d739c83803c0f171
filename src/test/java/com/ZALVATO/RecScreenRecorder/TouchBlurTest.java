/*
 * Checks the touch-blur editor on a photo whose sharpness can be measured. setUp writes a
 * black-and-white checkerboard JPEG. contrast() measures one row as lightest minus darkest, which
 * is high on sharp checks and low once blurred. The tests draw strokes across the view, render it
 * with shown() and compare rows near and far from the stroke. NATIVE graphics mode makes
 * Robolectric really draw and decode pixels, which these measurements need.
 */
package com.ZALVATO.RecScreenRecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.ZALVATO.RecScreenRecorder.utility.AppUtilityMethods;
import com.ZALVATO.RecScreenRecorder.view.Second;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TouchBlurTest {

    private Application app;
    private File photos;

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        app = RuntimeEnvironment.getApplication();
        // The photo is written into the app's photos folder, where the main window pick and the
        // saved output are both found.
        photos = AppUtilityMethods.getInstance().getFilePathOfPhotos(app);
        // A sharp photo: black and white squares of 8 px, which a blur of radius 25 turns grey.
        Bitmap checks = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 150; y++) {
                // The colour comes from the parity of the 8 px cell: at (10, 3) the sum is 1 + 0 =
                // 1, which is odd, so the pixel is white.
                checks.setPixel(x, y, (x / 8 + y / 8) % 2 == 0 ? Color.BLACK : Color.WHITE);
            }
        }
        try (FileOutputStream out = new FileOutputStream(new File(photos, "photo.jpg"))) {
            // Quality 100 keeps the cell edges as sharp as JPEG allows.
            checks.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
    }

    /** Difference between the lightest and darkest pixel of a row: high where sharp, low where blurred. */
    private static int contrast(Bitmap bitmap, int y) {
        int min = 255;
        int max = 0;
        // Only the middle half of the row is scanned: for a width of 200 that is x from 50 to 149.
        for (int x = bitmap.getWidth() / 4; x < bitmap.getWidth() * 3 / 4; x++) {
            // Green stands in for grey because every channel is equal on black, white and grey.
            // The result therefore ranges from 0 to 255.
            int grey = Color.green(bitmap.getPixel(x, y));
            min = Math.min(min, grey);
            max = Math.max(max, grey);
        }
        return max - min;
    }

    private static Bitmap shown(View view) {
        // The view must already be laid out, since a width or height of 0 cannot make a bitmap.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static void stroke(View view, int y) {
        long time = SystemClock.uptimeMillis();
        // The three events share one timestamp and sweep row y from x = 0 to the right edge,
        // giving one horizontal stroke across the view.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 0, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, view.getWidth() / 2, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, view.getWidth(), y, 0));
    }

    @Test
    public void strokesRevealTheOriginalAndDoneSavesWhatIsShown() throws Exception {
        Intent blur = AppState.pickFromMainWindow(R.id.blur, 0);
        TouchBlur activity = Robolectric.buildActivity(TouchBlur.class, blur).setup().get();
        // Idling runs the posted layout and image loading, so the view has a size and a picture
        // before it is measured.
        shadowOf(Looper.getMainLooper()).idle();
        Second second = activity.findViewById(R.id.second);
        int middle = second.getHeight() / 2;
        // Before any stroke, the photo is shown blurred.
        assertTrue(contrast(shown(second), middle) < 60);

        activity.findViewById(R.id.brushsize).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.seekbar).getVisibility());
        // This brush reveals the original, so the stroked row turns sharp while a row a third of
        // the way down stays blurred.
        activity.findViewById(R.id.brushoriginal).performClick();
        stroke(second, middle);
        Bitmap afterStroke = shown(second);
        assertTrue(contrast(afterStroke, middle) > 200);
        assertTrue(contrast(afterStroke, middle / 3) < 60);

        activity.findViewById(R.id.done).performClick();
        assertEquals("Image Saved", ShadowToast.getTextOfLatestToast());
        // Excluding the source photo leaves only what done wrote.
        File[] saved = photos.listFiles((dir, name) -> !name.equals("photo.jpg"));
        assertEquals(1, saved.length);
        Bitmap jpeg = BitmapFactory.decodeFile(saved[0].getPath());
        // The row numbers from the view are reused on the saved image, with a looser bound than on
        // screen.
        assertTrue(contrast(jpeg, middle) > 150);
        assertTrue(contrast(jpeg, middle / 3) < 60);
        assertEquals("Image Saved", AppState.notification(106).tickerText.toString());
    }

    @Test
    public void resetShowsTheSharpPhotoAndStrokesThenBlur() {
        Intent blur = new Intent(app, TouchBlur.class).putExtra("path", new File(photos, "photo.jpg").getPath());
        TouchBlur activity = Robolectric.buildActivity(TouchBlur.class, blur).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Second second = activity.findViewById(R.id.second);
        SeekBar seekbar = activity.findViewById(R.id.seekbar);
        // The brush size is moved away from its start so that reset can be seen restoring 20.
        seekbar.setProgress(60);

        activity.findViewById(R.id.reset).performClick();
        int middle = second.getHeight() / 2;
        // Reset restores the brush size to 20 and shows the sharp photo. The brush then blurs, so
        // the stroked row turns grey while the rest stays sharp.
        assertEquals(20, seekbar.getProgress());
        assertTrue(contrast(shown(second), middle / 3) > 200);
        stroke(second, middle);
        Bitmap shown = shown(second);
        assertTrue(contrast(shown, middle) < 60);
        assertTrue(contrast(shown, middle / 3) > 200);
    }
}
