/*
 * Hosts the settings fragment, the banner, the editing entries and a stop button that shows while
 * a recording runs. It starts SystemOverlayMenuService once drawing over other apps is allowed.
 * Each editing entry opens GalleryActivity for a result under its own request code.
 * onActivityResult maps that code to TrimmerActivity, MergeActivity or TouchBlur and passes on the
 * picked "path". The static instance is set first in onCreate, so the service started at its end
 * can reach this window.
 */
package com.ZALVATO.RecScreenRecorder;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.ZALVATO.RecScreenRecorder.model.FileImage;
import com.ZALVATO.RecScreenRecorder.utility.AppUtilityMethods;
import com.google.android.gms.ads.AdView;

/**
 * The main window: the settings, the entries for trimming, merging and blurring, the banner slot
 * and a stop button shown while a recording runs. It starts the floating menu service, after the
 * draw-over-other-apps permission where that is still missing.
 */
public class Main2Activity extends AppCompatActivity {

    /**
     * The request codes must be distinct because onActivityResult dispatches on them, so a new
     * entry needs its own value and a branch there.
     */
    private static final int REQUEST_OVERLAY = 300;
    private static final int REQUEST_TRIM = 301;
    private static final int REQUEST_MERGE = 302;
    private static final int REQUEST_BLUR = 303;

    /**
     * Set in onCreate, before the service starts: SystemOverlayMenuService takes it in its
     * onCreate.
     */
    public static Main2Activity instance;
    RelativeLayout adContainerView;
    AdView adView;
    Button fab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_main2);
        adContainerView = findViewById(R.id.adContainerView);
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.add_id));
        adContainerView.addView(adView);
        AppUtilityMethods.getInstance().loadBanner(this, adView);
        // After a recreation the fragment manager restores the settings fragment itself, so the
        // fragment is only added on a fresh start.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.settingContainer, SettingFragment.newInstance("setting"))
                    .commit();
        }

        fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same stop as the notification's stop button.
                Constant.playcontrol();
                sendBroadcast(new Intent("alpha"));
            }
        });
        // A window opened while a recording is already running shows the stop button straight
        // away.
        if (Constant.recording) {
            fabShow();
        }
        findViewById(R.id.trim).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no EXTRA_TYPE, the gallery lists videos.
                startActivityForResult(new Intent(Main2Activity.this, GalleryActivity.class), REQUEST_TRIM);
            }
        });
        findViewById(R.id.merge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Main2Activity.this, GalleryActivity.class), REQUEST_MERGE);
            }
        });
        findViewById(R.id.blur).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Main2Activity.this, GalleryActivity.class);
                // Blurring works on photos, so the gallery is told to list the photo folder.
                intent.putExtra(GalleryActivity.EXTRA_TYPE, FileImage.TYPE_PHOTO);
                startActivityForResult(intent, REQUEST_BLUR);
            }
        });

        // Without the permission the service is not started here; onActivityResult starts it on
        // return from the settings screen if the permission was granted there.
        if (Settings.canDrawOverlays(this)) {
            startMenuService();
        } else {
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName())), REQUEST_OVERLAY);
        }
    }

    private void startMenuService() {
        startService(new Intent(this, SystemOverlayMenuService.class));
    }

    /**
     * Shows the banner slot only while a network is connected; otherwise GONE removes it from the
     * layout.
     */
    public void showAdView() {
        if (AppUtilityMethods.getInstance().isNetworkOnline(this)) {
            adContainerView.setVisibility(View.VISIBLE);
        } else {
            adContainerView.setVisibility(View.GONE);
        }
    }

    public void fabShow() {
        fab.setVisibility(View.VISIBLE);
    }

    public void fabHide() {
        fab.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_OVERLAY) {
            // resultCode is not consulted here; the permission itself is read again, so a
            // RESULT_CANCELED return still starts the service once drawing over apps is allowed.
            if (Settings.canDrawOverlays(this)) {
                startMenuService();
            }
            return;
        }
        // A back press in the gallery gives RESULT_CANCELED and no data, so no editor opens.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        Class<?> editor;
        if (requestCode == REQUEST_TRIM) {
            editor = TrimmerActivity.class;
        } else if (requestCode == REQUEST_MERGE) {
            editor = MergeActivity.class;
        } else if (requestCode == REQUEST_BLUR) {
            editor = TouchBlur.class;
        } else {
            return;
        }
        Intent intent = new Intent(this, editor);
        // Passes the gallery's "path" extra on unchanged, so each editor receives the picked
        // file's path.
        intent.putExtra("path", data.getStringExtra("path"));
        startActivity(intent);
    }
}
