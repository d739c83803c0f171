/*
 * Checks the main window through its views, as a user would. Settings rows show their stored
 * values, pickers change both the text and the preferences, and toggles flip their icon and stored
 * value. The audio row asks for permissions before turning on, and the rate and storage rows open
 * the store page and a dialog. The menu service waits for the draw-over-apps permission. Each test
 * starts from a window created with that permission granted, after static state is reset.
 */
package com.ZALVATO.RecScreenRecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainWindowTest {

    private Main2Activity main;
    private SharedPreferences pref;

    @Before
    public void setUp() {
        AppState.reset();
        // Granted here so setUp's window starts the menu service instead of opening the permission
        // screen.
        ShadowSettings.setCanDrawOverlays(true);
        main = Robolectric.buildActivity(Main2Activity.class).setup().get();
        // These default preferences are where the settings rows' int values are read back from.
        pref = PreferenceManager.getDefaultSharedPreferences(main);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private int icon(int id) {
        return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Opens a settings row's picker and picks its choice number (1 for the first). */
    private void pick(int row, int choice) {
        main.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // choice maps onto the dialog's five style views, so choice 2 clicks R.id.style2; a choice
        // above 5 runs past the array.
        int[] styles = {R.id.style1, R.id.style2, R.id.style3, R.id.style4, R.id.style5};
        dialog.findViewById(styles[choice - 1]).performClick();
        // Every pick must close its dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void settingsShowTheirValuesAndPickersChangeThem() {
        // These are the texts on a fresh install, before any preference has been written.
        assertEquals("1920*1080", text(R.id.resolutiontext));
        assertEquals("Portrait", text(R.id.orientationtext));
        assertEquals("10 Mbps", text(R.id.bitratetext));
        assertEquals("50 FPS", text(R.id.frametext));
        assertEquals("Current recording delay : None", text(R.id.delaytext));

        pick(R.id.resolution, 2);
        pick(R.id.frame, 4);
        pick(R.id.recordingdelay, 2);
        assertEquals("1280*720", text(R.id.resolutiontext));
        assertEquals("30 FPS", text(R.id.frametext));
        assertEquals("Current recording delay : 5", text(R.id.delaytext));
        // Choice numbers are not the stored values: resolution stores the zero-based index 1 for
        // choice 2, frame stores 30 for choice 4, and delay stores 5 for choice 2. Each getInt
        // fallback differs from the expected value, so an assertion passes only if the value was
        // really written.
        assertEquals(1, pref.getInt("resolution", 0));
        assertEquals(30, pref.getInt("frame", 50));
        assertEquals(5, pref.getInt("delayv", 0));
    }

    @Test
    public void togglesFlipTheirIconsAndStoredValues() {
        // The notification toggle starts on and screen stop starts off.
        assertEquals(R.drawable.on, icon(R.id.checknoti));
        assertEquals(R.drawable.off, icon(R.id.checkscreen));
        main.findViewById(R.id.notification).performClick();
        main.findViewById(R.id.screenstop).performClick();
        assertEquals(R.drawable.off, icon(R.id.checknoti));
        assertEquals(R.drawable.on, icon(R.id.checkscreen));
        // The two rows store opposite meanings: notification writes 1 when its icon turns off,
        // while screenstop writes 1 when its icon turns on.
        assertEquals(1, pref.getInt("notification", 0));
        assertEquals(1, pref.getInt("screenstop", 0));
        main.findViewById(R.id.notification).performClick();
        assertEquals(R.drawable.on, icon(R.id.checknoti));
        // The fallback of 1 makes this pass only if 0 was written back.
        assertEquals(0, pref.getInt("notification", 1));
    }

    @Test
    public void audioRowAsksForThePermissionsAndTurnsOnWhenGranted() {
        main.findViewById(R.id.screenaudio).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains(android.Manifest.permission.RECORD_AUDIO));
        // The icon stays off while the permission request is pending.
        assertEquals(R.drawable.off, icon(R.id.checkaudio));

        shadowOf(main.getApplication()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        // Delivers the grant the way the system would after the dialog, and idling the main looper
        // then runs any work that the handling queued.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.on, icon(R.id.checkaudio));
        // The audio choice is kept in ScreenApp's string preferences as "true" or "false", not in
        // the int preferences above.
        assertEquals("true", ScreenApp.readStringPref("audioMixCheck"));

        main.findViewById(R.id.screenaudio).performClick();
        assertEquals(R.drawable.off, icon(R.id.checkaudio));
        assertEquals("false", ScreenApp.readStringPref("audioMixCheck"));
    }

    @Test
    public void rateOpensTheStorePageAndStorageOpensItsDialog() {
        main.findViewById(R.id.rate).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        // The market URI is tried first; the web address is only used when no activity handles it,
        // which this test does not exercise.
        assertEquals("market://details?id=com.ZALVATO.RecScreenRecorder", store.getDataString());

        main.findViewById(R.id.storagelocation).performClick();
        Dialog storage = ShadowDialog.getLatestDialog();
        assertTrue(storage.isShowing());
        storage.findViewById(R.id.cancel).performClick();
        assertFalse(storage.isShowing());
    }

    @Test
    public void menuServiceStartsOnceDrawingOverAppsIsGranted() {
        shadowOf(main).getNextStartedService(); // the one that setUp's window started
        // A second window without the permission must ask for it and start nothing.
        ShadowSettings.setCanDrawOverlays(false);
        ActivityController<Main2Activity> controller = Robolectric.buildActivity(Main2Activity.class).setup();
        ShadowActivity.IntentForResult request = shadowOf(controller.get()).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.intent.getAction());
        assertNull(shadowOf(controller.get()).getNextStartedService());

        ShadowSettings.setCanDrawOverlays(true);
        // RESULT_CANCELED with the permission now granted still starts the service, because the
        // window reads the permission rather than the result code.
        shadowOf(controller.get()).receiveResult(request.intent, Main2Activity.RESULT_CANCELED, null);
        assertEquals(SystemOverlayMenuService.class.getName(),
                shadowOf(controller.get()).getNextStartedService().getComponent().getClassName());
    }
}
