/*
 * Lets the user paint on a photo to switch parts of it between a blurred and an unblurred look,
 * then saves the result. The image at the "path" extra is decoded to fit the screen and shown in
 * the custom view second, whose background is a blurred copy of originalPhoto or originalPhoto
 * itself. Each brush switch first copies the view's current look into second.pcanvas and resets
 * second.mPath, then changes the background. Done saves a snapshot of the view as a file, posts a
 * notification and leaves. Reset repaints the original and restores the blurred background and a
 * stroke width of 20. After the first layout pass, the box is resized to the photo's aspect ratio.
 */
package com.ZALVATO.RecScreenRecorder;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ZALVATO.RecScreenRecorder.components.NotificationHelper;
import com.ZALVATO.RecScreenRecorder.utility.AppUtilityMethods;
import com.ZALVATO.RecScreenRecorder.utility.ImageUtility;
import com.ZALVATO.RecScreenRecorder.view.Blur;
import com.ZALVATO.RecScreenRecorder.view.Second;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TouchBlur extends Activity {

    /**
     * Static, so it outlives the activity. onCreate sets it to a mutable copy of originalPhoto,
     * and Done replaces it with the snapshot that gets saved; onDestroy recycles whatever it holds
     * at that point.
     */
    public static Bitmap photo;
    ImageView done, cancel;
    /**
     * bit holds the latest snapshot of second, and temp the latest blurred bitmap. originalPhoto
     * is the rotated source that reset and every brush switch start from.
     */
    Bitmap bit, temp, originalPhoto;
    Drawable d;
    /**
     * Measured size of secondlayout, taken on its first layout pass; it stays null until then, so
     * updateLayout can only run from that listener.
     */
    private Point pointView;
    TextView brushsize, brusherase,brushoriginal,reset;
    View view;
    SeekBar seekbar;
    boolean seekcheck = true;
    Second second;
    RelativeLayout secondlayout ;
    @BindView(R.id.adContainerView)
    RelativeLayout adContainerView;
    AdView adView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.touchblur);
        ButterKnife.bind(this);
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.add_id));
        adContainerView.addView(adView);
        AppUtilityMethods.getInstance().loadBanner(this,adView);
        showAdView();
        int w;
        int h;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        h = displayMetrics.heightPixels;
        w = displayMetrics.widthPixels;
        // Decodes the image with EXIF rotation applied, within the screen width and the screen
        // height minus 100 pixels; on a 1080x1920 screen the bound is 1080x1820.
        originalPhoto = ImageUtility.getInstance().checkExifAndManageRotation(getIntent().getStringExtra("path"),w, h-100);
        // Mutable copy (second argument true), so photo and originalPhoto are separate bitmaps and
        // onDestroy can recycle each one.
        photo= originalPhoto.copy(originalPhoto.getConfig(), true);
        second = findViewById(R.id.second);

        seekbar = findViewById(R.id.seekbar);
        brushsize = findViewById(R.id.brushsize);
        secondlayout = findViewById(R.id.secondlayout);
        brusherase = findViewById(R.id.brusherase);
        brushoriginal =  findViewById(R.id.brushoriginal);
        cancel =  findViewById(R.id.back);
        done =  findViewById(R.id.done);
        reset = findViewById(R.id.reset);
        // The slider ranges from 0 to 150 and starts at 20. The listener is attached further down,
        // so these calls do not change second.mPaint.
        seekbar.setMax(150);
        seekbar.setProgress(20);
        // Only registers a one-shot layout listener; the actual resize happens later, once the
        // view has been measured.
        setWidthHeight(secondlayout);
        // This unblurred background is replaced a few lines below by the blurred one, so the
        // screen opens showing the blur.
        BitmapDrawable drawable = new BitmapDrawable(getResources(), originalPhoto);
        second.setBackground(drawable);


        second.invalidate();
        // Radius 25 is used for all three blur calls (here, in reset and in useBlurBrush), so the
        // blurred background looks the same each time.
        temp = Blur.fastblur(TouchBlur.this, originalPhoto, 25);
        d = new BitmapDrawable(getResources(), temp);
        second.setBackground(d);



        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 is raised to 5 so the stroke never has zero width; setProgress(5)
                // calls this listener again with 5, which takes the else branch. Both branches
                // also reset second.mPath and redraw.
                if (progress == 0) {
                    seekbar.setProgress(5);
                    second.mPaint.setStrokeWidth(5.0f);
                    second.mPath.reset();
                    second.invalidate();
                } else {
                    second.mPaint.setStrokeWidth(progress);
                    second.mPath.reset();
                    second.invalidate();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The slider hides itself as soon as the user lets go, and the brush-size button
                // is the only way to show it again.
                seekbar.setVisibility(View.GONE);
            }
        });

        brushsize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seekcheck = true;


                    seekbar.setVisibility(View.VISIBLE);

            }
        });


        brushoriginal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                        useOriginalBrush();


            }
        });
        brusherase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                        useBlurBrush();


            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The drawing cache captures the view as it is displayed, and createBitmap copies
                // it so the cache can be turned off straight away.
                second.setDrawingCacheEnabled(true);
                bit = Bitmap.createBitmap(second.getDrawingCache());
                second.setDrawingCacheEnabled(false);
                photo = bit;

                File destination;
                destination = AppUtilityMethods.getInstance().getFilePathOfPhotos(TouchBlur.this);
                // The name is the date, then the 12-hour time with the AM/PM marker, then "jpg".
                // The dot is added only if the formatted time does not already end with one, so
                // the name has exactly one dot before "jpg".
                SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat mDateFormat2 = new SimpleDateFormat("hh-mm-ss-a");
                String timestamp = mDateFormat.format(new Date());
                String timestamp2 = mDateFormat2.format(new Date());
                if (!timestamp2.endsWith(".")) {
                    timestamp2 = timestamp2 + ".";
                }

                timestamp = timestamp + "-"+  timestamp2 + "jpg";


                File outputFile = new File(destination, timestamp);
                ImageUtility.getInstance().updateGallery(TouchBlur.this, outputFile.toString());
                ImageUtility.getInstance().saveBitmapToPath(photo, outputFile.toString());
                NotificationHelper.getInstance().showNotification(TouchBlur.this, outputFile, "Image Saved", "Image Saved- Click to preview", "image/*", 106);
                Toast.makeText(TouchBlur.this, "Image Saved", Toast.LENGTH_SHORT).show();
                onBackPressed();
                overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);


            }
        });

        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                        // Scales originalPhoto to the view's current size and paints it over
                        // pcanvas, covering everything flattened into it so far. setProgress(20)
                        // also triggers the slider listener, which sets the same width and resets
                        // the path.
                        bit = Bitmap.createScaledBitmap(originalPhoto,
                                second.getWidth(), second.getHeight(), false);


                        second.pcanvas.drawBitmap(bit, 0, 0, null);
                        second.mPath.reset();
                        second.invalidate();

                        seekbar.setProgress(20);
                        second.mPaint.setStrokeWidth(20.0f);
                        second.mPath.reset();
                        second.invalidate();
                        temp = Blur.fastblur(TouchBlur.this, originalPhoto, 25);
                        d = new BitmapDrawable(getResources(), temp);
                        second.setBackground(d);

            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                    onBackPressed();
                    overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);

            }
        });


    }



    /**
     * The banner container is shown only when the network check passes; otherwise it is set to
     * GONE and takes no space.
     */
    public void showAdView() {
        if(AppUtilityMethods.getInstance().isNetworkOnline(this)){
            adContainerView.setVisibility(View.VISIBLE);
        } else{
            adContainerView.setVisibility(View.GONE);
        }
    }

    /**
     * Sizes the box to originalPhoto's aspect ratio within the bounds captured in pointView, so it runs
     * only after setWidthHeight has measured the view.
     */
    private void updateLayout(final View view) {
        // Use the photo's aspect ratio to size the layout box.
        Point targetBitSize = new Point(originalPhoto.getWidth(), originalPhoto.getHeight());
        Point outPoint = getWidthHeight(targetBitSize, pointView);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = outPoint.x;
        layoutParams.height = outPoint.y;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Fits the aspect ratio of optimalSize inside maxPossibleSize. Example: a 2000x1000 photo
     * (ratio 2) in 1080x1500 gives 1080/2 = 540 ≤ 1500, so the result is 1080x540. A 1000x2000
     * photo (ratio 0.5) gives 2160 > 1500, so the width becomes 1500*0.5 = 750 and the result is
     * 750x1500. Fractions are truncated by the int cast.
     */
    public Point getWidthHeight(Point optimalSize, Point maxPossibleSize) {
        float w = optimalSize.x;
        float h = optimalSize.y;
        float dw = maxPossibleSize.x;
        float dh = maxPossibleSize.y;

        float ratio = w / h;
        if (dw / ratio <= dh) {
            dh = dw / ratio;
        } else {
            dw = dh * ratio;
        }
        return new Point((int) dw, (int) dh);
    }

    /**
     * A null view returns without any sizing. On newer APIs the listener removes itself with
     * removeOnGlobalLayoutListener, and before JELLY_BEAN with the older
     * removeGlobalOnLayoutListener.
     */
    private void setWidthHeight(final View view) {
        if (view == null) {
            return;
        }

        ViewTreeObserver vo = view.getViewTreeObserver();
        if (vo.isAlive()) {
            vo.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    // The listener is already removed, so the relayout caused by updateLayout's
                    // new LayoutParams does not run this code a second time.
                    pointView = new Point(view.getWidth(), view.getHeight());
                    updateLayout(view);
                }
            });
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void backgroundcheck(Bitmap bitmap, int bit1) {
        // Uses the same flattening steps as the brush methods, but installs the given bitmap as
        // the new background.
        second.setDrawingCacheEnabled(true);
        // getting bitmap
        bit = Bitmap.createBitmap(second.getDrawingCache());
        second.setDrawingCacheEnabled(false);
        bit = Bitmap.createScaledBitmap(bit,
                second.getWidth(), second.getHeight(), false);


        second.pcanvas.drawBitmap(bit, 0, 0, null);
        second.mPath.reset();
        second.invalidate();
        d = new BitmapDrawable(getResources(), bitmap);
        second.setBackground(d);
    }

    /**
     * Flattens background plus strokes into the view's canvas and clears the path. It then
     * switches the background back to a fresh blur of originalPhoto.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void useBlurBrush() {
        second.setDrawingCacheEnabled(true);
        // getting bitmap
        bit = Bitmap.createBitmap(second.getDrawingCache());
        second.setDrawingCacheEnabled(false);
        bit = Bitmap.createScaledBitmap(bit,
                second.getWidth(), second.getHeight(), false);


        second.pcanvas.drawBitmap(bit, 0, 0, null);
        second.mPath.reset();
        second.invalidate();
        // The blur is recomputed from originalPhoto on every switch rather than reusing temp, so
        // each switch creates a new blurred bitmap.
        temp = Blur.fastblur(this, originalPhoto, 25);
        d = new BitmapDrawable(getResources(), temp);
        second.setBackground(d);
    }

    /**
     * Flattens background plus strokes into the canvas and clears the path. It then switches the
     * background to the unblurred originalPhoto.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void useOriginalBrush() {
        second.setDrawingCacheEnabled(true);
        // getting bitmap
        bit = Bitmap.createBitmap(second.getDrawingCache());
        second.setDrawingCacheEnabled(false);
        bit = Bitmap.createScaledBitmap(bit,
                second.getWidth(), second.getHeight(), false);


        second.pcanvas.drawBitmap(bit, 0, 0, null);
        second.mPath.reset();
        second.invalidate();
        // The background here is originalPhoto itself, the same bitmap that onDestroy recycles.
        d = new BitmapDrawable(getResources(), originalPhoto);
        second.setBackground(d);
    }


    /**
     * The isRecycled checks skip bitmaps that are already recycled. photo is static: after Done it
     * points to the saved snapshot, so that snapshot is recycled here rather than the copy made in
     * onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (photo != null && !photo.isRecycled()) {
            photo.recycle();
        }

        if (originalPhoto != null && !originalPhoto.isRecycled()) {
            originalPhoto.recycle();
        }

    }

    /**
     * Cancel, Done and the system back button all go through this method, so each exit plays the
     * push-down animation.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
    }


}
