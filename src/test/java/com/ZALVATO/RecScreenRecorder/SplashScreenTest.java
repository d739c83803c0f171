/*
 * Checks what SplashScreen does once its permission request is answered. answer() plays the
 * system's part: it records the request, removes the permission screen from the started activities
 * and calls onRequestPermissionsResult directly. The tests then move the main looper clock to find
 * when, and whether, the main window opens.
 */
package com.ZALVATO.RecScreenRecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    private SplashScreen answer(int result) {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // The permission screen is removed so that later reads see only activities the splash
        // itself starts.
        shadowOf(splash).getNextStartedActivity(); // the system's permission screen
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, result);
        if (result == PackageManager.PERMISSION_GRANTED) {
            // Granting in the shadow application keeps permission checks consistent with the
            // result passed in.
            shadowOf(splash.getApplication()).grantPermissions(request.requestedPermissions);
        }
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return splash;
    }

    @Test
    public void grantedPermissionsOpenTheMainWindowThreeSecondsLater() {
        SplashScreen splash = answer(PackageManager.PERMISSION_GRANTED);
        // At 2900 ms nothing may have started yet, and 100 ms more must open Main2Activity, which
        // pins the delay at 3000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(2900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).peekNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Main2Activity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void refusedPermissionClosesTheSplash() {
        SplashScreen splash = answer(PackageManager.PERMISSION_DENIED);
        // A refusal must finish the splash and start no activity, even after 5 s.
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
