/*
 * Initialises the Mobile Ads SDK when the process starts and offers static helpers over a single
 * SharedPreferences file. onCreate sets mInstance, which every helper dereferences, so the helpers
 * can be used only after the application object is created. Missing keys read as an empty string,
 * false or 1000.
 */
package com.ZALVATO.RecScreenRecorder;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import java.util.Arrays;
import java.util.List;

public class ScreenApp extends Application {
   /**
    * Every helper opens the preferences file under this name, so changing it makes earlier values
    * unreachable.
    */
   public static String SHARED_PREFERENCES_NAME = "";
    public static Context mInstance = null;

    public ScreenApp() {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        MobileAds.initialize(getApplicationContext());
        // Requests from the device given in the testDeviceId resource are served test ads.
        List<String> testDeviceIds = Arrays.asList(getString(R.string.testDeviceId));
        RequestConfiguration configuration =
                new RequestConfiguration.Builder()
                        .setTestDeviceIds(testDeviceIds)
                        .build();
        MobileAds.setRequestConfiguration(configuration);
    }

    public static void clearPref() {
        SharedPreferences.Editor e = mInstance.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        e.clear();
        // commit writes synchronously on the calling thread; its success result is ignored here
        // and in each writer.
        e.commit();
    }

    public static void clearKeyPref(String key) {
        SharedPreferences.Editor e = mInstance.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        e.remove(key);
        e.commit();
    }

    public static String readStringPref(String key) {

        return mInstance.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void writeStringPref(String key, String value) {
        SharedPreferences.Editor e = mInstance.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        e.putString(key, value);
        e.commit();
    }

    public static boolean readBooleanPref(String key) {
        return mInstance.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static void writeBooleanPref(String key, boolean value) {
        SharedPreferences.Editor e = mInstance.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        e.putBoolean(key, value);
        e.commit();
    }

    public static int readIntPref(String key) {
        // A missing key yields 1000, so callers see 1000 rather than 0 when nothing was written.
        return mInstance.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).getInt(key, 1000);
    }

    public static void writeIntPref(String key, int value) {
        SharedPreferences.Editor e = mInstance.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        e.putInt(key, value);
        e.commit();
    }
}
