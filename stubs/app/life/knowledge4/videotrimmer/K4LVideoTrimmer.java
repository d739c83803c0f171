/*
 * Stand-in for the unserved life.knowledge4.videotrimmer library, written for this app.
 * Only the members the app calls are provided. The cut itself is done with isoparser.
 */
package life.knowledge4.videotrimmer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultFragmenterImpl;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Locale;

import life.knowledge4.videotrimmer.interfaces.OnK4LVideoListener;
import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;

/**
 * Shows a video with two SeekBars (start, then end, in milliseconds), the chosen range, optional
 * length/size information and Save/Cancel buttons. Save cuts the range into a new MP4 in the
 * destination folder on a worker thread and reports to the OnTrimVideoListener from that thread.
 */
public class K4LVideoTrimmer extends FrameLayout {

    /**
     * The library's view inflates a layout with a thumbnail timeline and one two-thumb range bar,
     * but this stub builds its views in code: a bare VideoView, two separate SeekBars and text
     * lines, with no play or pause control on the video.
     */
    private VideoView mVideoView;
    private SeekBar mStartBar;
    private SeekBar mEndBar;
    private TextView mRangeText;
    private TextView mInfoText;

    private OnTrimVideoListener mTrimListener;
    private OnK4LVideoListener mVideoListener;
    private String mDestinationPath;
    private File mSource;
    private long mLengthMs;
    private String mReadError = "Trimming failed: no video chosen";
    private int mMaxDurationSec;
    private boolean mAdjusting;

    public K4LVideoTrimmer(Context context) {
        this(context, null);
    }

    public K4LVideoTrimmer(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        mVideoView = new VideoView(context);
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mVideoListener != null) {
                    mVideoListener.onVideoPrepared();
                }
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // The library passes playback errors on to OnTrimVideoListener.onError, but this
                // stub swallows them, so the listener never hears of a playback failure.
                return true; // playback trouble must not block trimming
            }
        });
        column.addView(mVideoView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        mRangeText = new TextView(context);
        column.addView(mRangeText);
        mInfoText = new TextView(context);
        mInfoText.setVisibility(View.GONE);
        column.addView(mInfoText);

        SeekBar.OnSeekBarChangeListener barListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                onBarMoved(bar == mStartBar);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        };
        mStartBar = new SeekBar(context);
        mStartBar.setOnSeekBarChangeListener(barListener);
        column.addView(mStartBar);
        mEndBar = new SeekBar(context);
        mEndBar.setOnSeekBarChangeListener(barListener);
        column.addView(mEndBar);

        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText("Cancel");
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTrimListener != null) {
                    mTrimListener.cancelAction();
                }
            }
        });
        buttons.addView(cancel);
        Button save = new Button(context);
        save.setText("Save");
        save.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        buttons.addView(save);
        column.addView(buttons);
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        updateBars();
    }

    public void setMaxDuration(int seconds) {
        mMaxDurationSec = seconds;
        updateBars();
    }

    public void setOnTrimVideoListener(OnTrimVideoListener listener) {
        mTrimListener = listener;
    }

    public void setOnK4LVideoListener(OnK4LVideoListener listener) {
        mVideoListener = listener;
    }

    public void setDestinationPath(String folder) {
        mDestinationPath = folder;
    }

    public void setVideoURI(Uri uri) {
        mVideoView.setVideoURI(uri);
    }

    public void setUri2(Uri uri) {
        mSource = new File(uri.getPath());
        mLengthMs = 0;
        mReadError = null;
        try {
            mLengthMs = readDurationMs(mSource);
        } catch (Exception e) {
            mReadError = failure(e);
        }
        mInfoText.setText(String.format(Locale.US, "Length: %s  Size: %.2f MB",
                time(mLengthMs), mSource.length() / (1024.0 * 1024.0)));
        updateBars();
    }

    public void setVideoInformationVisibility(boolean visible) {
        mInfoText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void destroy() {
        // The library's destroy() cancels its pending background work, but this stub only stops
        // playback, so a save thread that has already started keeps running and still calls the
        // listener.
        mVideoView.stopPlayback();
    }

    private long maxMs() {
        return mMaxDurationSec > 0 ? mMaxDurationSec * 1000L : mLengthMs;
    }

    /** Resets the bars to start 0 and end min(length, max). */
    private void updateBars() {
        mAdjusting = true;
        mStartBar.setMax((int) mLengthMs);
        mEndBar.setMax((int) mLengthMs);
        mStartBar.setProgress(0);
        mEndBar.setProgress((int) Math.min(mLengthMs, maxMs()));
        mAdjusting = false;
        showRange();
    }

    /** Keeps start < end and end - start <= max by moving the bar that was not touched. */
    private void onBarMoved(boolean startMoved) {
        if (mAdjusting || mLengthMs <= 0) {
            return;
        }
        mAdjusting = true;
        int start = mStartBar.getProgress();
        int end = mEndBar.getProgress();
        long max = Math.max(1, maxMs());
        if (startMoved) {
            if (start >= mLengthMs) {
                start = (int) mLengthMs - 1;
                mStartBar.setProgress(start);
            }
            if (end <= start || end - start > max) {
                mEndBar.setProgress((int) Math.min(mLengthMs, start + max));
            }
            mVideoView.seekTo(start);
        } else {
            if (end < 1) {
                end = 1;
                mEndBar.setProgress(end);
            }
            if (start >= end || end - start > max) {
                mStartBar.setProgress((int) Math.max(0, end - max));
            }
        }
        mAdjusting = false;
        showRange();
    }

    private void showRange() {
        mRangeText.setText(time(mStartBar.getProgress()) + " - " + time(mEndBar.getProgress()));
    }

    private void save() {
        final OnTrimVideoListener listener = mTrimListener;
        if (listener == null) {
            return;
        }
        listener.onTrimStarted();
        if (mReadError != null) {
            listener.onError(mReadError);
            return;
        }
        if (mDestinationPath == null) {
            listener.onError("Trimming failed: no destination folder");
            return;
        }
        // When the chosen range covers the whole video, the library hands the source Uri straight
        // to getResult without cutting, but this stub always writes a new file, even for the full
        // length.
        final File source = mSource;
        final File out = new File(mDestinationPath, "trimmed_" + System.currentTimeMillis() + ".mp4");
        final long start = mStartBar.getProgress();
        final long end = mEndBar.getProgress();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    out.getParentFile().mkdirs();
                    trim(source, out, start, end);
                } catch (Exception e) {
                    listener.onError(failure(e));
                    return;
                }
                listener.getResult(Uri.fromFile(out), true);
            }
        }, "video-trimmer").start();
    }

    private static String failure(Exception e) {
        return "Trimming failed: " + (e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName());
    }

    private static String time(long ms) {
        long seconds = ms / 1000;
        return String.format(Locale.US, "%d:%02d.%d", seconds / 60, seconds % 60, (ms % 1000) / 100);
    }

    /**
     * Walks the top-level boxes of a file and fails unless they fit the file and include a movie
     * box. isoparser can loop forever on a file that is not an MP4, so it only gets checked files.
     */
    private static void checkMp4(File file) throws IOException {
        RandomAccessFile in = new RandomAccessFile(file, "r");
        try {
            long length = in.length();
            long position = 0;
            boolean movie = false;
            while (position + 8 <= length) {
                in.seek(position);
                long size = in.readInt() & 0xffffffffL;
                byte[] type = new byte[4];
                in.readFully(type);
                for (byte b : type) {
                    if (b < 32 || b > 126) {
                        throw new IOException(file.getName() + " is not an MP4 file");
                    }
                }
                if (size == 1 && position + 16 <= length) {
                    size = in.readLong();
                } else if (size == 0) {
                    size = length - position;
                }
                if (size < 8 || position + size > length) {
                    throw new IOException(file.getName() + " is not an MP4 file or is damaged");
                }
                movie |= "moov".equals(new String(type, "US-ASCII"));
                position += size;
            }
            if (!movie) {
                throw new IOException(file.getName() + " is not an MP4 file or is incomplete");
            }
        } finally {
            in.close();
        }
    }

    /** Length of the longest track of an MP4 file, in milliseconds. */
    static long readDurationMs(File file) throws IOException {
        checkMp4(file);
        FileDataSourceImpl source = new FileDataSourceImpl(file);
        try {
            double seconds = 0;
            for (Track track : MovieCreator.build(source).getTracks()) {
                seconds = Math.max(seconds,
                        (double) track.getDuration() / track.getTrackMetaData().getTimescale());
            }
            if (seconds <= 0) {
                throw new IOException("no playable tracks in " + file.getName());
            }
            return (long) (seconds * 1000);
        } finally {
            source.close();
        }
    }

    /** Start time in seconds of each sample of a track. */
    private static double[] sampleTimes(Track track) {
        long[] durations = track.getSampleDurations();
        double scale = track.getTrackMetaData().getTimescale();
        double[] times = new double[durations.length];
        long time = 0;
        for (int i = 0; i < durations.length; i++) {
            times[i] = time / scale;
            time += durations[i];
        }
        return times;
    }

    /**
     * Writes the samples of every track of input that fall in [startMs, endMs) to a new MP4 file.
     * The start is moved back to the video's previous key frame so the cut decodes from its first
     * frame. On failure no output file is left.
     */
    static void trim(File input, File output, long startMs, long endMs) throws IOException {
        if (endMs <= startMs) {
            throw new IOException("the end must come after the start");
        }
        checkMp4(input);
        FileDataSourceImpl source = new FileDataSourceImpl(input);
        FileOutputStream out = null;
        boolean written = false;
        try {
            Movie movie = MovieCreator.build(source);
            double start = startMs / 1000.0;
            double end = endMs / 1000.0;
            for (Track track : movie.getTracks()) {
                long[] sync = track.getSyncSamples();
                if ("vide".equals(track.getHandler()) && sync != null && sync.length > 0) {
                    double[] times = sampleTimes(track);
                    double keyFrame = 0;
                    for (long number : sync) { // sync sample numbers are 1-based
                        if (number - 1 < times.length && times[(int) number - 1] <= start) {
                            keyFrame = times[(int) number - 1];
                        }
                    }
                    start = keyFrame;
                    break;
                }
            }
            Movie result = new Movie();
            for (Track track : movie.getTracks()) {
                double[] times = sampleTimes(track);
                int from = -1;
                int to = times.length;
                for (int i = 0; i < times.length; i++) {
                    if (times[i] >= end) {
                        to = i;
                        break;
                    }
                    if (from < 0 && times[i] >= start) {
                        from = i;
                    }
                }
                if (from >= 0 && to > from) {
                    result.addTrack(new CroppedTrack(track, from, to));
                }
            }
            if (result.getTracks().isEmpty()) {
                throw new IOException("no video in the chosen range");
            }
            DefaultMp4Builder builder = new DefaultMp4Builder();
            // The builder's default chunking can drop every chunk of a short track; this one cannot.
            builder.setFragmenter(new DefaultFragmenterImpl(2));
            Container container = builder.build(result);
            out = new FileOutputStream(output);
            container.writeContainer(out.getChannel());
            out.close();
            out = null;
            written = true;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                    // the write already failed
                }
            }
            source.close();
            if (!written) {
                output.delete();
            }
        }
    }
}
