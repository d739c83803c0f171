/*
 * Checks two helpers directly: FileImage's text for sizes and durations, including a Parcel round
 * trip, and ImageUtility's EXIF-based rotation and fitting of a saved JPEG. NATIVE graphics mode
 * is needed so that bitmaps really keep, save and decode pixels.
 */
package com.ZALVATO.RecScreenRecorder;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Parcel;

import androidx.exifinterface.media.ExifInterface;

import com.ZALVATO.RecScreenRecorder.model.FileImage;
import com.ZALVATO.RecScreenRecorder.utility.ImageUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UtilityRulesTest {

    @Test
    public void fileSizesAndDurationsReadAsText() {
        assertEquals("512 B", new FileImage(FileImage.TYPE_VIDEO, "a.mp4", "/a.mp4", 512).getSize());
        // Sizes step in powers of 1024 with one decimal: 1536 / 1024 = 1.5 KB, and 2411725 /
        // 1048576 ≈ 2.3 MB.
        assertEquals("1.5 KB", new FileImage(FileImage.TYPE_VIDEO, "a.mp4", "/a.mp4", 1536).getSize());
        assertEquals("2.3 MB", new FileImage(FileImage.TYPE_VIDEO, "a.mp4", "/a.mp4", 2411725).getSize());
        FileImage video = new FileImage(FileImage.TYPE_VIDEO, 1, "a.mp4", 0, "/a.mp4", null, 3725000, 0, 0);
        // 3725000 ms is 3725 s, which is 1 h, 2 min and 5 s.
        assertEquals("01:02:05", video.getDuration());
        Parcel parcel = Parcel.obtain();
        new FileImage(FileImage.TYPE_VIDEO, "a.mp4", "/a.mp4", 1536).writeToParcel(parcel, 0);
        // The parcel is rewound so that the reading starts where the writing began.
        parcel.setDataPosition(0);
        assertEquals("1.5 KB", FileImage.CREATOR.createFromParcel(parcel).getSize());
    }

    @Test
    public void photoTurnedByExifComesBackUprightAndFitted() throws Exception {
        // Stored 40 x 20, red on the left and blue on the right, with EXIF saying "turn 90 degrees".
        Bitmap stored = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 20; y++) {
                stored.setPixel(x, y, x < 20 ? Color.RED : Color.BLUE);
            }
        }
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "turned.jpg");
        ImageUtility.getInstance().saveBitmapToPath(stored, photo.getPath());
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        Bitmap upright = ImageUtility.getInstance().checkExifAndManageRotation(photo.getPath(), 1000, 1000);
        // The 90 degree turn swaps the sides, giving 20 x 40. The left red half becomes the top,
        // so (10, 5) is red and (10, 35) is blue.
        assertEquals(20, upright.getWidth());
        assertEquals(40, upright.getHeight());
        assertEquals(Color.RED, nearest(upright.getPixel(10, 5)));
        assertEquals(Color.BLUE, nearest(upright.getPixel(10, 35)));

        Bitmap fitted = ImageUtility.getInstance().checkExifAndManageRotation(photo.getPath(), 10, 10);
        // A 10 x 10 limit scales the upright 20 x 40 down to 5 x 10, which keeps its 1:2 ratio
        // with the height as the bound.
        assertEquals(5, fitted.getWidth());
        assertEquals(10, fitted.getHeight());
    }

    private static int nearest(int color) {
        // JPEG shifts colours slightly, so each pixel is sorted by whether red or blue dominates
        // rather than compared exactly.
        return Color.red(color) > Color.blue(color) ? Color.RED : Color.BLUE;
    }
}
