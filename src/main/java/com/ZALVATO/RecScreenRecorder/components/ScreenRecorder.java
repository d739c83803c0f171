/*
 * Records the screen to an MP4 file on a background thread. The constructor stores size, bitrate,
 * density, frame rate, projection and output path, and saves the path under the "videoPath"
 * preference. run() prepares a MediaRecorder, mirrors the screen into its input surface through a
 * virtual display, and starts recording. quit() sets the stop flag and calls release(), which
 * stops and frees the recorder and display. run and release share this object's lock, so a quit
 * issued during run waits until run returns.
 */
package com.ZALVATO.RecScreenRecorder.components;

import android.annotation.SuppressLint;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodec;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.util.Log;
import android.view.Surface;

import com.ZALVATO.RecScreenRecorder.ScreenApp;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

public class ScreenRecorder extends Thread
{
    private static final String TAG = "ScreenRecorder";
    private static final String MIME_TYPE = "video/avc";
    private static final int IFRAME_INTERVAL = 10;
    private static final int TIMEOUT_US = 10000;

    private MediaProjection mMediaProjection;
    private MediaRecorder mEncoder;
    private Surface mSurface;
    private boolean mMuxerStarted = false;
    private int mVideoTrackIndex = -1;
    /**
     * Read once in recordVirtualDisplay; quit sets it before releasing.
     */
    private AtomicBoolean mQuit = new AtomicBoolean(false);
    private int mWidth;
    private int mHeight;
    private int mBitRate;
    private int mDpi;
    private String mDstPath;
    private VirtualDisplay mVirtualDisplay;

    /**
     * Always overwritten by the constructor's frame argument.
     */
    int mFrameRate=50  ;
    @SuppressLint("NewApi")
    private MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();


    public ScreenRecorder(int width, int height, int bitrate, int dpi, MediaProjection mp, String dstPath, int frame)
    {
        // Names the thread after TAG, which also prefixes the virtual display's name.
        super(TAG);
        mWidth = width;
        mHeight = height;
        mBitRate = bitrate;
        mDpi = dpi;
        mFrameRate = frame;
        mMediaProjection = mp;
        mDstPath = dstPath;
        ScreenApp.writeStringPref("videoPath",mDstPath);
    }

    /**
     * stop task
     */
    public final void quit()
    {
        mQuit.set(true);
        release();
    }

    @Override
    @SuppressLint("NewApi")
    public synchronized void run()
    {
        try
        {
            prepareEncoder();
        }
        catch (Exception e)
        {
            // A failed prepare ends the thread with this exception, and no display is created.
            throw new RuntimeException(e);
        }
        try
        {

            // AUTO_MIRROR copies the default display into the recorder's surface at the given size
            // and density. That surface exists only after prepare, so this step must follow
            // prepareEncoder.
            mVirtualDisplay = mMediaProjection.createVirtualDisplay(TAG + "-display", mWidth, mHeight, mDpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mEncoder.getSurface(), null, null);
            Log.d(TAG, "created virtual display: " + mVirtualDisplay);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            release();
        }
        try
        {
            // Releases early when quit has already been requested, leaving mEncoder null for the
            // check below.
            recordVirtualDisplay();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Released by a quit that came first or by a failed display: nothing is left to start.
        if (mEncoder == null) {
            return;
        }
        // An error during capture releases the display and recorder, after which quit finds
        // nothing left to free.
        mEncoder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
            @Override
            public void onError(MediaRecorder mr, int what, int extra) {
                release();
            }
        });
        try{
            mEncoder.start();
        }
        catch (Exception e){
            e.printStackTrace();
            release();
        }
    }

    @SuppressLint("NewApi")
    private void recordVirtualDisplay()
    {
        if (!mQuit.get())
        {
            Log.d(TAG, "Recording Video");
        }
        else
        {

            release();
        }
    }

    @SuppressLint("NewApi")
    private void prepareEncoder() throws IOException
    {
        // MediaRecorder requires this call order: sources, then output format, then encoders and
        // settings, then prepare. Reordering the calls raises IllegalStateException.
        mEncoder = new MediaRecorder();
        // Microphone audio is added only when the "audioMixCheck" preference reads "true" in any
        // case. Both checks read the same preference, so an audio source always gets its encoder:
        // AAC at 128 kbps and 44.1 kHz.
        if(ScreenApp.readStringPref("audioMixCheck").equalsIgnoreCase("true")) {
            mEncoder.setAudioSource(MediaRecorder.AudioSource.MIC);
        }
        mEncoder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mEncoder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        if(ScreenApp.readStringPref("audioMixCheck").equalsIgnoreCase("true")) {
            mEncoder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mEncoder.setAudioEncodingBitRate(128000);
            mEncoder.setAudioSamplingRate(44100);
        }
        mEncoder.setVideoEncoder(MediaRecorder.VideoEncoder.DEFAULT);

        mEncoder.setOutputFile(mDstPath);
        mEncoder.setVideoSize(mWidth,mHeight);
        mEncoder.setVideoEncodingBitRate(mBitRate);
        mEncoder.setVideoFrameRate(mFrameRate);
        mEncoder.prepare();

    }

    @SuppressLint("NewApi")
    private void resetOutputFormat()
    {

    }

    // Resources Release
    @SuppressLint("NewApi")
    private synchronized void release()
    {

        // Each resource is nulled after it is freed, so a second release from quit, the error
        // listener or run does nothing.
        try {
            if (mVirtualDisplay != null) {
                mVirtualDisplay.release();
                mVirtualDisplay = null;
            }

            if (mEncoder != null) {
                mEncoder.setOnErrorListener(null);

                // stop throws IllegalStateException if recording never started, or RuntimeException
                // if no data arrived; reset and release still run.
                try {
                    mEncoder.stop();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                mEncoder.reset();
                mEncoder.release();

                mEncoder = null;
            }

        }
        catch (IllegalStateException e){
            e.printStackTrace();
        }
        Log.e("release","release run");
    }
}
