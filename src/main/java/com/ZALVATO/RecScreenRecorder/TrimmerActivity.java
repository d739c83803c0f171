/*
 * Hosts a K4LVideoTrimmer for one video file and reacts to its callbacks. onCreate sets up the
 * banner and interstitial ads and picks the input path, from the first "selected_images" entry or
 * else the "path" extra. It then gives the trimmer a 300 maximum duration, the output folder and
 * the input, both as a FileProvider URI and as a file URI. The trimmer calls back through
 * onTrimStarted, getResult, cancelAction, onError and onVideoPrepared. Their view changes are
 * wrapped in runOnUiThread, so they work from whichever thread the trimmer calls.
 */
package com.ZALVATO.RecScreenRecorder;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ZALVATO.RecScreenRecorder.components.NotificationHelper;
import com.ZALVATO.RecScreenRecorder.utility.AppUtilityMethods;
import com.ZALVATO.RecScreenRecorder.utility.ImageUtility;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;

import life.knowledge4.videotrimmer.K4LVideoTrimmer;
import life.knowledge4.videotrimmer.interfaces.OnK4LVideoListener;
import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;

public class TrimmerActivity extends Activity implements OnTrimVideoListener, OnK4LVideoListener {


    private K4LVideoTrimmer mVideoTrimmer;
    private ProgressBar mProgressDialog;

    String path;

    @BindView(R.id.adContainerView)
    RelativeLayout adContainerView;
    AdView adView;
    private InterstitialAd interstitial;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trimmer);
        ButterKnife.bind(this);
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.add_id));
        adContainerView.addView(adView);
        AppUtilityMethods.getInstance().loadBanner(this,adView);
        showAdView();

        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getResources().getString(R.string.add_idntra));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
        final Intent intent = getIntent();
        // When the list extra is present only its first path is trimmed, and an empty list makes
        // get(0) throw.
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("selected_images")) {
            ArrayList<String> pathList = intent.getExtras().getStringArrayList("selected_images");
            path = pathList.get(0);
        } else {
            path = intent.getStringExtra("path");
        }

        mProgressDialog = findViewById(R.id.progress);


        mVideoTrimmer = findViewById(R.id.timeLine);
        if (mVideoTrimmer != null) {
            //set maximum duration of the video.
            mVideoTrimmer.setMaxDuration(300);
            mVideoTrimmer.setOnTrimVideoListener(this);
            mVideoTrimmer.setOnK4LVideoListener(this);
            //setting the path where the output video will be saved
            mVideoTrimmer.setDestinationPath(AppUtilityMethods.getInstance().getFilePathOfVideo(this).toString());
            //path of input video
            Uri uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".myfileprovider", new File(path));
            mVideoTrimmer.setVideoURI(uri);
            Uri uri2 = Uri.fromFile(new File(path));
            mVideoTrimmer.setUri2(uri2);

            mVideoTrimmer.setVideoInformationVisibility(true);
        }
    }
    /**
     * The banner container is visible only while the network check passes; otherwise it is GONE.
     */
    public void showAdView() {
        if(AppUtilityMethods.getInstance().isNetworkOnline(this)){
            adContainerView.setVisibility(View.VISIBLE);
        } else{
            adContainerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTrimStarted() {
        //trimming started
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressDialog.setVisibility(View.VISIBLE);
            }
        });
    }

    String trimonly;
    boolean acheck=true;
    @Override
    public void getResult(Uri uri,boolean ctrim) {
        acheck=ctrim;
        //trimming completed
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                mProgressDialog.setVisibility(View.GONE);
                if (interstitial != null && interstitial.isLoaded()) {
                    interstitial.show();
                }
                Toast.makeText(TrimmerActivity.this, "Video Trimmed", Toast.LENGTH_SHORT).show();
            }
        });
        ImageUtility.getInstance().updateGallery(this, uri.getPath());
        NotificationHelper.getInstance().showNotification(this, new File(uri.getPath()), "Video Trimmed", "Video Trimmed- Click to Preview", "video/mp4", 1111);
        finish();
    }

    @Override
    public void cancelAction() {
        //cancel trimming
         runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressDialog.setVisibility(View.GONE);
            }
        });
        // The trimmer is destroyed before the activity finishes, and the exit uses the same
        // push-down animation as back navigation.
        mVideoTrimmer.destroy();
        finish();
        overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
    }

    @Override
    public void onError(final String message) {
        //showing toast when there is error
        //happens when video trimming fails
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressDialog.setVisibility(View.GONE);
                Toast.makeText(TrimmerActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onVideoPrepared() {
        //when video is prepared
         runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * System back uses the same push-down exit animation as cancelAction.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
    }

}
