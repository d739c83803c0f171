/*
 * Shows the recorder's saved recording options and lets the user change them, storing each choice
 * in the default SharedPreferences. onCreateView inflates the layout, wires every row to the
 * single onClick dispatcher and starts loading an interstitial ad; onResume then refreshes the
 * summary texts through dataDisplay and the toggle icons through datacheck. Picker rows open a
 * Dialog kept in the shared delay field, whose option listeners write an int preference, dismiss
 * the dialog and call dataDisplay so the summary shows the new value. The audio toggle is stored
 * as a string through ScreenApp and, when switched on, needs storage and record-audio permissions,
 * either already held or granted through onRequestPermissionsResult.
 */
package com.ZALVATO.RecScreenRecorder;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.ZALVATO.RecScreenRecorder.utility.AppUtilityMethods;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Handles every click on the settings rows itself, so onClick switches on the view id. The int
 * fields below hold the last values read from preferences and are refreshed by dataDisplay and
 * datacheck, not on each write.
 */
public class SettingFragment extends Fragment implements View.OnClickListener {
    RelativeLayout recordingdelay,notification,screenstop,screenaudio;
    LinearLayout storagelocation,rate,privacy,resolution,orientation,bitrate,frame,howto;
    ImageView checknoti,checkscreen,checkaudio;
    /**
     * Cached copies of the preference ints. noticheck and screencheck decide which way the
     * notification and screen-stop toggles flip, so they must be reloaded after every write
     * (datacheck does this), or the next tap would write the same value again.
     */
    int resolutionValue,orientationValue,bitrateValue,framerate,delayValue,noticheck,screencheck;
    TextView resolutiontext,orientationtext,bitratetext,frametext,delaytext;
    /**
     * Holds whichever picker dialog was opened last; each dialog method overwrites it, and option
     * listeners set it to null after dismissing.
     */
    Dialog delay;
    /**
     * Obtained once in onCreateView and reused for every write; apply() updates the in-memory
     * preferences at once, so a read straight after a write sees the new value.
     */
    SharedPreferences.Editor editor;
    SharedPreferences pref;
    private InterstitialAd interstitial;
    /**
     * Requested together under request code 101; this order fixes grantResults indices 0 to 2 in
     * onRequestPermissionsResult, and all three must be granted before audio mixing is switched
     * on.
     */
    private String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};

    /**
     * Builds the view. It asks the host to show its banner through showAdView (the host must be a
     * Main2Activity or the cast throws), starts loading the interstitial used by the rate row,
     * binds each clickable row to this fragment and loads the current preference values before
     * drawing the summaries. Toggle icons are not painted here; onResume calls datacheck for that.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v=inflater.inflate(R.layout.setting,container,false);
        ((Main2Activity)getActivity()).showAdView();
        // The activity's default preferences, the same store the dialogs, datacheck and
        // dataDisplay read.
        pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        editor=pref.edit();
        // Loaded once per view creation; onClick shows it only if loading has finished, so a tap
        // before then just skips the ad.
        interstitial = new InterstitialAd(getActivity());
        interstitial.setAdUnitId(getResources().getString(R.string.add_idntra));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
        recordingdelay=v.findViewById(R.id.recordingdelay);
        notification=v.findViewById(R.id.notification);
        screenstop=v.findViewById(R.id.screenstop);
        screenaudio=v.findViewById(R.id.screenaudio);
        storagelocation=v.findViewById(R.id.storagelocation);
        rate=v.findViewById(R.id.rate);
        privacy=v.findViewById(R.id.privacy);
        resolution=v.findViewById(R.id.resolution);
        orientation=v.findViewById(R.id.orientation);
        bitrate=v.findViewById(R.id.bitrate);
        frame=v.findViewById(R.id.frame);
        howto=v.findViewById(R.id.howtouse);
        recordingdelay.setOnClickListener(this);
        notification.setOnClickListener(this);
        screenstop.setOnClickListener(this);
        screenaudio.setOnClickListener(this);
        storagelocation.setOnClickListener(this);
        resolution.setOnClickListener(this);
        orientation.setOnClickListener(this);
        bitrate.setOnClickListener(this);
        frame.setOnClickListener(this);
        rate.setOnClickListener(this);
        privacy.setOnClickListener(this);
        howto.setOnClickListener(this);
        checknoti=v.findViewById(R.id.checknoti);
        checkscreen=v.findViewById(R.id.checkscreen);
        checkaudio=v.findViewById(R.id.checkaudio);
        resolutiontext=v.findViewById(R.id.resolutiontext);
        orientationtext=v.findViewById(R.id.orientationtext);
        bitratetext=v.findViewById(R.id.bitratetext);
        delaytext=v.findViewById(R.id.delaytext);
        frametext=v.findViewById(R.id.frametext);
        // These defaults match the ones used in dataDisplay and the dialogs (index 0, index 0, 10
        // Mbps, 50 FPS, no delay), so an untouched install shows the same values everywhere.
        resolutionValue=pref.getInt("resolution",0);
        orientationValue=pref.getInt("orientation",0);
        bitrateValue=pref.getInt("bitrate",10);
        framerate=pref.getInt("frame",50);
        delayValue=pref.getInt("delayv",0);
        // Both toggles default to 0, but in datacheck 0 means the notification toggle shows on
        // while the screen-stop toggle shows off.
        noticheck=pref.getInt("notification",0);
        screencheck=pref.getInt("screenstop",0);
        dataDisplay();
        return v;
    }
    /**
     * Creates the fragment with the given text stored under the "msg" argument key; using
     * setArguments lets the value survive the system recreating the fragment.
     */
    public static SettingFragment newInstance(String text) {
        SettingFragment f = new SettingFragment();
        Bundle b = new Bundle();
        b.putString("msg", text);
        f.setArguments(b);
        return f;
    }
    /**
     * Reloads both toggle ints from preferences and paints the three toggle icons. The two int
     * toggles use opposite encodings: for notification 0 shows on and 1 shows off, whereas for
     * screenstop 0 shows off and 1 shows on.
     */
    void datacheck()
    {
        noticheck=pref.getInt("notification",0);
        screencheck=pref.getInt("screenstop",0);
        if (noticheck==0)
        {
            checknoti.setImageResource(R.drawable.on);}
        else
        {
            checknoti.setImageResource(R.drawable.off);
        }
        if (screencheck==0)
        {
            checkscreen.setImageResource(R.drawable.off);}
        else
        {
            checkscreen.setImageResource(R.drawable.on);
        }
        // audioMixCheck is a string preference handled through ScreenApp, apart from the int
        // preferences written through editor; only a value equal to "true", ignoring case, shows
        // on, and any other string shows off.
        if(ScreenApp.readStringPref("audioMixCheck").equalsIgnoreCase("true")){
            checkaudio.setImageResource(R.drawable.on);
        }
        else{
            checkaudio.setImageResource(R.drawable.off);
        }

    }
    /**
     * Single dispatcher for every row registered in onCreateView; an id not listed falls through
     * the switch and does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.recordingdelay:
                recordingdelay();
                break;
            case R.id.notification:
                // Flips the stored value using the cached field: with noticheck 0 it writes 1, and
                // with any other value, such as 1 or a stray 2, it writes 0. datacheck then
                // reloads the field and repaints the icon, which keeps the next tap flipping the
                // other way.
                if (noticheck==0)
                {
                    editor.putInt("notification",1);
                    editor.apply();
                }
                else {
                    editor.putInt("notification",0);
                    editor.apply();
                }
                datacheck();
                break;
            case R.id.screenstop:
                // Same flip as the notification row, on the screenstop key; here 1 is the value
                // painted as on.
                if (screencheck==0)
                {
                    editor.putInt("screenstop",1);
                    editor.apply();
                }
                else {
                    editor.putInt("screenstop",0);
                    editor.apply();
                }
                datacheck();
                break;
            case R.id.screenaudio:
                  // Turning audio mixing off needs no permission check. Turning it on needs all
                  // three entries of permissions; without them the icon and preference stay
                  // unchanged, a request with code 101 is sent, and onRequestPermissionsResult
                  // finishes the switch if everything is granted.
                  if(ScreenApp.readStringPref("audioMixCheck").equalsIgnoreCase("true")){
                      checkaudio.setImageResource(R.drawable.off);
                      ScreenApp.writeStringPref("audioMixCheck","false");
                  }
                  else{
                      if (hasPermissions(getActivity(),permissions))
                      {
                          checkaudio.setImageResource(R.drawable.on);
                          ScreenApp.writeStringPref("audioMixCheck","true");
                      }
                      else {
                          // Fragment.requestPermissions delivers the answer to this fragment's
                          // onRequestPermissionsResult rather than the activity's, which is where
                          // code 101 is handled.
                          requestPermissions(permissions, 101);
                      }

                  }
                break;
            case R.id.storagelocation:
                storagelocation();
                break;
            case R.id.rate:
                // Opens the store page first, then shows the interstitial only when it has
                // finished loading.
                AppUtilityMethods.getInstance().showAppInPlayStore(getActivity());
                if (interstitial.isLoaded())
                {
                    interstitial.show();
                }
                break;
            case R.id.resolution:
                resolution();
                break;
            case R.id.orientation:
                orientation();
                break;
            case R.id.bitrate:
                bitrate();
                break;
            case R.id.frame:
                frame();
                break;
            case R.id.privacy:
                Uri uri = Uri.parse("https://privacy-policy.example/");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // resolveActivity returns null when no installed app can open the link; skipping
                // startActivity then avoids the ActivityNotFoundException it would throw.
                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                startActivity(intent);
               }
                break;
            case R.id.howtouse:
                Uri uri1 = Uri.parse("http://app-guide.example/?p=77");
                Intent intent1 = new Intent(Intent.ACTION_VIEW, uri1);
                // Same guarded launch as the privacy row, for the usage guide page.
                if (intent1.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(intent1);
                }
                break;




        }

    }
    /**
     * Opens the bitrate picker. Its five rows map to stored values 10, 8, 6, 4 and 2; the row
     * matching the current preference (default 10) is marked on, and a stored value outside this
     * set leaves every row off. Picking a row writes the value, closes the dialog and refreshes
     * the summary, for example style3 stores 6 and the summary reads "6 Mbps".
     */
    @SuppressLint("InlinedApi")
    public void bitrate(){
        // A fresh Dialog each time, replacing any earlier one held in the delay field.
        delay = new Dialog(getActivity());
        delay.setContentView(R.layout.bitrate_dialog);
        delay.setTitle("");
        // Cancelable, so back or an outside tap closes it without writing anything, just like the
        // cancel text.
        delay.setCancelable(true);
        TextView cancel=delay.findViewById(R.id.cancel);

        // Cancel only dismisses; the field and the preference are left as they were.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delay.dismiss();
            }
        });
        RelativeLayout style1,style2,style3,style4,style5;
        final ImageView style1icon,style2icon,style3icon,style4icon,style5icon;
        style1=delay.findViewById(R.id.style1);
        style2=delay.findViewById(R.id.style2);
        style3=delay.findViewById(R.id.style3);
        style4=delay.findViewById(R.id.style4);
        style5=delay.findViewById(R.id.style5);
        style1icon=delay.findViewById(R.id.style1icon);
        style2icon=delay.findViewById(R.id.style2icon);
        style3icon=delay.findViewById(R.id.style3icon);
        style4icon=delay.findViewById(R.id.style4icon);
        style5icon=delay.findViewById(R.id.style5icon);
        // Read fresh from preferences rather than from the cached bitrateValue, so the mark
        // matches what is stored.
        int selected=pref.getInt("bitrate",10);
        if (selected==10)
        {
            style1icon.setImageDrawable(getResources().getDrawable(R.drawable.on));
        }
        else if (selected==8)
        {
            style2icon.setImageDrawable(getResources().getDrawable(R.drawable.on));
        }
        else if (selected==6)
        {
            style3icon.setImageDrawable(getResources().getDrawable(R.drawable.on));
        }
        else if (selected==4)
        {
            style4icon.setImageDrawable(getResources().getDrawable(R.drawable.on));
        }
        else if (selected==2)
        {
            style5icon.setImageDrawable(getResources().getDrawable(R.drawable.on));
        }
        style1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears all five marks before setting the chosen one, so exactly one row shows
                // on.
                bitrate(style1icon,style2icon,style3icon,style4icon,style5icon);
                style1icon.setImageDrawable(getResources().getDrawable(R.drawable.on));
                editor.putInt("bitrate",10);
                editor.apply();
                delay.dismiss();
                delay=null;
                // dataDisplay rereads every preference, so the summary texts update without
                // waiting for onResume.
                dataDisplay();
            }
        });
        style2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bitrate(style1icon,style2icon,style3icon,style4icon,style5icon);
                style2icon.setImageDrawable(getResources().getDrawable(R.drawable.on));
                editor.putInt("bitrate",8);
                editor.apply();
                delay.dismiss();
                delay=null;
                dataDisplay();
            }
        });
        style3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bitrate(style1icon,style2icon,style3icon,style4icon,style5icon);
                style3icon.setImageDrawable(getResources().getDrawable(R.drawable.on));
                editor.putInt("bitrate",6);
                editor.apply();
                delay.dismiss();
                delay=null;
                dataDisplay();
            }
        });
        style4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bitrate(style1icon,style2icon,style3icon,style4icon,style5icon);
                style4icon.setImageDrawable(getResources().getDrawable(R.drawable.on));
                editor.putInt("bitrate",4);
                editor.apply();
                delay.dismiss();
                delay=null;
                dataDisplay();
            }
        });
        style5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bitrate(style1icon,style2icon,style3icon,style4icon,style5icon);
                style5icon.setImageDrawable(getResources().getDrawable(R.drawable.on));
                editor.putInt("bitrate",2);
                editor.apply();
                delay.dismiss();
                delay=null;
                dataDisplay();
            }
        });
        // Shown only after all listeners are attached.
        delay.show();
    }
    /**
     * Sets all five given icons to the off drawable; the frame dialog also calls this to clear its
     * rows.
     */
    public void bitrate(ImageView s1,ImageView s2,ImageView s3,ImageView s4,ImageView s5)
    {

        s1.setImageDrawable(getResources().getDrawable(R.drawable.off));
        s2.setImageDrawable(getResources().getDrawable(R.drawable.off));
        s3.setImageDrawable(getResources().getDrawable(R.drawable.off));
        s4.setImageDrawable(getResources().getDrawable(R.drawable.off));
        s5.setImageDrawable(getResources().getDrawable(R.drawable.off));

    }

    /**
     * Opens the frame-rate picker with rows for 50, 45, 40, 30 and 20 FPS under the frame key,
     * default 50. It follows the bitrate dialog's pattern: for example choosing style4 stores 30
     * and the summary becomes "30 FPS", while a stored value outside the five leaves no row
     * marked.
     */
    @SuppressLint("InlinedApi")
    public void frame(){
        delay = new Dialog(getActivity());
        delay.setContentView(R.layout.framecdialog);
        delay.setTitle("");
        delay.setCancelable(true);
        TextView cancel=delay.findViewById(R.id.cancel);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delay.dismiss();
            }
        });
        RelativeLayout style1,style2,style3,style4,style5;
        final ImageView style1icon,style2icon,style3icon,style4icon,style5icon;
        style1=delay.findViewById(R.id.style1);
        style2=delay.findViewById(R.id.style2);
        style3=delay.findViewById(R.id.style3);
        style4=delay.findViewById(R.id.style4);
        style5=delay.findViewById(R.id.style5);
        style1icon=delay.findViewById(R.id.style1icon);
        style2icon=delay.findViewById(R.id.style2icon);
        style3icon=delay.findViewById(R.id.style3icon);
        style4icon=delay.findViewById(R.id.style4icon);
        style5icon=delay.findViewById(R.id.style5icon);
        int selected=pref.getInt("frame",50);
        if (selected==50)
        {
            style1icon.setImageDrawable(getResources().getDrawable(R.drawable.on));
        }
        else if (selected==45)
        {
            style2icon.setImageDrawable(getResources().getDrawable(R.drawable.on));
        }
        else if (selected==40)
        {
            style3icon.setImageDrawable(getResources().getDrawable(R.drawable.on));
        }
        else if (selected==30)
        {
            style4icon.setImageDrawable(getResources().getDrawable(R.drawable.on));
        }
        else if (selected==20)
        {
            style5icon.setImageDrawable(getResources().getDrawable(R.drawable.on));
        }
        style1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bitrate helper only turns five icons off, so it clears this dialog's five
                // rows the same way.
                bitrate(style1icon,style2icon,style3icon,style4icon,style5icon);
                style1icon.setImageDrawable(getResources().getDrawable(R.drawable.on));
                editor.putInt("frame",50);
                editor.apply();
                delay.dismiss();
                delay=null;
                dataDisplay();
            }
        });
        style2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bitrate(style1icon,style2icon,style3icon,style4icon,style5icon);
                style2icon.setImageDrawable(getResources().getDrawable(R.drawable.on));
                editor.putInt("frame",45);
                editor.apply();
                delay.dismiss();
                delay=null;
                dataDisplay();
            }
        });
        style3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bitrate(style1icon,style2icon,style3icon,style4icon,style5icon);
                style3icon.setImageDrawable(getResources().getDrawable(R.drawable.on));
                editor.putInt("frame",40);
                editor.apply();
                delay.dismiss();
                delay=null;
                dataDisplay();
            }
        });
        style4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bitrate(style1icon,style2icon,style3icon,style4icon,style5icon);
                style4icon.setImageDrawable(getResources().getDrawable(R.drawable.on));
                editor.putInt("frame",30);
                editor.apply();
                delay.dismiss();
                delay=null;
                dataDisplay();
            }
        });
        style5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bitrate(style1icon,style2icon,style3icon,style4icon,style5icon);
                style5icon.setImageDrawable(getResources().getDrawable(R.drawable.on));
                editor.putInt("frame",20);
                editor.apply();
                delay.dismiss();
                delay=null;
                dataDisplay();
            }
        });
        delay.show();
    }
    /**
     * Sets all five given icons to the off drawable.
     */
    public void frame(ImageView s1,ImageView s2,ImageView s3,ImageView s4,ImageView s5)
    {

        s1.setImageDrawable(getResources().getDrawable(R.drawable.off));
        s2.setImageDrawable(getResources().getDrawable(R.drawable.off));
        s3.setImageDrawable(getResources().getDrawable(R.drawable.off));
        s4.setImageDrawable(getResources().getDrawable(R.drawable.off));
        s5.setImageDrawable(getResources().getDrawable(R.drawable.off));

    }

    /**
     * Opens the orientation picker with two rows: style1 stores 0, shown as Portrait, and style2
     * stores 1, shown as Landscape. Only 0 and 1 mark a row, while dataDisplay treats every
     * non-zero value as Landscape.
     */
    @SuppressLint("InlinedApi")
    public void orientation(){
        delay = new Dialog(getActivity());
        delay.setContentView(R.layout.orient_dialog);
        delay.setTitle("");
        delay.setCancelable(true);
        TextView cancel=delay.findViewById(R.id.cancel);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delay.dismiss();
            }
        });
        RelativeLayout style1,style2;
        final ImageView style1icon,style2icon;
        style1=delay.findViewById(R.id.style1);
        style2=delay.findViewById(R.id.style2);
        style1icon=delay.findViewById(R.id.style1icon);
        style2icon=delay.findViewById(R.id.style2icon);
        int selected=pref.getInt("orientation",0);
        if (selected==0)
        {
            style1icon.setImageDrawable(getResources().getDrawable(R.drawable.on));
        }
        else if (selected==1)
        {
            style2icon.setImageDrawable(getResources().getDrawable(R.drawable.on));
        }
        style1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orientation(style1icon,style2icon);
                style1icon.setImageDrawable(getResources().getDrawable(R.drawable.on));
                editor.putInt("orientation",0);
                editor.apply();
                delay.dismiss();
                delay=null;
                dataDisplay();
            }
        });
        style2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orientation(style1icon,style2icon);
                style2icon.setImageDrawable(getResources().getDrawable(R.drawable.on));
                editor.putInt("orientation",1);
                editor.apply();
                delay.dismiss();
                delay=null;
                dataDisplay();
            }
        });
        delay.show();
    }
    /**
     * Clears both orientation marks before the chosen one is set.
     */
    public void orientation(ImageView s1,ImageView s2)
    {
        s1.setImageDrawable(getResources().getDrawable(R.drawable.off));
        s2.setImageDrawable(getResources().getDrawable(R.drawable.off));

    }
    /**
     * Opens the resolution picker. Rows style1 to style4 store indices 0 to 3, which dataDisplay
     * turns into 1920*1080, 1280*720, 720*480 and 640*360. The index, not the size, is what gets
     * stored, so reordering these rows means changing dataDisplay's mapping too.
     */
    @SuppressLint("InlinedApi")
    public void resolution(){
        delay = new Dialog(getActivity());
        delay.setContentView(R.layout.resolution_dialog);
        delay.setTitle("");
        delay.setCancelable(true);
        TextView cancel=delay.findViewById(R.id.cancel);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delay.dismiss();
            }
        });
        RelativeLayout style1,style2,style3,style4;
        final ImageView style1icon,style2icon,style3icon,style4icon;
        style1=delay.findViewById(R.id.style1);
        style2=delay.findViewById(R.id.style2);
        style3=delay.findViewById(R.id.style3);
        style4=delay.findViewById(R.id.style4);
        style1icon=delay.findViewById(R.id.style1icon);
        style2icon=delay.findViewById(R.id.style2icon);
        style3icon=delay.findViewById(R.id.style3icon);
        style4icon=delay.findViewById(R.id.style4icon);
        int selected=pref.getInt("resolution",0);
        if (selected==0)
        {
            style1icon.setImageDrawable(getResources().getDrawable(R.drawable.on));
        }
        else if (selected==1)
        {
            style2icon.setImageDrawable(getResources().getDrawable(R.drawable.on));
        }
        else if (selected==2)
        {
            style3icon.setImageDrawable(getResources().getDrawable(R.drawable.on));
        }
        else if (selected==3)
        {
            style4icon.setImageDrawable(getResources().getDrawable(R.drawable.on));
        }
        style1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resolution(style1icon,style2icon,style3icon,style4icon);
                style1icon.setImageDrawable(getResources().getDrawable(R.drawable.on));
                editor.putInt("resolution",0);
                editor.apply();
                delay.dismiss();
                delay=null;
                dataDisplay();
            }
        });
        style2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resolution(style1icon,style2icon,style3icon,style4icon);
                style2icon.setImageDrawable(getResources().getDrawable(R.drawable.on));
                editor.putInt("resolution",1);
                editor.apply();
                delay.dismiss();
                delay=null;
                dataDisplay();
            }
        });
        style3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resolution(style1icon,style2icon,style3icon,style4icon);
                style3icon.setImageDrawable(getResources().getDrawable(R.drawable.on));
                editor.putInt("resolution",2);
                editor.apply();
                delay.dismiss();
                delay=null;
                dataDisplay();
            }
        });
        style4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resolution(style1icon,style2icon,style3icon,style4icon);
                style4icon.setImageDrawable(getResources().getDrawable(R.drawable.on));
                editor.putInt("resolution",3);
                editor.apply();
                delay.dismiss();
                delay=null;
                dataDisplay();
            }
        });
        delay.show();
    }
    /**
     * Clears all four resolution marks before the chosen one is set.
     */
    public void resolution(ImageView s1,ImageView s2,ImageView s3,ImageView s4)
    {

        s1.setImageDrawable(getResources().getDrawable(R.drawable.off));
        s2.setImageDrawable(getResources().getDrawable(R.drawable.off));
        s3.setImageDrawable(getResources().getDrawable(R.drawable.off));
        s4.setImageDrawable(getResources().getDrawable(R.drawable.off));

    }
     /**
      * Opens the delay picker; its rows store 0, 5, 10, 15 or 20 under the delayv key, default 0,
      * and it differs from the other pickers only in clearing marks through removeicon. After a
      * pick dataDisplay shows, for example, "Current recording delay : 15", or "None" for 0.
      */
     @SuppressLint("InlinedApi")
     public void recordingdelay()
    {
        delay = new Dialog(getActivity());
        delay.setContentView(R.layout.delay_dialog);
        delay.setTitle("");
        delay.setCancelable(true);
        TextView cancel=delay.findViewById(R.id.cancel);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delay.dismiss();
            }
        });

        RelativeLayout style1,style2,style3,style4,style5;
        final ImageView style1icon,style2icon,style3icon,style4icon,style5icon;
        style1=delay.findViewById(R.id.style1);
        style2=delay.findViewById(R.id.style2);
        style3=delay.findViewById(R.id.style3);
        style4=delay.findViewById(R.id.style4);
        style5=delay.findViewById(R.id.style5);

        style1icon=delay.findViewById(R.id.style1icon);
        style2icon=delay.findViewById(R.id.style2icon);
        style3icon=delay.findViewById(R.id.style3icon);
        style4icon=delay.findViewById(R.id.style4icon);
        style5icon=delay.findViewById(R.id.style5icon);
        // Any stored value other than the five listed leaves every row unmarked.
        int delayint=pref.getInt("delayv",0);
        if (delayint==0)
        {
            style1icon.setImageDrawable(getResources().getDrawable(R.drawable.on));
        }
        else if (delayint==5)
        {
            style2icon.setImageDrawable(getResources().getDrawable(R.drawable.on));
        }
        else if (delayint==10)
        {
            style3icon.setImageDrawable(getResources().getDrawable(R.drawable.on));
        }
        else if (delayint==15)
        {
            style4icon.setImageDrawable(getResources().getDrawable(R.drawable.on));
        }
        else if (delayint==20)
        {
            style5icon.setImageDrawable(getResources().getDrawable(R.drawable.on));
        }
        style1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeicon(style1icon,style2icon,style3icon,style4icon,style5icon);
                style1icon.setImageDrawable(getResources().getDrawable(R.drawable.on));
                editor.putInt("delayv",0);
                editor.apply();
                delay.dismiss();
                delay=null;
                dataDisplay();
            }
        });
        style2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeicon(style1icon,style2icon,style3icon,style4icon,style5icon);
                style2icon.setImageDrawable(getResources().getDrawable(R.drawable.on));
                editor.putInt("delayv",5);
                editor.apply();
                delay.dismiss();
                delay=null;
                dataDisplay();
            }
        });
        style3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeicon(style1icon,style2icon,style3icon,style4icon,style5icon);
                style3icon.setImageDrawable(getResources().getDrawable(R.drawable.on));
                editor.putInt("delayv",10);
                editor.apply();
                delay.dismiss();
                delay=null;
                dataDisplay();
            }
        });
        style4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeicon(style1icon,style2icon,style3icon,style4icon,style5icon);
                style4icon.setImageDrawable(getResources().getDrawable(R.drawable.on));
                editor.putInt("delayv",15);
                editor.apply();
                delay.dismiss();
                delay=null;
                dataDisplay();
            }
        });
        style5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeicon(style1icon,style2icon,style3icon,style4icon,style5icon);
                style5icon.setImageDrawable(getResources().getDrawable(R.drawable.on));
                editor.putInt("delayv",20);
                editor.apply();
                delay.dismiss();
                delay=null;
                dataDisplay();
            }
        });
        delay.show();
    }
    /**
     * Sets all five delay icons to the off drawable before one is marked again.
     */
    public void removeicon(ImageView s1,ImageView s2,ImageView s3,ImageView s4,ImageView s5)
    {

        s1.setImageDrawable(getResources().getDrawable(R.drawable.off));
        s2.setImageDrawable(getResources().getDrawable(R.drawable.off));
        s3.setImageDrawable(getResources().getDrawable(R.drawable.off));
        s4.setImageDrawable(getResources().getDrawable(R.drawable.off));
        s5.setImageDrawable(getResources().getDrawable(R.drawable.off));

    }
    /**
     * Shows the storage dialog with only its cancel button wired; no preference is read or written
     * here.
     */
    @SuppressLint("InlinedApi")
    public void storagelocation(){
        delay = new Dialog(getActivity());
        delay.setContentView(R.layout.storage_dialog);
        delay.setTitle("");
        delay.setCancelable(true);
        TextView cancel=delay.findViewById(R.id.cancel);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delay.dismiss();
            }
        });
        delay.show();
    }
    /**
     * Runs each time the screen returns to the foreground, so values changed elsewhere while it
     * was paused are shown. The datacheck call here is what first paints the toggle icons after
     * onCreateView has bound the views.
     */
    @Override
    public void onResume() {
        super.onResume();
        dataDisplay();
       datacheck();
    }
    /**
     * Reloads the five picker preferences into the cached fields and writes the summary texts,
     * using the same defaults as the dialogs. Bitrate and frame rate are printed as stored with a
     * unit, so 8 becomes "8 Mbps", while resolution and orientation are indices mapped to labels.
     */
    void dataDisplay()
    {
        resolutionValue=pref.getInt("resolution",0);
        orientationValue=pref.getInt("orientation",0);
        bitrateValue=pref.getInt("bitrate",10);
        framerate=pref.getInt("frame",50);
        delayValue=pref.getInt("delayv",0);
        // Index 3 and any unknown value both reach the last branch, so a stored 7 shows 640*360.
        if (resolutionValue==0)
        {
            resolutiontext.setText("1920*1080");
        }
        else if (resolutionValue==1)
        {
            resolutiontext.setText("1280*720");
        }
        else if (resolutionValue==2)
        {
            resolutiontext.setText("720*480");
        }
        else {
            resolutiontext.setText("640*360");
        }
         bitratetext.setText(bitrateValue+" Mbps");
        frametext.setText(framerate+" FPS");
        // Only 0 is Portrait; 1 or any other value shows Landscape.
        if (orientationValue==0)
        {
            orientationtext.setText("Portrait");
        }
        else
        {
            orientationtext.setText("Landscape");
        }
        // Zero is spelled "None"; every other value, including one outside the picker's set, is
        // printed as the bare number, so delayv 10 shows "Current recording delay : 10".
        if (delayValue==0)
        {
            delaytext.setText("Current recording delay : "+"None");
        }
        else if (delayValue==5)
        {
            delaytext.setText("Current recording delay : "+delayValue);
        }
        else if (delayValue==10)
        {
            delaytext.setText("Current recording delay : "+delayValue);
        }
        else if (delayValue==15)
        {
            delaytext.setText("Current recording delay : "+delayValue);
        }
        else {
            delaytext.setText("Current recording delay : "+delayValue);
        }
    }
    /**
     * Returns false as soon as one permission is not granted, and true otherwise. A null context
     * or null array skips the loop and also returns true, as does an empty array.
     */
    public boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(context, permission)) {
                    return false;
                }
            }
        }
        return true;
    }
    /**
     * Completes the audio toggle that onClick could not switch on without permissions. Only
     * request code 101 is handled; other codes are ignored after being passed to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 101:
                // an interrupted request delivers empty result arrays
                if (grantResults.length >= 3 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                      // Sets the icon and the preference together, the same pair onClick writes
                      // when the permissions were already held.
                      checkaudio.setImageResource(R.drawable.on);
                      ScreenApp.writeStringPref("audioMixCheck","true");
                }
                break;
        }
    }
}
