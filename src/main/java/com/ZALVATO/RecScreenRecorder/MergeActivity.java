/*
 * Lets the user pick two videos, previews them back to back and joins them into one MP4 with
 * mp4parser. The launching intent's "path" fills the first slot, and the thumbnails reopen
 * GalleryActivity under request codes 205 and 206. onActivityResult keeps only the file name of
 * each pick, in path1 or path2. Every name is resolved against workingPath, through FileProvider
 * for playback and directly for merging. Done runs MergeVideos in the background, and its
 * onPostExecute shows the interstitial, a toast and a notification; the trimmer callbacks only
 * drive the progress dialog, errors and opening a result.
 */
package com.ZALVATO.RecScreenRecorder;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ZALVATO.RecScreenRecorder.components.NotificationHelper;
import com.ZALVATO.RecScreenRecorder.utility.AppUtilityMethods;
import com.ZALVATO.RecScreenRecorder.utility.ImageUtility;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.coremedia.iso.boxes.Container;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import life.knowledge4.videotrimmer.interfaces.OnK4LVideoListener;
import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;

public class MergeActivity extends Activity implements OnTrimVideoListener, OnK4LVideoListener, MediaPlayer.OnCompletionListener {
    /**
     * image1 and image2 are the thumbnails of the two slots and open the gallery picker, while
     * play restarts the preview.
     */
    ImageView image1, image2, back, done, play;
    String path;
    MergeVideos mergeVideos;
    @BindView(R.id.adContainerView)
    RelativeLayout adContainerView;
    AdView adView;
    MediaController controller;
    private InterstitialAd interstitial;


    VideoView video;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.merge);
        ButterKnife.bind(this);


        // Loaded here so it may be ready when a merge finishes; MergeVideos.onPostExecute shows it
        // only if loading has completed.
        interstitial = new InterstitialAd(MergeActivity.this);
// Insert the Ad Unit ID
        interstitial.setAdUnitId(getResources().getString(R.string.add_idntra));

        AdRequest adRequest = new AdRequest.Builder().build();

// Load ads into Interstitial Ads
        interstitial.loadAd(adRequest);


        video = findViewById(R.id.timeVideoView);
        image1 = findViewById(R.id.image1);
        image2 = findViewById(R.id.image2);
        back = findViewById(R.id.back);
        done = findViewById(R.id.done);
        play = findViewById(R.id.play);
        adView = new AdView(this);
        // adContainerView is injected by ButterKnife.bind above, so that call must come before
        // addView or the container is null.
        adView.setAdUnitId(getString(R.string.add_id));


        adContainerView.addView(adView);
        AppUtilityMethods.getInstance().loadBanner(MergeActivity.this, adView);
        showAdView();

        // Expected to be a full file path; only its name is used for playback and merging.
        path = getIntent().getStringExtra("path");
        Glide.with(this)
                .asBitmap()
                .load(path)
                .override(300, 300)
                .centerCrop()
                .skipMemoryCache(true)
                .into(image1);
        // Folder that every slot name is resolved against, for the preview and for the merge input
        // and output.
        workingPath = AppUtilityMethods.getInstance().getFilePathOfVideo(this).toString();
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(getString(R.string.trimming_progress));

        videosToMerge = new ArrayList<>();


        // Only the name is kept: "/x/y/a.mp4" becomes "a.mp4" and is reopened as workingPath +
        // "/a.mp4", so the chosen file must live in workingPath.
        path1 = readFileName(new File(path));
        videosToMerge.add(0, path1);


        // getUriForFile throws IllegalArgumentException unless a provider with this authority
        // exposes the file.
        Uri uri = FileProvider.getUriForFile(MergeActivity.this, getApplicationContext().getPackageName()
                + ".myfileprovider", new File(workingPath + "/" + path1));
        video.setVideoURI(uri);
        video.start();
        // Hidden during playback; onCompletion shows it again once the preview sequence ends.
        play.setVisibility(View.GONE);
        video.setOnCompletionListener(this);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play.setVisibility(View.GONE);
                // Reset so that the next completion plays path2 rather than stopping.
                playIndex = 0;
                Uri uri = FileProvider.getUriForFile(MergeActivity.this, getApplicationContext().getPackageName()
                        + ".myfileprovider", new File(workingPath + "/" + path1));
                video.setVideoURI(uri);
                video.start();
            }
        });
        image1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 205 marks the result for slot one, and 206 below marks slot two.
                startActivityForResult(new Intent(MergeActivity.this, GalleryActivity.class), 205);
            }
        });
        image2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivityForResult(new Intent(MergeActivity.this, GalleryActivity.class), 206);
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing first keeps the list at exactly two entries however often Done is
                // pressed. The list ends as [path1, path2], so the merged file follows the preview
                // order.
                if (path1 != null && path2 != null) {
                    if (videosToMerge != null && videosToMerge.size() > 0) {
                        videosToMerge.clear();

                    }
                    videosToMerge.add(path1);
                    videosToMerge.add(path2);
                    // A fresh task is created on each press because an AsyncTask instance can
                    // execute only once.
                    new MergeVideos(workingPath, videosToMerge).execute();


                } else {
                    Toast.makeText(MergeActivity.this, "Select two videos first", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Hides the banner container while offline so it takes no space.
     */
    public void showAdView() {
        if (AppUtilityMethods.getInstance().isNetworkOnline(MergeActivity.this)) {
            adContainerView.setVisibility(View.VISIBLE);
        } else {
            adContainerView.setVisibility(View.GONE);

        }

    }

    /**
     * Shows the progress dialog that getResult, cancelAction and onError later cancel.
     */
    @Override
    public void onTrimStarted() {
        mProgressDialog.show();
    }

    @Override
    public void getResult(final Uri uri, boolean check) {
        mProgressDialog.cancel();
        acheck = check;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
        ImageUtility.getInstance().updateGallery(this, uri.getPath());
        if (uri.getPath() != null) {

            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setDataAndType(uri, "video/mp4");
            startActivity(intent);
        } else {
            finish();
        }


    }

    @Override
    public void cancelAction() {
        mProgressDialog.cancel();
        finish();
    }

    /**
     * runOnUiThread makes the toast show on the main thread, whichever thread reports the error.
     */
    @Override
    public void onError(final String message) {
        mProgressDialog.cancel();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MergeActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onVideoPrepared() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }


    ProgressDialog mProgressDialog;
    boolean acheck = true;
    /**
     * 0 while path1 is previewing, 1 while path2 is.
     */
    int playIndex = 0;

    String trimonly;

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (path1 != null && path2 != null) {
            if (playIndex == 0) {
                playIndex = 1;
                Uri uri = FileProvider.getUriForFile(MergeActivity.this, getApplicationContext().getPackageName()
                        + ".myfileprovider", new File(workingPath + "/" + path2));
                video.setVideoURI(uri);
                video.start();
            } else {
                playIndex = 0;

                play.setVisibility(View.VISIBLE);
            }
        } else {
            play.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Only RESULT_OK with 205 or 206 changes a slot; a cancelled pick or a missing path leaves the
     * previous name and thumbnail in place.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 205) {
            String path = data.getStringExtra("path");
            if (path != null) {
                path1 = readFileName(new File(path));
                Glide.with(this)
                        .asBitmap()
                        .load(path)
                        .override(300, 300)
                        .centerCrop()
                        .skipMemoryCache(true)
                        .into(image1);
            }

        } else if (resultCode == Activity.RESULT_OK && requestCode == 206) {
            String path = data.getStringExtra("path");
            if (path != null) {
                path2 = readFileName(new File(path));
                Glide.with(this)
                        .asBitmap()
                        .load(path)
                        .override(300, 300)
                        .centerCrop()
                        .skipMemoryCache(true)
                        .into(image2);
            }

        }
    }

    /**
     * path1 and path2 hold bare file names relative to workingPath.
     */
    String path1, path2, workingPath;
    ArrayList<String> videosToMerge;

    /**
     * Runs the mp4parser merge off the UI thread. It returns the output path, or null if reading,
     * building or writing failed.
     */
    private class MergeVideos extends AsyncTask<String, Integer, String> {

        /**
         * The task keeps its own copies of workingPath and the list, which shadow the activity
         * fields.
         */
        private String workingPath;
        private ArrayList<String> videosToMerge;
        /**
         * Held as fields so onPostExecute can close them after the background write.
         */
        FileOutputStream outputStream;
        FileChannel outputChannel;

        private MergeVideos(String workingPath, ArrayList<String> videosToMerge) {
            this.workingPath = workingPath;
            this.videosToMerge = videosToMerge;
        }

        protected void onPreExecute() {
            mProgressDialog.setMessage("Merging Video..");
            mProgressDialog.show();
            mProgressDialog.setCancelable(false);
        }

        /**
         * The varargs parameter is not used; the inputs come from the constructor.
         */
        protected String doInBackground(String... param) {
            int count = videosToMerge.size();
            String saveFilePath = null;
            try {
                Movie[] inMovies = new Movie[count];
                FileDataSourceImpl[] sources = new FileDataSourceImpl[count];
                for (int i = 0; i < videosToMerge.size(); i++) {
                    // Each data source is kept in sources so it can be closed after the container
                    // is written.
                    inMovies[i] = MovieCreator.build(sources[i] = new FileDataSourceImpl(workingPath + "/" + videosToMerge.get(i)));
                }

                List<Track> videoTracks = new LinkedList();
                List<Track> audioTracks = new LinkedList();

                // Tracks are sorted by handler type, "soun" to audio and "vide" to video, in input
                // order; other handlers are dropped. Two clips, each with one audio and one video
                // track, give audio [a1, a2] and video [v1, v2].
                for (Movie m : inMovies) {
                    for (Track t : m.getTracks()) {
                        if (t.getHandler().equals("soun")) {
                            audioTracks.add(t);
                        }
                        if (t.getHandler().equals("vide")) {
                            videoTracks.add(t);
                        }
                    }
                }

                Movie result = new Movie();

                // Each non-empty list becomes one AppendTrack that plays its tracks in sequence.
                // An empty list adds no track, so inputs without sound yield video-only output.
                if (audioTracks.size() > 0) {
                    result.addTrack(new AppendTrack(audioTracks
                            .toArray(new Track[audioTracks.size()])));
                }

                if (videoTracks.size() > 0) {
                    result.addTrack(new AppendTrack(videoTracks
                            .toArray(new Track[videoTracks.size()])));
                }

                Container out = new DefaultMp4Builder().build(result);

                // The name carries the current time in milliseconds, so merges made in different
                // milliseconds get different files.
                String filename = String.format("MergeVideo-%s.mp4", "" + new Date().getTime());
                File file = new File(workingPath, filename);
                saveFilePath = file.toString();
                try {
                    outputStream = new FileOutputStream(file);
                    outputChannel = outputStream.getChannel();
                    try {
                        out.writeContainer(outputChannel);
                        for (FileDataSourceImpl source : sources) {
                            source.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failed write or open returns null, which onPostExecute reports as a
                        // failed merge.
                        saveFilePath = null;
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    saveFilePath = null;
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return saveFilePath;
        }

        /**
         * Runs on the UI thread; the interstitial is shown if it has loaded, whether or not the
         * merge succeeded.
         */
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (mProgressDialog.isShowing())
                mProgressDialog.dismiss();
            if (interstitial != null) {
                if (interstitial.isLoaded()) {
                    interstitial.show();
                }
            }


            try {
                // NullPointerException is caught because the stream and channel stay null when the
                // merge failed before opening the output.
                outputChannel.close();
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (NullPointerException ex) {
                ex.printStackTrace();
            }
            if (result == null) {
                Toast.makeText(MergeActivity.this, "Merge failed!", Toast.LENGTH_LONG).show();
                return;
            }
            Toast.makeText(MergeActivity.this, "Merge Succesfully!", Toast.LENGTH_LONG).show();
            File mFile = new File(result);

            // The notification is posted under id 108 with type video/mp4 for the merged file.
            NotificationHelper.getInstance().showNotification(MergeActivity.this, mFile, "Video Merged", "Video Merged- Click to preview", "video/mp4", 108);
        }
    }


    /**
     * Returns only the last path segment and drops the folder.
     */
    public String readFileName(File path) {
        // path is the video path actually where it exist
        return path.getName();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs right after onCreate, where start has already been called, so playback is not
        // started twice.
        if (!video.isPlaying()) {
            video.start();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The transition is set after the back handling has finished the activity.
        overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
    }

}
