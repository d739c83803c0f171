/*
 * Shows a full-screen splash image, starts loading an interstitial ad, and checks storage read,
 * storage write and audio-record permissions before going on. If all three are already granted,
 * performAction runs at once. Otherwise a request with code 101 is made, and
 * onRequestPermissionsResult calls performAction only when all three come back granted; any other
 * result closes the splash. performAction waits SPLASH_DISPLAY_LENGTH milliseconds on a Handler,
 * then opens Main2Activity, finishes the splash, and shows the interstitial if it has loaded by
 * then.
 */
package com.ZALVATO.RecScreenRecorder;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class SplashScreen extends AppCompatActivity {
    /**
     * Delay in milliseconds: 3000 means the main screen opens three seconds after the permissions
     * are confirmed, not three seconds after launch.
     */
    private final int SPLASH_DISPLAY_LENGTH = 3000;
    /**
     * The order matters, because onRequestPermissionsResult checks grantResults[0], [1] and [2] by
     * index against these three entries.
     */
    private String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};

    private InterstitialAd interstitial;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The content view is an ImageView built in code rather than a layout resource;
        // CENTER_CROP fills the screen and crops the edges where the aspect ratios differ.
        ImageView image = new ImageView(this);
        image.setImageResource(R.drawable.splash);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        setContentView(image);

        // Loading starts here so the ad has the splash delay to finish; openMainActivity shows it
        // only if isLoaded is already true, and never waits for it.
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getResources().getString(R.string.add_idntra));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);

        // The request code 101 passed below must match the check in onRequestPermissionsResult, or
        // the result is ignored.
        if (hasPermissions(this, permissions)) {
            performAction();
        } else {
            //requesting all these permissions
            ActivityCompat.requestPermissions(this, permissions, 101);
        }
    }

    /**
     * Returns false at the first permission that is not granted. A null context or a null array
     * skips the loop and returns true, and so does an empty array.
     */
    public boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The length check also covers an interrupted request: empty results fail it, so the
        // splash closes instead of moving on.
        if (requestCode == 101) {
            // results are empty when the request was interrupted
            if (grantResults.length > 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                performAction();
            } else {
                supportFinishAfterTransition();
            }
        }
    }

    /**
     * opens the main screen after the splash delay
     */
    public void performAction() {
        // The Handler is bound to the looper of the calling thread; performAction is called from
        // onCreate or the permission callback, so run executes on the main thread.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // If the activity was destroyed during the delay, for example because the user
                // left, the main screen is not opened.
                if (isDestroyed()) {
                    return;
                }

                openMainActivity();
                supportFinishAfterTransition();
            }
        }, SPLASH_DISPLAY_LENGTH);
    }

    /**
     * open activity
     */
    private void openMainActivity() {

        // Main2Activity starts first, and the interstitial is shown afterwards only if it has
        // finished loading; otherwise nothing extra appears.
        Intent intent = new Intent(this, Main2Activity.class);
        startActivity(intent);
        supportFinishAfterTransition();

        if (interstitial.isLoaded()) {
            interstitial.show();
        }

    }
}
