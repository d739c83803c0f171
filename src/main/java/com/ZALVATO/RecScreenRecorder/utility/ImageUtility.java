package com.ZALVATO.RecScreenRecorder.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;

import androidx.exifinterface.media.ExifInterface;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Lazily created single instance with the gallery scan and the photo decode and save helpers.
 */
public class ImageUtility {

    private static ImageUtility imageUtility;

    private ImageUtility() {

    }

    public static ImageUtility getInstance() {
        if (imageUtility == null) {
            imageUtility = new ImageUtility();
        }
        return imageUtility;
    }

    /**
     * Has the media scanner scan the file so it shows in the phone's gallery.
     */
    public void updateGallery(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    /**
     * Decodes the photo turned upright by its EXIF orientation and scaled down to fit width x
     * height, keeping its aspect ratio. A photo that already fits keeps its size.
     */
    public Bitmap checkExifAndManageRotation(String path, int width, int height) {
        int degrees = 0;
        try {
            degrees = new ExifInterface(path).getRotationDegrees();
        } catch (IOException e) {
            e.printStackTrace();
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        boolean turned = degrees == 90 || degrees == 270;
        int uprightWidth = turned ? options.outHeight : options.outWidth;
        int uprightHeight = turned ? options.outWidth : options.outHeight;
        // Decodes at the largest power-of-two reduction that still covers the target size.
        options.inSampleSize = 1;
        while (uprightWidth / (options.inSampleSize * 2) >= width && uprightHeight / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        float scale = Math.min(1f, Math.min((float) width / (turned ? bitmap.getHeight() : bitmap.getWidth()),
                (float) height / (turned ? bitmap.getWidth() : bitmap.getHeight())));
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Writes the bitmap to the path as a JPEG.
     */
    public void saveBitmapToPath(Bitmap bitmap, String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
