/*
 * Host launcher: starts the app under Robolectric as a phone would, and does the device's part and
 * no more. It starts the real Application and the manifest's launcher activity, grants the
 * permissions that the app asks for, lets the splash delay pass, follows the main window that the
 * splash opens and the service that it starts, and saves what the main window shows as a PNG.
 * Run it with: mvn -q test -Dtest=HostLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.ZALVATO.RecScreenRecorder.Main2Activity;
import com.ZALVATO.RecScreenRecorder.SplashScreen;
import com.ZALVATO.RecScreenRecorder.SystemOverlayMenuService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostLauncher {

    @Test
    public void launch() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        if (request != null) {
            shadowOf(splash).getNextStartedActivity();
            shadowOf(splash.getApplication()).grantPermissions(request.requestedPermissions);
            int[] granted = new int[request.requestedPermissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        }
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);

        Intent main = shadowOf(splash).getNextStartedActivity();
        Activity mainWindow = Robolectric.buildActivity(Main2Activity.class, main).setup().get();
        Intent service = shadowOf(splash.getApplication()).getNextStartedService();
        Robolectric.buildService(SystemOverlayMenuService.class, service).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();

        View screen = mainWindow.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/main-window.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Main window saved: " + png);
    }
}
