package com.ZALVATO.RecScreenRecorder.utility;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.Locale;

/**
 * Lazily created single instance with the app's folders, network check, store link, banner loading
 * and the size and duration texts.
 */
public class AppUtilityMethods {

    private static final String FOLDER_NAME = "ScreenRecorder";
    private static AppUtilityMethods appUtilityMethods;

    private AppUtilityMethods() {

    }

    public static AppUtilityMethods getInstance() {
        if (appUtilityMethods == null) {
            appUtilityMethods = new AppUtilityMethods();
        }
        return appUtilityMethods;
    }

    public void loadBanner(Activity activity, AdView adView) {
        adView.loadAd(new AdRequest.Builder().build());
    }

    public boolean isNetworkOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Recordings, trimmed and merged videos: Movies/ScreenRecorder on external storage.
     */
    public File getFilePathOfVideo(Context context) {
        return folder(Environment.DIRECTORY_MOVIES);
    }

    /**
     * Screenshots and blurred photos: Pictures/ScreenRecorder on external storage.
     */
    public File getFilePathOfPhotos(Context context) {
        return folder(Environment.DIRECTORY_PICTURES);
    }

    private File folder(String type) {
        File folder = new File(new File(Environment.getExternalStorageDirectory(), type), FOLDER_NAME);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder;
    }

    /**
     * Opens this app's store page in the store app, or on the web where no store app answers.
     */
    public void showAppInPlayStore(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Hours, minutes and seconds, e.g. 3725000 ms gives "01:02:05".
     */
    public String convertMillisecondsToHours(long milliseconds) {
        long seconds = milliseconds / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /**
     * Bytes below 1 KB as they are ("512 B"), larger sizes with one decimal in the largest unit
     * that keeps the number at 1 or more ("1.5 KB", "2.3 MB").
     */
    public String getHumanReadableSize(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double size = bytes / 1024.0;
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", size, units[unit]);
    }
}
